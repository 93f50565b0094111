/*
 * Shared engine for the HTTP tasks. main() builds a request from the method name, URL and
 * parameter string, adds common headers (including a bearer token when an auth code is stored),
 * runs it with a fresh HttpClient and the subclass's response handler, and returns the handler's
 * result. The handler writes the status code into a shared field. main() checks that field for a
 * single 401 retry, and onPostExecute and the subclasses' synchronous methods pass it on with the
 * result. Subclasses must assign handler in their constructor before execution.
 */
package jp.renlarix.ndk.asynctask;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.renlarix.ndk.SnwNdkNativeConnector;
import jp.renlarix.ndk.SnwNdkValue;
import jp.renlarix.ndk.common.SnwNdkLog;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SnwNdkAsyncTaskBase extends AsyncTask {

	/**
	 * In seconds; multiplied by 1000 for both the connect timeout and the socket read timeout.
	 */
	private static final int WAIT_TIME_DEFAULT = 10;

	protected Context context;
	protected String url;
	protected String method;
	protected String param;
	/**
	 * Written by the response handlers during main(). It stays 0 if no request is ever sent.
	 */
	protected int statusCode;
	protected String callbackId;
	/**
	 * Set by each subclass constructor to one of the two handlers below; main() passes it to
	 * client.execute, so it fixes the result's type.
	 */
	protected ResponseHandler handler;
	/**
	 * Set to true before the single retry, so a second 401 is returned rather than retried; it is
	 * also passed to the access-token lookup.
	 */
	private boolean isRetry = false;
	protected boolean isGetAccessToken = false;

	/**
	 * Accepted values of method. Any other value makes getRequest return null, so main() returns
	 * null without sending anything.
	 */
	private static final String HTTP_METHOD_GET = "get";
	private static final String HTTP_METHOD_POST = "post";
	private static final String HTTP_METHOD_POST_JSON = "post_json";
	private static final String HTTP_METHOD_PUT = "put";
	private static final String HTTP_METHOD_PUT_JSON = "put_json";
	private static final String HTTP_METHOD_DELETE = "delete";


	public SnwNdkAsyncTaskBase(final Context context, final String url, final String method, final String param) {

		this.context = context;
		this.url = url;
		this.method = method;
		this.param = param;

		SnwNdkLog.d("url : " + url);
		SnwNdkLog.d("method : " + method);
		SnwNdkLog.d("param : " + param);
	}

	@Override
	protected Object doInBackground(final Object... params) {
		// Forwards AsyncTask's raw Object varargs to the String overload, so the array given to
		// execute must be a String[].
		return doInBackground((String[]) params);
	}

	protected Object doInBackground(final String... params) {

		return main();
	}

	public void execute(String callback){
		// onPostExecute hands this ID to callback.
		callbackId = callback;
		execute(new String[0]);
	}

	public void executeOnUIThread() {
		// Posts to the main looper from any other thread; on the main thread starts right away.
		if (!Looper.getMainLooper().equals(Looper.myLooper())) {
			Handler handler = new Handler(Looper.getMainLooper());

			handler.post(new Runnable() {
				@Override
				public void run() {
					execute(new String[0]);
				}
			});
		} else {
			this.execute(new String[0]);
		}
	}

	/**
	 * Returns the handler's result, or null when no request can be built, the headers cannot be
	 * made, or the request throws. A 401 triggers one recursive call, which rebuilds the request
	 * and headers; that inner call's result replaces the first one.
	 */
	protected Object main() {

		HttpRequestBase req = getRequest();

		if (req == null) {
			return null;
		}

		if (! addCommonHeader(req)) {
			return null;
		}

		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, WAIT_TIME_DEFAULT * 1000);
		HttpConnectionParams.setSoTimeout(params, WAIT_TIME_DEFAULT * 1000);

		HttpClient client = new DefaultHttpClient(params);

		// Redirects are not followed, so a 302 reaches the string handler, which reads the query
		// of its Location header.
		client.getParams().setBooleanParameter(ClientPNames.HANDLE_REDIRECTS, false);

		Object result = null;

		try {
			result = client.execute(req, handler);

			// statusCode is the value the handler just stored. Example: a first 401 sets isRetry
			// and the nested main() sends again; if that call also gets a 401, isRetry is already
			// true, so its result is returned as is.
			if (!isGetAccessToken && !isRetry && statusCode == HttpStatus.SC_UNAUTHORIZED) {
				isRetry = true;
				result = main();
			}
		} catch (Exception e) {
			// Any failure, including an IOException from the handler, makes the result null, while
			// statusCode keeps whatever was last stored.
			SnwNdkLog.e(e.getMessage());

			result = null;
		} finally {
			// Each call builds its own client, so its connections are shut down here on every
			// path, including inside the retry's nested call.
			client.getConnectionManager().shutdown();
		}

		return result;
	}

	/**
	 * Returns the body as UTF-8 text; for a 302, it returns a JSON object built from the query of
	 * the Location header instead.
	 */
	protected ResponseHandler responseHandlerForString = new ResponseHandler() {

		@Override
		public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {

			statusCode = response.getStatusLine().getStatusCode();
			String resultStr = null;

			if (statusCode == HttpStatus.SC_MOVED_TEMPORARILY) {
				for (Header header : response.getAllHeaders()) {
					if ("Location".equals(header.getName())) {
						Uri uri = Uri.parse(header.getValue());

						JSONObject json = new JSONObject();
						String[] keyValues = uri.getQuery() != null ? uri.getQuery().split("&") : new String[0];

						for (String param : keyValues) {
							String key = param.split("=")[0];

							try {
								json.accumulate(key, uri.getQueryParameter(key));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						resultStr = json.toString();
					}
				}
			} else {
				// Every status other than 302, errors included, yields the body text.
				resultStr = EntityUtils.toString(response.getEntity(), "UTF-8");
			}

			SnwNdkLog.d(String.format(Locale.getDefault(), "statusCode : %d, result : %s", statusCode, resultStr));

			return resultStr;
		}
	};

	/**
	 * On a 200, returns the body bytes unchanged. On any other status, the body is decoded as
	 * UTF-8 and re-encoded with the platform's default charset.
	 */
	protected ResponseHandler responseHandlerForByteArray = new ResponseHandler() {

		@Override
		public byte[] handleResponse(HttpResponse response) throws ClientProtocolException, IOException {

			byte[] data = null;

			statusCode = response.getStatusLine().getStatusCode();

			switch (statusCode) {
			case HttpStatus.SC_OK:
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				response.getEntity().writeTo(stream);      // write directly to output stream
				data = stream.toByteArray();
				break;
			default:
				String result = EntityUtils.toString(response.getEntity(), "UTF-8");
				data = result.getBytes();
				break;
			}

			return data;
		}
	};

	@Override
	protected void onPostExecute(final Object result) {
		// Runs on the main thread after main() finishes. callbackId is null unless execute(String)
		// set it.
		callback(statusCode, result, param, callbackId);
	}

	protected abstract void callback(final int statusCode, final Object result, final String param, final String callbackId);

	/**
	 * Returns null only when an auth code is stored but no access token can be obtained, which
	 * makes main() give up with null. Optional headers with no value are left out.
	 */
	public static HashMap<String, String> createCommonHeader(final Context context, final boolean isRetry) {

		HashMap<String, String> header = new HashMap<String, String>();

		SnwNdkNativeConnector instance = SnwNdkNativeConnector.getInstance();

		// Authorization is added only when a non-empty auth code is stored. The token lookup
		// receives isRetry from main()'s 401 retry.
		if (SnwNdkValue.getInstance().getAuthCode() != null && !SnwNdkValue.getInstance().getAuthCode().isEmpty()) {
			String accessToken = instance.getAccessToken(context, isRetry);

			if (accessToken == null) {
				SnwNdkLog.e("cannot get valid access token.");
				return null;
			}

			header.put("Authorization", "bearer " + accessToken);
		}
		// Always present, unlike the optional headers around it.
		header.put("platform", "android");

		String applicationID = instance.getApplicationId();

		if (applicationID != null) {
			header.put("ApplicationId", applicationID);
		}

		String deviceIdentifier = instance.getDeviceIdentifier(context);

		if (deviceIdentifier != null && deviceIdentifier.length() > 0) {
			header.put("DeviceIdentifier", deviceIdentifier);
		}

		String deviceInformation = instance.getDeviceInformation();

		if (deviceInformation != null) {
			header.put("DeviceInformation", deviceInformation);
		}

		String applicationScheme = SnwNdkValue.getInstance().getApplicationScheme();

		if (applicationScheme != null && applicationScheme.length() > 0) {
			header.put("ApplicationScheme", applicationScheme);
		}

		String environment = instance.callGetAppEnvironment();

		if (environment != null && !environment.isEmpty()) {
			header.put("ApplicationEnvironment", environment);
		}

		String userAgent = SnwNdkValue.getInstance().getUserAgent();

		if (userAgent != null && !userAgent.isEmpty()) {
			header.put("User-Agent", userAgent);
		}

		return header;
	}

	protected boolean addCommonHeader(final HttpRequestBase request) {

		HashMap<String, String> header = createCommonHeader(context, isRetry);

		if (header == null) {
			return false;
		}

		// HashMap iteration order, so the order of headers on the wire is not fixed.
		for (Map.Entry<String, String> entry : header.entrySet()) {
			request.addHeader(entry.getKey(), entry.getValue());
		}

		// the access token is kept out of the log
		HashMap<String, String> loggedHeader = new HashMap<String, String>(header);
		loggedHeader.remove("Authorization");

		SnwNdkLog.d("### SnwNdkAsyncTaskBase ### header : " + new JSONObject(loggedHeader).toString());

		return true;
	}

	/**
	 * Maps method to a request. "get" and "delete" carry param in the URL query. "post" and "put"
	 * send param as a form built by getFormParamList. "post_json" and "put_json" send param
	 * verbatim as a UTF-8 JSON body. Any other method, null included, returns null.
	 */
	protected HttpRequestBase getRequest() {

		HttpRequestBase req = null;

		// GET
		if (HTTP_METHOD_GET.equals(method)) {

			req = new HttpGet(appendParamAsQueryParameter());
		}

		// POST
		else if (HTTP_METHOD_POST.equals(method) || HTTP_METHOD_POST_JSON.equals(method)) {

			req = new HttpPost(url);

			try {
				if (HTTP_METHOD_POST.equals(method)) {
					((HttpPost) req).setEntity(new UrlEncodedFormEntity(getFormParamList(), HTTP.UTF_8));
				} else {
					req.addHeader("Content-type", "application/json; charset=UTF-8");
					((HttpPost) req).setEntity(new StringEntity(param, HTTP.UTF_8));
				}
			} catch (UnsupportedEncodingException e) {
			}
		}

		// PUT
		else if (HTTP_METHOD_PUT.equals(method) || HTTP_METHOD_PUT_JSON.equals(method)) {

			req = new HttpPut(url);

			try {
				if (HTTP_METHOD_PUT.equals(method)) {
					((HttpPut) req).setEntity(new UrlEncodedFormEntity(getFormParamList(), HTTP.UTF_8));
				} else {
					req.addHeader("Content-type", "application/json; charset=UTF-8");
					((HttpPut) req).setEntity(new StringEntity(param, HTTP.UTF_8));
				}
			} catch (UnsupportedEncodingException e) {
			}

		}

		// DELETE
		else if (HTTP_METHOD_DELETE.equals(method)) {

			req = new HttpDelete(appendParamAsQueryParameter());
		}

		return req;
	}

	private String appendParamAsQueryParameter() {
		Uri uri = Uri.parse(url);
		StringBuilder sb = new StringBuilder();
		boolean isQueryAppended = false;

		String query = uri.getQuery();

		if (query != null && !query.isEmpty()) {
			sb.append("?" + getUrlEncodedQueryParameter(query));
			isQueryAppended = true;
		}

		if (param != null && !param.isEmpty()) {
			if (isQueryAppended) {
				sb.append("&");
			} else {
				sb.append("?");
			}

			sb.append(getUrlEncodedQueryParameter(param));
		}

		// getPort() is -1 when the URL has no explicit port, and then no ":port" is written.
		return String.format("%s://%s%s%s%s", uri.getScheme(), uri.getHost(), uri.getPort() != -1 ? ":" + uri.getPort() : "", uri.getPath(), sb.toString());
	}

	/**
	 * Registers plain sockets for http on port 80, and LowSecuritySSLSocketFactory with the
	 * browser-compatible verifier for https on port 443. It also sets HTTP/1.1 and UTF-8 on
	 * params. Any setup exception is logged and null is returned.
	 */
	private ClientConnectionManager getClientConnectionManagerForIgnoreSsl(HttpParams params) {

		SnwNdkLog.w("SDK", "Ignore SSL Error...");

		ClientConnectionManager retValue = null;

		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with a null stream gives an empty store, which the factory hands to its
			// superclass.
			trustStore.load(null, null);

			SSLSocketFactory sf = new LowSecuritySSLSocketFactory(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			retValue = new ThreadSafeClientConnManager(params, registry);
		} catch (KeyStoreException e) {
			SnwNdkLog.d(e.getMessage());
		} catch (KeyManagementException e) {
			SnwNdkLog.d(e.getMessage());
		} catch (UnrecoverableKeyException e) {
			SnwNdkLog.d(e.getMessage());
		} catch (NoSuchAlgorithmException e) {
			SnwNdkLog.d(e.getMessage());
		} catch (CertificateException e) {
			SnwNdkLog.d(e.getMessage());
		} catch (IOException e) {
			SnwNdkLog.d(e.getMessage());
		}

		return retValue;
	}

	/**
	 * Flattens param with spritForQueryString, then keeps only pairs with exactly one '=' and a
	 * non-empty value, dropping any key named guid. Example: "a=1&b={c=2}&guid=x" gives the pairs
	 * a=1 and b[c]=2.
	 */
	private List getFormParamList() {

		List<BasicNameValuePair> formparams = new ArrayList<BasicNameValuePair>();

		StringBuilder sb = new StringBuilder();
		sb = spritForQueryString(sb, param, null);
		String[] params = sb.toString().split("&");

		for (String param : params) {
			String[] key_value = param.split("=");
			if (key_value.length == 2 && !key_value[0].equals("guid")) {
				formparams.add(new BasicNameValuePair(key_value[0], key_value[1]));
			}
		}

		return formparams;
	}

	/**
	 * Applies the same filtering as getFormParamList, but to a plain string with no brace
	 * flattening, and returns the pairs percent-encoded as one UTF-8 query. Example: "k=a b&x"
	 * gives "k=a+b".
	 */
	private String getUrlEncodedQueryParameter(String queryString) {
		List<BasicNameValuePair> formparams = new ArrayList<BasicNameValuePair>();

		String[] params = queryString.split("&");

		for (String param : params) {
			String[] key_value = param.split("=");
			if (key_value.length == 2 && !key_value[0].equals("guid")) {
				formparams.add(new BasicNameValuePair(key_value[0], key_value[1]));
			}
		}

		return URLEncodedUtils.format(formparams, "UTF-8");
	}

	/**
	 * Matches key=value pairs whose value is plain or a brace block (which may hold blocks one level
	 * deep); block contents recurse with the key as prefix, e.g. "a=1&b={c=2&d=3}" gives
	 * "a=1&b[c]=2&b[d]=3".
	 */
	private StringBuilder spritForQueryString(StringBuilder sb, String param, String prefix) {

		// A key with no '=' matches nothing and is dropped. For example, in "k&a=1" only a=1 is
		// found.
		Pattern p = Pattern.compile("[^=&\\{\\}]+=([^=&\\{\\}]+|\\{(?:[^\\{\\}]|\\{[^\\{\\}]*\\})*\\})");
		Matcher m = p.matcher(param);

		while (m.find()) {
			String keyEqValue = m.group();
			int index = keyEqValue.indexOf("=");

			if (index != -1) {
				String key = keyEqValue.substring(0, index);

				if (prefix != null) {
					// Nested keys take bracket form: prefix b and key c give b[c], and one more
					// level gives a[b][c].
					key = String.format("%s[%s]", prefix, key);
				}

				String value = keyEqValue.substring(index + 1);

				if (value.startsWith("{")) {
					// The outer braces are stripped before recursing.
					spritForQueryString(sb, value.substring(1, value.length() - 1), key);
				} else {
					appendSb(sb, String.format("%s=%s", key, value));
				}
			}
		}

		return sb;
	}

	private void appendSb(StringBuilder sb, String param) {
		if (sb.length() > 0) {
			sb.append("&".concat(param));
		} else {
			sb.append(param);
		}
	}
}
