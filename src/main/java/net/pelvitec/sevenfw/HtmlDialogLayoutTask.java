/*
 * Lays out an HTML dialog in the root view's waitLayout. When the main webView exists, it creates
 * or reuses htmlView, makes it full width and 80% of the display height, centres it and loads the
 * html string into it. Without a webView it only stores the html in htmlContent.
 */
package net.pelvitec.sevenfw;

import android.app.Activity;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import jp.quadenor.next.asn0026.R;

/**
 * HtmlダイアログのViewレイアウト処理
 */
final class HtmlDialogLayoutTask implements Runnable {
	final CustomRootWebView view;
	/** htmlダイアログに指定するHTMLデータ文字列 */
	private final String html;

	HtmlDialogLayoutTask(final CustomRootWebView view, final String html) {
		this.view = view;
		this.html = html;
	}

	@Override
	public void run() {
		Debug.DebugLog.debug("WebView", "setHtmlDialogView");
		if (view.webView != null) {
			// モーダルを構成するWebViewの生成
			if (view.htmlView == null || !SevenApplication.debugEnabled) {
				// A new view replaces htmlView whenever debugging is off, and an existing one is
				// kept only in debug mode.
				if (SevenApplication.isSupportedDevice()) {
					// サポート対象端末のみ
					view.htmlView = new CustomXWalkView(view.getContext(), (Activity)view.getContext());
				} else {
					view.htmlView = new WebView(view.getContext());
				}
			}
			view.htmlView.setBackgroundColor(Color.TRANSPARENT);
			final RelativeLayout htmlLayout = (RelativeLayout) view.rootView.findViewById(R.id.waitLayout);
			// The height rounds 80% of the display height to the nearest pixel: for 1281, 1024.8 +
			// 0.5 is truncated to 1025.
			final RelativeLayout.LayoutParams parawv = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					(int)(view.getDisplayHeight() * 0.8f + 0.5f));
			Debug.DebugLog.debug("WebView", parawv.toString());
			Debug.DebugLog.debug("WebView", "width:" + parawv.width);
			Debug.DebugLog.debug("WebView", "height:" + parawv.height);
			parawv.addRule(RelativeLayout.CENTER_IN_PARENT);
			htmlLayout.addView(view.htmlView, parawv);
			view.loadUrl(view.htmlView);
			view.loadUrl(view.htmlView, "file:///", html, null);
		} else {
			view.htmlContent = html;
		}
	}

}
