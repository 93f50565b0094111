package net.pelvitec.sevenfw;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * WebViewへの主要なHTMLデータ読み込み処理タスク
 */
final class PageLoader implements Runnable {

	/** データ読み込み先のWebView */
	final CustomRootWebView view;
	/** 読み込み対象URL */
	private final String url;

	/**
	 * コンストラクタ
	 * @param view WebViewCustom
	 * @param loadUrl 読み込み対象URL
	 */
	PageLoader(final CustomRootWebView view, final String loadUrl) {
		this.view = view;
		this.url = loadUrl;
	}

	@Override
	public void run() {
		Debug.DebugLog.debug("snwWebView", "snwWebView::launch#run" + view.layerType);
		InputStream in = null;
		BufferedReader reader = null;

		HttpsURLConnection urlConn = null;
		boolean redirect = false;
		int responseCode = 0;
		int count = 0;

		// simu and normalDisplay stay false without a delegate, so no simu parameter is added
		// then.
		boolean simu = false;
		boolean normalDisplay = false;
		if (view.getDelegate() != null) {
			simu = view.getDelegate().isSimulation();
			if (simu) {
				normalDisplay = view.getDelegate().isNormalDisplay();
			}

			// These two schemes are only intercepted when a delegate is set; otherwise they go on
			// to the HTTPS request.
			if (url.startsWith("seven://")) {
				Debug.DebugLog.debug("NewSeven", "launch");
				if (view.getDelegate() != null) {
					view.getDelegate().onSevenLaunch(url);
				}
				view.redirecting = false;
				return;
			} else if (url.startsWith("cacheclear://")) {
				final WebView webview = (WebView) view.webView;
				webview.clearCache(true);
				webview.reload();
				return;
			}
		}

		String connUrl = CustomRootWebView.appendNormalParam(url);

		//パラメータへのsimu追加
		if (!url.contains("?simu=1") && !connUrl.contains("?") && simu && !normalDisplay) {
			connUrl = connUrl + "?simu=1";
		} else if (!url.contains("simu=1") && simu && !normalDisplay) {
			connUrl = connUrl + "&simu=1";
		}

		//パラメータへのofferフラグ追加
		if (url.contains("offer=flg")){
			// The offer=flg placeholder becomes offer=1 or offer=0 according to
			// sevenActivity.noahPassGetOfferFlag().
			if (sevenActivity.noahPassGetOfferFlag()) {
				connUrl = connUrl.replace("offer=flg", "offer=1");
			}else {
				connUrl = connUrl.replace("offer=flg", "offer=0");
			}
		}

		if (url.contains("model_res_type=num")) {
			connUrl = connUrl.replace("model_res_type=num", "model_res_type=" + CustomRootWebView.nativeModelResTypeParam());
		}

		try {
			final URL connURL = new URL(connUrl);
			urlConn = (HttpsURLConnection) connURL.openConnection();

			final CookieManager cookieManager = CookieManager.getInstance();
			final String cookie = cookieManager.getCookie(connUrl);
			// Cookies are attached by hand on each hop, since redirects are not left to the
			// connection and each new URL needs its own cookies.
			urlConn.setRequestProperty("Cookie", cookie);
			urlConn.setInstanceFollowRedirects(false);

			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
				// Asks the server to close the connection after this response rather than keep it
				// alive.
				urlConn.setRequestProperty("Connection", "close");
			}

			if (view.getDelegate() != null) {
				final String retryUrl = WebViewHolder.getInstance().getRetryUrl();
				// The delegate hears the retry URL from WebViewHolder when it is non-empty, and
				// otherwise the requested url.
				if (retryUrl != null
						&& retryUrl.length() > 0) {
					view.getDelegate().onUrlLoad(retryUrl);
				} else {
					view.getDelegate().onUrlLoad(url);
				}
			}

			urlConn.connect();
			responseCode = urlConn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				redirect = false;
			} else if (responseCode == HttpURLConnection.HTTP_MOVED_PERM
					|| responseCode == HttpURLConnection.HTTP_MOVED_TEMP
					|| responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
				redirect = true;
			} else {
				redirect = false;
			}

