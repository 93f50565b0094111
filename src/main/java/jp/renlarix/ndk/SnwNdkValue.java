/*
 * Keeps the SDK's login, backup, payment and push state in one private SharedPreferences file, and
 * reads app-level strings and flags from resources. init builds the shared instance from a Context
 * and must run before anything calls getInstance. Every setter writes with commit, so the value is
 * on disk when the call returns.
 */
package jp.renlarix.ndk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.webkit.WebSettings;

import jp.quadenor.next.asn0026.R;

/**
 * Values the SDK keeps in SharedPreferences, and the values it reads from the app's resources.
 * init must be called before getInstance returns a value.
 */
public class SnwNdkValue {

	private static final String PREFERENCES_NAME = "snw_ndk_value";

	private static final String KEY_AUTH_CODE = "auth_code";
	private static final String KEY_IDENT_CODE = "ident_code";
	private static final String KEY_SECRET_KEY = "secret_key";
	private static final String KEY_BACKUP_IDENT_CODE = "backup_ident_code";
	private static final String KEY_BACKUP_SECRET_KEY = "backup_secret_key";
	private static final String KEY_TRANSACTION_ID = "transaction_id";
	private static final String KEY_PAYMENT_OPTIONS = "payment_options_";
	private static final String KEY_REGISTRATION_ID = "registration_id";
	private static final String KEY_APP_VERSION = "app_version";

	private static final String RESOURCE_IGNORE_PUSH_SETTING = "snw_ignore_push_setting";

	private static SnwNdkValue instance = null;

	private Context context;
	private SharedPreferences preferences;

	private SnwNdkValue(final Context context) {
		// Keeping the application context lets the process-wide instance outlive the Activity that
		// called init without holding on to it.
		this.context = context.getApplicationContext();
		this.preferences = this.context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static SnwNdkValue init(final Context context) {
		// Each call builds a new instance and replaces the previous one; nothing is cached or
		// checked first.
		instance = new SnwNdkValue(context);
		return instance;
	}

	public static SnwNdkValue getInstance() {
		// Returns null until init has run.
		return instance;
	}

	public String getAuthCode() {
		return preferences.getString(KEY_AUTH_CODE, null);
	}

	public void setAuthCode(final String authCode) {
		preferences.edit().putString(KEY_AUTH_CODE, authCode).commit();
	}

	public void setIdentCode(final String identCode) {
		preferences.edit().putString(KEY_IDENT_CODE, identCode).commit();
	}

	public void setSecretKey(final String secretKey) {
		preferences.edit().putString(KEY_SECRET_KEY, secretKey).commit();
	}

	public void removeAuthInfo() {
		// Logout clears the three auth keys in one commit and leaves the backup pair written by
		// prepareBackup in place.
		preferences.edit().remove(KEY_AUTH_CODE).remove(KEY_IDENT_CODE).remove(KEY_SECRET_KEY).commit();
	}

	public void prepareBackup(final String identCode, final String secretKey) {
		preferences.edit().putString(KEY_BACKUP_IDENT_CODE, identCode).putString(KEY_BACKUP_SECRET_KEY, secretKey).commit();
	}

	public void storeTransactionId(final String transactionId) {
		preferences.edit().putString(KEY_TRANSACTION_ID, transactionId).commit();
	}

	public String getTransactionId() {
		return preferences.getString(KEY_TRANSACTION_ID, null);
	}

	public void removePaymentOptions(final String transactionId) {
		// Payment options are kept per transaction under the prefix plus the id, so transaction
		// "T1" removes the key "payment_options_T1".
		preferences.edit().remove(KEY_PAYMENT_OPTIONS + transactionId).commit();
	}

	/**
	 * Stores the id together with the app version it was stored under.
	 */
	public void storeRegistrationId(final String registrationId) {
		// Recording the version next to the id lets a caller compare getStoredAppVersion with
		// getCurrentAppVersion to see whether the id was stored under another build.
		preferences.edit().putString(KEY_REGISTRATION_ID, registrationId).putInt(KEY_APP_VERSION, getCurrentAppVersion()).commit();
	}

	public String getRegistrationId() {
		return preferences.getString(KEY_REGISTRATION_ID, null);
	}

	public int getStoredAppVersion() {
		// Integer.MIN_VALUE is returned while storeRegistrationId has never written a version.
		return preferences.getInt(KEY_APP_VERSION, Integer.MIN_VALUE);
	}

	public int getCurrentAppVersion() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// The checked exception from looking up the app's own package is rethrown unchecked,
			// so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}

	public String getSenderId() {
		return context.getString(R.string.snw_app_gcm_sender_id);
	}

	public String getAppId() {
		return context.getString(R.string.snw_app_id);
	}

	public String getApplicationScheme() {
		return context.getString(R.string.snw_app_scheme);
	}

	public String getAppName() {
		return context.getString(R.string.app_name);
	}

	public String getUserAgent() {
		return WebSettings.getDefaultUserAgent(context);
	}

	/**
	 * Throws Resources.NotFoundException when the app has no such bool resource.
	 */
	public boolean getIgnorePushSetting() {
		// The resource is looked up by name at run time, so the bool is resolved from the app's
		// resources rather than through a generated R field.
		return context.getResources().getBoolean(context.getResources().getIdentifier(RESOURCE_IGNORE_PUSH_SETTING, "bool", context.getPackageName()));
	}
}
