/*
 * Shows a full-screen HTML dialog over the root view. Any earlier htmlView is removed first. A new
 * or reused view is then added to waitLayout and loaded with the html, which is also kept in
 * htmlContent. Without a main webView only htmlContent is set.
 */
package net.pelvitec.sevenfw;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import jp.quadenor.next.asn0026.R;

final class HtmlDialogShowTask implements Runnable {
	final CustomRootWebView view;
	/** htmlダイアログに指定するHTMLデータ文字列 */
	private final String html;
	/** レイアウトモード */
	private final int mode;

	HtmlDialogShowTask(final CustomRootWebView view, final int mode, final String html) {
		this.view = view;
		this.mode = mode;
		this.html = html;
	}

	@Override
	public void run() {
		Debug.DebugLog.debug("CustomRootWebView", "setHtmlDialogView");
		// Clears any earlier dialog view before a new one is added to the layout.
		view.removeHtmlView();

		if (view.webView != null) {
			// モーダルを構成するWebViewの生成
			if (view.htmlView == null || !SevenApplication.debugEnabled) {
				if (SevenApplication.isSupportedDevice()) {
					// サポート対象端末のみ
					view.htmlView = new CustomXWalkView(view.getContext(), (Activity)view.getContext());
				} else {
					// WebView.resumeTimers resumes JavaScript timers for every WebView in the
					// process, so the new plain WebView's scripts can run even if timers were
					// paused.
					view.htmlView = new WebView(view.getContext());
					((WebView) view.htmlView).resumeTimers();
				}
			}

			// ロード中ならWebViewを隠してフレームを初期化する
			if (view.isLoading()) {
				// While the main page is still loading it is hidden and its frame is reset for the
				// given mode, so the dialog is what shows.
				view.webView.setVisibility(View.GONE);
				view.initWebViewFrame(mode);
			}

			view.htmlView.setBackgroundColor(Color.TRANSPARENT);
			final RelativeLayout modal = (RelativeLayout) view.rootView.findViewById(R.id.waitLayout);
			final RelativeLayout.LayoutParams parawv = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			Debug.DebugLog.debug("WebView", parawv.toString());
			Debug.DebugLog.debug("WebView", "width:" + parawv.width);
			Debug.DebugLog.debug("WebView", "height:" + parawv.height);
			parawv.addRule(RelativeLayout.CENTER_IN_PARENT);
			modal.addView(view.htmlView, parawv);
			view.loadUrl(view.htmlView);
			view.htmlContent = html;
			view.loadUrl(view.htmlView, "file:///", html, null);
		} else {
			view.htmlContent = html;
		}

		Debug.DebugLog.debug("CustomRootWebView", "setHtmlDialogView html:" + html);
	}
}