			// Each pass follows one 301, 302 or 303 redirect, at most retryCount times. A 200 or
			// any other code ends the loop, and a redirect still pending at the limit leaves that
			// last response to be read below.
			while (redirect && count < CustomRootWebView.retryCount) {
				String location = urlConn.getHeaderField("Location");

				// Locationが無いのはイレギュラ？
				if (location != null) {
					if (location.startsWith("seven://")) {
						Debug.DebugLog.debug("NewSeven", "launch");
						if (view.getDelegate() != null) {
							view.getDelegate().onSevenLaunch(location);
						}
						view.redirecting = false;
						return;
					} else if (location.startsWith("cacheclear://")) {
						final WebView webview = (WebView) view.webView;
						webview.clearCache(true);
						webview.reload();
						return;
					}
				}
				// convert URL
				final URL url = new URL(location);
				// The previous connection is closed before the next hop opens its own.
				urlConn.disconnect();
				urlConn = (HttpsURLConnection)url.openConnection();
				urlConn.setRequestProperty("Cookie", cookieManager.getCookie(url.toString()));
				urlConn.setInstanceFollowRedirects(false);

				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
					urlConn.setRequestProperty("Connection", "close");
				}

				urlConn.connect();
				responseCode = urlConn.getResponseCode();

				if (responseCode == HttpURLConnection.HTTP_OK) {
					redirect = false;
				} else if (responseCode == HttpURLConnection.HTTP_MOVED_PERM
						|| responseCode == HttpURLConnection.HTTP_MOVED_TEMP
						|| responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
					redirect = true;
				} else {
					redirect = false;
				}
				count++;
			}

			Debug.DebugLog.debug("WebViewResponseCode", "" + urlConn.getResponseCode());
			Debug.DebugLog.debug("WebViewReponseMsg", urlConn.getResponseMessage());

			for (Map.Entry<String, List<String>> header : urlConn.getHeaderFields().entrySet()) {
				Debug.DebugLog.debug("WebViewResponseHeader", "key:" + header.getKey());
				for (String value : header.getValue()) {
					Debug.DebugLog.debug("WebViewResponseHeader", "value:" + value);
				}
			}

			in = urlConn.getInputStream();
			reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
			String line = null;
			final StringBuilder sb = new StringBuilder();
			// readLine drops line endings and each line is rejoined with \n, so a body a\r\nb is
			// stored as a\nb\n.
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}

			final String loadData = sb.toString();

			Debug.DebugLog.debug("WebViewResponseHeader#launch", "id:" + view.threadId + " / " + Thread.currentThread().getId());
			// A differing threadId means the view now expects another loader thread, so this
			// result is dropped instead of delivered.
			if (view.threadId == Thread.currentThread().getId()) {
				view.handler.post(new LoadResultDelivery(this, connURL, loadData, connUrl, urlConn));
			} else {
				Debug.DebugLog.logDebug("CustomRootWebView#launch cancel");
			}
		} catch (final IOException e) {
			e.printStackTrace();
			InputStream errorStream = null;
			// The error body is only logged, and any failure reading it is caught so the delegate
			// notice below still runs.
			try {
				if (urlConn != null) {
					errorStream = urlConn.getErrorStream();
					reader = new BufferedReader(new InputStreamReader(errorStream, "utf-8"));
					String line = null;

					while ((line = reader.readLine()) != null) {
						Debug.DebugLog.error("WebView", line);
					}
				}
			} catch (final Exception readError) {
				readError.printStackTrace();
			} finally {
				if (errorStream != null) {
					try {
						errorStream.close();
					} catch (final IOException ie) {
						ie.printStackTrace();
					}
				}

				if(view.getDelegate() != null) {
					// The page error is reported only while this thread is still the view's
					// current loader.
					if (view.threadId == Thread.currentThread().getId()) {
						view.getDelegate().onPageError();
					}
				}
			}

		} finally {
			// Streams and the connection are released on every path through the try, including the
			// early returns inside the redirect loop.
			if (reader != null) {
				try {
					reader.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}

			if (in != null){
				try {
					in.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}

			if (urlConn != null) {
				urlConn.disconnect();
			}
		}
	}

}
