package net.pelvitec.sevenfw;

import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * PageLoaderの読み込み結果をWebViewへ反映する為の別スレッドへ処理移譲する為のタスク
 *
 */
final class LoadResultDelivery implements Runnable {

	/** 呼び出し元 */
	final PageLoader loader;

	/** 元の読み込み対象URL */
	private final URL url;
	/** データ */
	private final String content;
	/** 読み込み対象URL */
	private final String originalUrl;
	/** 接続コネクションオブジェクト */
	private final HttpsURLConnection connection;

	/**
	 * コンストラクタ
	 * @param loader 呼び出し元
	 * @param url 元の読み込み対象URL
	 * @param loadData 読み込んだデータ
	 * @param connUrl 読み込み対象URL
	 * @param httpsConnection 接続コネクション
	 */
	LoadResultDelivery(final PageLoader loader, final URL url,
			final String loadData, final String connUrl, final HttpsURLConnection httpsConnection) {
		this.loader = loader;
		this.url = url;
		this.content = loadData;
		this.originalUrl = connUrl;
		this.connection = httpsConnection;
	}

	@Override
	public void run() {
		// Skipped if the WebView was released before this ran. The url field only serves as this
		// null check.
		if (loader.view.webView != null && url != null && content != null) {
			Debug.DebugLog.debug("WebViewResponseHeader#launch", "Url:" + originalUrl);
			// Passes both the requested URL, with its added parameters, and the final URL after
			// redirects.
			loader.view.loadUrl(loader.view.webView, originalUrl, content, connection.getURL().toString());
		}
	}

}
