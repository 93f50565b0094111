/*
 * Runnable that starts the closing animation of a CustomRootWebView with the view's own animeType,
 * logging before and after the call.
 */
package net.pelvitec.sevenfw;

/**
 * WebView終了処理タスク
 */
final class FinishWebViewTask implements Runnable {
	
	/** 呼び出し元 */
	final CustomRootWebView view;
	
	/**
	 * コンストラクタ
	 * @param view 終了対象のWebView
	 */
	FinishWebViewTask(final CustomRootWebView view) {
		this.view = view;
	}

	@Override
	public void run() {
		Debug.DebugLog.debug("snwWebView", "finishWebView_2");
		view.startCloseAnimation(view.animeType);
		Debug.DebugLog.debug("snwWebView", "finishWebView_3");
	}

}
