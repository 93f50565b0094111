// Stand-in for the Crosswalk runtime's internal view: the engine side of one XWalkView, driving that
// view's WebView. It holds the settings and the clients that get the WebView's HTTP auth requests
// and console messages (XWalkView relays them here).
package org.xwalk.core.internal;

import android.webkit.ConsoleMessage;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;

import org.xwalk.core.XWalkView;

/**
 * Every call goes to the platform WebView that XWalkView returns from attachInternal, unlike
 * Crosswalk, whose internal view runs its own Chromium engine.
 */
public class XWalkViewInternal {
    private final WebView webView;
    private final XWalkSettings settings;
    private XWalkClient client;
    private XWalkWebChromeClient chromeClient;

    XWalkViewInternal(XWalkView view) {
        webView = view.attachInternal(this);
        settings = new XWalkSettings(webView.getSettings());
    }

    public XWalkSettings getSettings() {
        return settings;
    }

    public void setXWalkClient(XWalkClient client) {
        this.client = client;
    }

    public void setXWalkWebChromeClient(XWalkWebChromeClient client) {
        chromeClient = client;
    }

    public void onDestroy() {
        webView.destroy();
    }

    /** From XWalkView: with no client the request is cancelled, as the platform does. */
    public void onReceivedHttpAuthRequest(HttpAuthHandler handler, String host, String realm) {
        if (client != null) {
            client.onReceivedHttpAuthRequest(this, new XWalkHttpAuthHandler(handler), host, realm);
        } else {
            handler.cancel();
        }
    }

    /** From XWalkView: true when the client has handled the message. */
    public boolean onConsoleMessage(ConsoleMessage message) {
        return chromeClient != null && chromeClient.onConsoleMessage(message);
    }
}
