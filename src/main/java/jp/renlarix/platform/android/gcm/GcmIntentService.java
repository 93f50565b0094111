/*
 * Handles incoming cloud-messaging intents on a background worker and turns regular messages into
 * status-bar notifications. onHandleIntent sorts each intent by message type. Plain messages go to
 * the native push callback, when the connector is initialized, and are then shown through
 * sendNotification. sendNotification builds a notification that reopens the app's launcher
 * activity, found by getMainActivityName, using the app's icon and name. Every handled intent ends
 * by releasing the wake lock held by the broadcast receiver that started the service.
 */
package jp.renlarix.platform.android.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.List;

import jp.renlarix.ndk.SnwNdkNativeConnector;
import jp.renlarix.ndk.SnwNdkValue;
import jp.renlarix.ndk.common.SnwNdkLog;

public class GcmIntentService extends IntentService {
    public static final int NOTIFICATION_ID = 1;

    public GcmIntentService() {
        // IntentService uses this name for the worker thread it creates.
        super("GcmIntentService");
    }

    /**
     * 起動Activity名を取得
     */
    private String getMainActivityName() {
        // Matches the launcher-category activities against the activities declared in the package
        // and returns the class name of the first match, or null when none matches.
        PackageManager packageManager = this.getPackageManager();

        // マニフェストファイルの情報を取得を取得
        PackageInfo packageInfo = null;
        ActivityInfo[] activityInfos = null;
        try {
            packageInfo = packageManager.getPackageInfo(this.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            activityInfos = packageInfo.activities;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // 一番初めに呼び出されるActivityを取得
        // When several launcher activities match, the order of resolveInfos decides which one is
        // returned.
        if (activityInfos.length > 0) {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent,
                    PackageManager.GET_RESOLVED_FILTER);
            for (int i = 0; i < resolveInfos.size(); i++) {
                String name = resolveInfos.get(i).activityInfo.name;
                for (int j = 0; j < activityInfos.length; j++) {
                    ActivityInfo activityInfo = activityInfos[j];
                    String activityName = activityInfo.name;
                    if (name.equals(activityName)) {
                        return activityInfo.name;
                    }
                }
            }
        }
        return null;
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type; any other message
             * types are ignored.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                SnwNdkLog.d("GcmIntentService   Send error:", extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                SnwNdkLog.d("GcmIntentService   Deleted messages on server:",
                        extras.toString());
                // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

                SnwNdkLog.i("Completed work @ " + SystemClock.elapsedRealtime());
                /**
                 * 通知登録処理.
                 */
                if (SnwNdkNativeConnector.isInitialized()) {
                    /** メッセージが到着した際にPUSH通知コールバックへ値を渡す. */
                    SnwNdkNativeConnector.getInstance().callPushNotificationCallback(extras);
                }

                /** 通知バーへの登録処理 */
                sendNotification(extras.getString("message"));
                SnwNdkLog.i("Received: " + extras.toString());
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Posts one notification with msg as ticker and text. Tapping it brings the launcher activity
     * forward and dismisses the notification.
     */
    public void sendNotification(String msg) {
        Context context = getApplicationContext();


        // Math.random() * 10000 truncates to 0–9999, so ids run from 1 to 10000, and a new message
        // usually gets its own slot instead of replacing the previous one.
        int id = (int) (Math.random() * 10000) + 1;
        Intent intent = new Intent();
        intent.setClassName(context, this.getMainActivityName());
        // REORDER_TO_FRONT brings an existing instance of the activity forward instead of stacking
        // a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, which is updated in place.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        PackageManager manager = context.getPackageManager();
        ApplicationInfo app = null;
        try {
            app = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Without the application info there is no icon, so no notification is posted.
            return ;
        }

        final int icon = app.icon;

        // The same app icon resource is decoded for the large icon.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), icon);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

        mBuilder.setContentIntent(contentIntent);
        mBuilder.setTicker(msg);
        mBuilder.setSmallIcon(icon);
        SnwNdkValue value = SnwNdkValue.init(context);
        mBuilder.setContentTitle(value.getAppName());
        mBuilder.setContentText(msg);
        mBuilder.setLargeIcon(bitmap);
        mBuilder.setWhen(System.currentTimeMillis());
        // Uses the device's default sound and vibration.
        mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
        mBuilder.setShowWhen(true);
        mBuilder.setAutoCancel(true);
        // 通知バーに登録
        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // Posts under the random id, so earlier notifications normally stay visible.
        notificationManager.notify(id, mBuilder.build());
    }
}
