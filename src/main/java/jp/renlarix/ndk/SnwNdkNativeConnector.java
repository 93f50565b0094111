/*
 * Single shared bridge between Java and the native engine. The native methods carry tokens,
 * settings and SDK callbacks across, and the plain methods read network state, device data and the
 * app id. isTrustedDomain joins the two by checking a URL's host against a setting that the engine
 * returns.
 */
package jp.renlarix.ndk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import jp.renlarix.ndk.webview.SnwNdkViewActivity;

/**
 * Process-wide single instance, created on first use. The native members are answered by the
 * engine; the others are built from what the app has.
 */
public final class SnwNdkNativeConnector {

	private static SnwNdkNativeConnector instance = null;

	private SnwNdkNativeConnector() {
	}

	/**
	 * Synchronized on the class, so two threads asking at once still get one instance.
	 * isInitialized takes the same lock and only turns true after the first call here.
	 */
	public static synchronized SnwNdkNativeConnector getInstance() {
		if (instance == null) {
			instance = new SnwNdkNativeConnector();
		}
		return instance;
	}

	public static synchronized boolean isInitialized() {
		return instance != null;
	}

	public native String getAccessToken(final Context context, final boolean isRefresh);

	public native String callGetAppEnvironment();

	public native String getFirstCommonSetting(final String key);

	public native void callWebViewErrorCallback(final int errorCode, final String description);

	public native void cancelAuthCode();

	public native void setAuthCode(final Context context, final String authCode);

	public native void callLoginCallback(final Context context, final boolean isSuccess);

	public native void callLogoutCallback(final Context context, final boolean isSuccess);

	public native void callBackupCallback(final Context context, final boolean isSuccess);

	public native boolean callEnablePushNotification(final Context context, final String registrationId);

	public native void callRemoveAuthInfo();

	public native void callInviteCallback(final Context context, final boolean isSuccess, final String inviteId, final String code, final String message);

	public native void callResignCallback();

	public native void callWebViewCloseCallback();

	public native void callPushNotificationCallback(final Bundle extras);

	/**
	 * True only when an active network exists and is both connected and available.
	 */
	public boolean isNetworkAvailable(final Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		// getActiveNetworkInfo returns null when no network is active, and the null test turns
		// that into false before the two flag checks.
		return networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable();
	}

	/**
	 * True when the url's host is the trusted domain of the common settings, or a sub domain of it.
	 */
	public boolean isTrustedDomain(final String url) {
		String trustedDomain = getFirstCommonSetting(SnwNdkViewActivity.COMMON_SETTING_TRUSTED_DOMAIN);
		String host = Uri.parse(url).getHost();

		// An absent or empty setting trusts nothing. A URL with no host, such as a relative or
		// opaque one, is refused as well.
		if (trustedDomain == null || trustedDomain.isEmpty() || host == null) {
			return false;
		}

		// The dot prefix keeps look-alike hosts out. With setting "a.b", the hosts "a.b" and
		// "x.a.b" pass but "xa.b" fails, and the comparison is case-sensitive.
		return host.equals(trustedDomain) || host.endsWith("." + trustedDomain);
	}

	public String getApplicationId() {
		return SnwNdkValue.getInstance().getAppId();
	}

	public String getDeviceIdentifier(final Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public String getDeviceInformation() {
		// Joins maker, model and release, giving for example "Maker Model; Android 9".
		return String.format("%s %s; Android %s", Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE);
	}
}
