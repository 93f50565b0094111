/*
 * Process-wide holder for the next web view load: its URL, a retry URL, the web type and the
 * animation type. They live in one lazily created instance that callers set and later read back.
 */
package net.pelvitec.sevenfw;

public class WebViewHolder {

	private static WebViewHolder instance = null;

	/**
	 * Both URLs start empty and the two type fields start null until their setters run; the URL
	 * setters also log each new value.
	 */
	private String url = "";

	private String retryUrl = "";

	private CustomRootWebView.WebAnimeType animeType;

	private CustomRootWebView.WebType webType;

	private boolean flag = false;

	private WebViewHolder() {}

	public static WebViewHolder getInstance() {
		if(instance == null) {
			instance = new WebViewHolder();
		}
		return instance;
	}

	public final void setUrl(String url) {
		this.url = url;
		Debug.DebugLog.logDebug("WebViewHolder#setUrl : "+url);
	}

	public final void setAnimeType(CustomRootWebView.WebAnimeType animeType) {
		this.animeType = animeType;
	}

	public final void setWebType(CustomRootWebView.WebType webType) {
		this.webType = webType;
	}

	public final void setFlag(boolean f) {
		this.flag = f;
	}

	public final String getUrl() {
		return url;
	}

	public final void setRetryUrl(String retryUrl) {
		this.retryUrl = retryUrl;
		Debug.DebugLog.logDebug("WebViewHolder#setRetryUrl : "+retryUrl);
	}

	public final String getRetryUrl() {
		return retryUrl;
	}

	public final CustomRootWebView.WebType getWebType() {
		return webType;
	}

	public final CustomRootWebView.WebAnimeType getAnimeType() {
		return animeType;
	}
}
