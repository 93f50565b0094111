// Stand-in for the Crosswalk runtime's XWalkClient: gets the HTTP auth requests of its view's
// WebView. By default a request is cancelled, as the platform does.
package org.xwalk.core.internal;

public class XWalkClient {
    public XWalkClient(XWalkViewInternal view) {
    }

    public void onReceivedHttpAuthRequest(XWalkViewInternal view, XWalkHttpAuthHandler handler, String host, String realm) {
        handler.cancel();
    }
}
