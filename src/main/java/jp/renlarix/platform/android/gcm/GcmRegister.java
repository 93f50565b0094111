/*
 * Drives push-notification registration and reports its outcome through a GcmRegistrationHandler.
 * registration first honors a stored setting that turns push off. It then re-registers only when
 * the stored app version differs from the current one and Play Services are usable; otherwise it
 * reports an empty id or disables push. registrerTask calls register on a background AsyncTask
 * started from the UI thread. It reports the new id only when that id differs from the stored one,
 * and an empty string otherwise. The gcm and regid fields carry state from registration into that
 * task.
 */
package jp.renlarix.platform.android.gcm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import jp.renlarix.ndk.SnwNdkValue;
import jp.renlarix.ndk.common.SnwNdkLog;

public class GcmRegister {
    /**
     * Stored registration id, set in registration or lazily in the task, and compared with the id
     * that register returns.
     */
    String regid;
    GoogleCloudMessaging gcm;

    /**
     * Held in a field so the runOnUiThread Runnable can start the task built in registrerTask.
     */
    AsyncTask<Void, Void, Void> mRegisterTask;
    /**
     * Code passed to onError when register throws an IOException.
     */
    private static final int ERROR_STATUS_CODE_UNKNOWN = 999;
    GcmRegistrationHandler handler;

    public GcmRegister(GcmRegistrationHandler handler) {
        this.handler = handler;
    }

    /**
     * 保存しているレジストレーションIDを取得
     *
     * @return 見つからない場合は空文字
     */
    private String getRegistrationId(Context context) {
        SnwNdkValue storage = SnwNdkValue.getInstance();
        String registrationId = storage.getRegistrationId();
        // Both null and empty yield "", so the later equals check in the task never runs on a null
        // regid.
        if (registrationId == null || registrationId.equals("")) {
            SnwNdkLog.i("レジストレーションIDが見つかりません");
            return "";
        }
        return registrationId;
    }

    /**
     * アプリがアップデートされたかどうかをチェック
     *
     * @return アプリがアップデートされた場合、true
     */
    private boolean isAppUpdated(Context context) {
        boolean isUpdated = false;
        SnwNdkValue storage = SnwNdkValue.getInstance();
        int registeredVersion = storage.getStoredAppVersion();
        int currentVersion = storage.getCurrentAppVersion();
        // Any difference in version, up or down, counts as an update.
        if (registeredVersion != currentVersion) {
            SnwNdkLog.d("アプリケーションバージョンが変更されています");
            isUpdated = true;
        }
        return isUpdated;
    }

    /**
     * Google Play Servicesが利用可能かチェック
     *
     * @return 0: 利用可能, 1: 更新が必要, -1: 非対応
     */
    private int isGooglePlayServicesAvailable() {
        final Activity activity = handler.getCurrentActivity();
        // Check device for Play Services APK.
        final int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        // SUCCESS maps to 0. Statuses for which isUserRecoverableError is true map to 1 after a dialog is
        // queued. Every other status maps to -1.
        if (status == ConnectionResult.SUCCESS) {
            return 0;
        } else if (GooglePlayServicesUtil.isUserRecoverableError(status)) {
            SnwNdkLog.d("New Google Play Service required.");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The first dialog only checks that one exists for this status; a second one
                    // with a cancel listener is the one shown.
                    Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, activity, 0);
                    if (dialog != null) {
                        dialog = GooglePlayServicesUtil.getErrorDialog(status, activity, 1, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // ignore
                            }
                        });
                        dialog.show();
                    }
                }
            });
            return 1;
        } else {
            SnwNdkLog.d("This device is not supported.");
            return -1;
        }
    }

    /**
     * GCMのレジストレーションIDの更新
     */
    public void registration() {
        SnwNdkLog.i("PushNotification registration");

        // push通知を設定で無効化する
        try {
            SnwNdkValue storage = SnwNdkValue.getInstance();
            // When the setting is on, onSuccess("") reports completion with no id, and nothing is
            // registered.
            if (storage.getIgnorePushSetting()) {
                SnwNdkLog.d("push ignore setting found. this app ignores push notification.");
                handler.onSuccess("");
                return;
            }
        } catch (Resources.NotFoundException e) {
            // push ignore setting not found. regist push notification as normal.
            SnwNdkLog.d("push ignore setting not found.");
        }

        final Activity activity = handler.getCurrentActivity();
        final Context context = activity.getApplicationContext();
        // 前回登録時からバージョン変更を確認する.
        if (isAppUpdated(context)) {
            // Google Playが利用可能かチェック
            switch (isGooglePlayServicesAvailable()) {
                case 0:
                    SnwNdkLog.d("GooglePlayServices are available.");
                    // registration
                    gcm = GoogleCloudMessaging.getInstance(context);
                    // Setting gcm and regid here means the task skips its own lazy setup.
                    regid = getRegistrationId(context);
                    registrerTask();
                    break;

                // A recoverable status still disables push for this run, even though an update
                // dialog was queued.
                case 1:
                    SnwNdkLog.d("GooglePlayServices are not available.");
                    handler.disablePushNotification();
                    break;
                case -1:
                    // not supported.
                    SnwNdkLog.e("This device is not supported.");
                    handler.disablePushNotification();
                    break;
            }
        } else {
            // Same version as last time, so "" is reported without contacting the messaging
            // service.
            SnwNdkLog.d("registration_id not updated.");
            handler.onSuccess("");
        }

    }

    /**
     * RegisterTask
     */
    public void registrerTask() {
        final Activity activity = handler.getCurrentActivity();
        // register does network I/O, so it runs in doInBackground, and the handler callbacks are
        // therefore invoked on that background thread.
        mRegisterTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // register as async method.
                try {
                    // gcm and regid are set only by registration() case 0. When this method is
                    // called directly, both are created here from the activity.
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(activity);
                    }
                    if (regid == null) {
                        regid = getRegistrationId(activity);
                    }
                    String senderId = SnwNdkValue.getInstance().getSenderId();
                    String currentId = gcm.register(senderId);
                    SnwNdkLog.i("送信対象のレジストレーションID: " + currentId);

                    // For example, stored "abc" and returned "abc" give onSuccess(""), while
                    // returned "xyz" gives onSuccess("xyz").
                    if (!regid.equals(currentId)) {
                        // 端末に保存しているRegistrationIDと比較し、変更がある場合のみコールバック
                        SnwNdkLog.i("registration_id changed.");
                        handler.onSuccess(currentId);
                    } else {
                        handler.onSuccess("");
                    }
                } catch (IOException ex) {
                    handler.onError(ERROR_STATUS_CODE_UNKNOWN,
                            "failed to receive registration_id from GCM.");
                }
                return null;
            }
        };

        // The task is always executed from the UI thread; from any other thread the execute call
        // is posted through runOnUiThread.
        if (Thread.currentThread().equals(activity.getMainLooper().getThread())) {
            mRegisterTask.execute(null, null, null);
        } else {
            SnwNdkLog.d("context class : " + activity.getClass().getName());
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRegisterTask.execute(null, null, null);
                }

            });
        }
    }
}
