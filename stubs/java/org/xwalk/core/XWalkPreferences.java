// Stand-in for the Crosswalk runtime's XWalkPreferences. "remote-debugging" is handed on to the
// platform WebView; "animatable-xwalk-view" needs nothing, as the WebView is drawn as an ordinary,
// animatable view.
package org.xwalk.core;

import android.webkit.WebView;

public final class XWalkPreferences {
    public static final String REMOTE_DEBUGGING = "remote-debugging";
    public static final String ANIMATABLE_XWALK_VIEW = "animatable-xwalk-view";

    public static void setValue(String key, boolean enabled) {
        if (REMOTE_DEBUGGING.equals(key)) {
            WebView.setWebContentsDebuggingEnabled(enabled);
        }
    }
}
