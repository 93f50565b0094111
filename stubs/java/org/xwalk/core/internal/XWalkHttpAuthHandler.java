// Stand-in for the Crosswalk runtime's XWalkHttpAuthHandler: hands the answer to an HTTP auth
// request on to the platform WebView's HttpAuthHandler.
package org.xwalk.core.internal;

import android.webkit.HttpAuthHandler;

public class XWalkHttpAuthHandler {
    private final HttpAuthHandler handler;

    XWalkHttpAuthHandler(HttpAuthHandler handler) {
        this.handler = handler;
    }

    public void proceed(String username, String password) {
        handler.proceed(username, password);
    }

    public void cancel() {
        handler.cancel();
    }
}
