package net.pelvitec.sevenfw;

/**
 * Delegate通知処理タスク
 */
final class NotifyTask implements Runnable {
	/** 通知先View */
	final CustomRootWebView.WeakViewHolder viewRef;
	/** 通知するURL */
	private final String url;

	/**
	 * コンストラクタ
	 * @param htmlView 通知先WebViewの参照
	 * @param url 通知するURL
	 */
	NotifyTask(final CustomRootWebView.WeakViewHolder htmlView, final String url) {
		this.viewRef = htmlView;
		this.url = url;
	}

	@Override
	public void run() {
		// Each access reads the weak reference again and expects the view still held. loadError is
		// set whether or not a delegate exists.
		if (viewRef.viewRef.get().getDelegate() != null) {
			viewRef.viewRef.get().getDelegate().onUrlChanged(url);
		}

		viewRef.viewRef.get().loadError = true;
	}
}
