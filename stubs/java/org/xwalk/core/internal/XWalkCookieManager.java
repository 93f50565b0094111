// Stand-in for the Crosswalk runtime's XWalkCookieManager: hands each call on to the platform's
// CookieManager, the cookie store of the WebView that XWalkView holds.
package org.xwalk.core.internal;

import android.webkit.CookieManager;

public class XWalkCookieManager {
    private final CookieManager cookieManager = CookieManager.getInstance();

    public void setAcceptCookie(boolean accept) {
        cookieManager.setAcceptCookie(accept);
    }

    public boolean acceptCookie() {
        return cookieManager.acceptCookie();
    }

    public void setCookie(String url, String value) {
        cookieManager.setCookie(url, value);
    }

    public void flushCookieStore() {
        cookieManager.flush();
    }
}
