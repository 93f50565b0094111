// Stand-in for the Crosswalk runtime's XWalkPreferences. "remote-debugging" is handed on to the
// platform WebView; "animatable-xwalk-view" needs nothing, as the WebView is drawn as an ordinary,
// animatable view.
package org.xwalk.core;

import android.webkit.WebView;

public final class XWalkPreferences {
    public static void setValue(String key, boolean enabled) {
        if ("remote-debugging".equals(key)) {
            WebView.setWebContentsDebuggingEnabled(enabled);
        }
    }
}
