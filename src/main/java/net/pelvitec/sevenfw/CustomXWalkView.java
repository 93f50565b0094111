/*
 * Crosswalk web view that turns on JavaScript, answers HTTP authentication requests with fixed
 * credentials from HttpConnection, and sends page console messages to Debug.DebugLog by level.
 * Both constructors build an XWalkViewBridge over this view and install the two clients on it.
 * release detaches the clients and destroys the bridge.
 */
package net.pelvitec.sevenfw;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.ConsoleMessage;

import org.xwalk.core.XWalkView;
import org.xwalk.core.internal.XWalkClient;
import org.xwalk.core.internal.XWalkHttpAuthHandler;
import org.xwalk.core.internal.XWalkSettings;
import org.xwalk.core.internal.XWalkViewBridge;
import org.xwalk.core.internal.XWalkViewInternal;
import org.xwalk.core.internal.XWalkWebChromeClient;

public class CustomXWalkView extends XWalkView {

	static {
		System.loadLibrary("xwalkcore");
	}

	/**
	 * Created in every constructor, so it is non-null once construction ends; all settings and
	 * client calls go through it.
	 */
	private XWalkViewBridge bridge;

	static final class AuthClient extends XWalkClient {
		public AuthClient(XWalkViewInternal view) {
			super(view);
		}

		@Override
		public final void onReceivedHttpAuthRequest(XWalkViewInternal view, XWalkHttpAuthHandler handler, String host,
				String realm) {
			Debug.DebugLog.debug("snwWebView", "onReceivedHttpAuthRequest");

			// Every challenge gets the same stored id and password, whatever the host or realm.
			handler.proceed(HttpConnection.basicId, HttpConnection.basicPass);
		}
	}

	static final class ConsoleClient extends XWalkWebChromeClient {
		public ConsoleClient(XWalkViewInternal view) {
			super(view);
		}

		@Override
		public final boolean onConsoleMessage(ConsoleMessage cm) {
			// Output appears only while Debug.DEBUG is true, because every DebugLog method checks
			// it. The message is still passed on to the superclass afterwards.
			switch (cm.messageLevel()) {
			case TIP:
				Debug.DebugLog.verbose("WebView", cm.message());
				break;
			case LOG:
				Debug.DebugLog.info("WebView", cm.message());
				break;
			case WARNING:
				Debug.DebugLog.warning("WebView", cm.message());
				break;
			case ERROR:
				Debug.DebugLog.error("WebView", cm.message());
				break;
			case DEBUG:
				Debug.DebugLog.debug("WebView", cm.message());
				break;
			default:
				break;
			}

			return super.onConsoleMessage(cm);
		}
	}

	public CustomXWalkView(Context context, Activity activity) {
		super(context, activity);
		bridge = new XWalkViewBridge(context, activity, this);
		XWalkSettings settings = bridge.getSettings();
		if (settings != null) {
			settings.setJavaScriptEnabled(true);
		}
		setupXWalkClient();
		setupChromeClient();
	}

	public CustomXWalkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		bridge = new XWalkViewBridge(context, attrs, this);
		XWalkSettings settings = bridge.getSettings();
		if (settings != null) {
			settings.setJavaScriptEnabled(true);
		}
		setupXWalkClient();
		setupChromeClient();
	}

	private void setupXWalkClient() {
		bridge.setXWalkClient(new AuthClient(bridge));
	}

	private void setupChromeClient() {
		bridge.setXWalkWebChromeClient(new ConsoleClient(bridge));
	}

	public final void release() {
		bridge.setXWalkClient(null);
		bridge.setXWalkWebChromeClient(null);
		bridge.onDestroy();
		bridge.onDestroySuper();
	}
	
	public final XWalkSettings getXWalkSettings() {
		return bridge.getSettings();
	}

    /**
     * Only volume up and down are forwarded, always as key-down handling whatever the event
     * action. Every other key returns false without being dispatched to the view.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean res = false;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                res = super.onKeyDown(event.getKeyCode(), event);
        }
        return res;
    }
}
