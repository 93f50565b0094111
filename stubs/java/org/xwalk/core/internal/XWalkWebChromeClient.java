// Stand-in for the Crosswalk runtime's XWalkWebChromeClient: gets the console messages of its view's
// WebView. By default a message is left unhandled (false), so the WebView logs it itself.
package org.xwalk.core.internal;

import android.webkit.ConsoleMessage;

/**
 * Its constructor ignores the view, whereas Crosswalk's client keeps it.
 */
public class XWalkWebChromeClient {
    public XWalkWebChromeClient(XWalkViewInternal view) {
    }

    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }
}
