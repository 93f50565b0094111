/*
 * Passes GCM registration callbacks to native code. onSuccess, onError and disablePushNotification
 * are implemented natively, while the Java side only holds the Activity given at construction and
 * returns it from getCurrentActivity.
 */
package jp.renlarix.platform.android.gcm.handler;

import android.app.Activity;

import jp.renlarix.platform.android.gcm.GcmRegistrationHandler;

/**
 * GCM Handler for SP-Native
 */
public class GcmNativeHandler implements GcmRegistrationHandler {
	/** 現在表示中のアクティビティ */
	private Activity activity;
	
	public GcmNativeHandler(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Native実行
	 */
	@Override
	native public void onSuccess(String registrationId);
	
	/**
	 * Native実行
	 */
	@Override
	native public void onError(int errorCode, String errorMessage);
	
	/**
	 * Native実行
	 */
	@Override
	native public void disablePushNotification();

	@Override
	public Activity getCurrentActivity() {
		return this.activity;
	}
}
