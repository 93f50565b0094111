/*
 * Turns a broadcast into a status-bar notification: the intent's id, title and text become the
 * notification id, title, ticker and body, and tapping it opens MainActivity and dismisses the
 * notification.
 */
package net.pelvitec.sevenfw;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import jp.quadenor.next.asn0026.R;

public class LocalPushReceiver extends BroadcastReceiver
{
    public void onReceive(Context context, Intent intent)
    {
        // A missing id gives -1, so broadcasts without an id all share and replace one
        // notification; a repeated id likewise replaces the earlier notification.
        int id = intent.getIntExtra(
                    "id",
                    -1);
        String title = intent.getStringExtra("title");
        String text = intent.getStringExtra("text");
        Intent launchIntent = new Intent(context, MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification reuse one
        // PendingIntent, which always launches the same extra-free MainActivity intent.
        PendingIntent pending = PendingIntent.getActivity(
                                    context,
                                    0,
                                    launchIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentIntent(pending);
        builder.setTicker(text);
        builder.setSmallIcon(R.drawable.icon);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setWhen(System.currentTimeMillis());
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        builder.setAutoCancel(true);
        Notification notification = builder.build();
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id,
                                   notification);
    }
}
