/*
 * Runnable that tells the delegate of the weakly held CustomRootWebView about a URL change when a
 * delegate is set, then sets that view's loadError flag.
 */
package net.pelvitec.sevenfw;

/**
 * Delegate通知処理タスク
 */
final class NotifyTask implements Runnable {
	/** 通知先View */
	final CustomRootWebView.WeakViewHolder client;
	/** 通知するURL */
	private final String url;

	/**
	 * コンストラクタ
	 * @param client 通知先WebViewの参照
	 * @param url 通知するURL
	 */
	NotifyTask(final CustomRootWebView.WeakViewHolder client, final String url) {
		this.client = client;
		this.url = url;
	}

	@Override
	public void run() {
		if (client.viewRef.get().getDelegate() != null) {
			client.viewRef.get().getDelegate().onUrlChanged(url);
		}

		client.viewRef.get().loadError = true;
	}
}
