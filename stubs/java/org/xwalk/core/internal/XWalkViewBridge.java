// Stand-in for the Crosswalk runtime's view bridge: the internal view of the given XWalkView, made by
// the app to reach its settings and clients. onDestroySuper runs the internal view's own destroy.
package org.xwalk.core.internal;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import org.xwalk.core.XWalkView;

public class XWalkViewBridge extends XWalkViewInternal {
    public XWalkViewBridge(Context context, Activity activity, XWalkView view) {
        super(view);
    }

    public XWalkViewBridge(Context context, AttributeSet attrs, XWalkView view) {
        super(view);
    }

    public void onDestroySuper() {
        super.onDestroy();
    }
}
