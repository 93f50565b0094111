package net.pelvitec.sevenfw;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.quadenor.next.asn0026.R;

public class LocalPushReceiver extends BroadcastReceiver
{
    /**
     * Posts a notification built from the intent's id, title and text extras. Tapping it opens
     * MainActivity.
     */
    public void onReceive(Context context, Intent intent)
    {
        // A missing id defaults to -1. Posting again with the same id replaces the earlier
        // notification.
        int id = intent.getIntExtra(
                    "id",
                    -1);
        String title = intent.getStringExtra("title");
        String text = intent.getStringExtra("text");
        Intent launchIntent = new Intent(context, MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification here share one
        // PendingIntent.
        PendingIntent pending = PendingIntent.getActivity(
                                    context,
                                    0,
                                    launchIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
        android.support.v4.app.u.d builder = new android.support.v4.app.u.d(context);
        builder.a(pending);
        builder.c(text);
        builder.a(R.drawable.icon);
        builder.a(title);
        builder.b(text);
        long time = System.currentTimeMillis();
        builder.a(time);
        builder.b(1);
        builder.b();
        Notification notification = builder.c();
        NotificationManager notificationManager = (NotificationManager)context.getSystemService("notification");
        notificationManager.notify(id,
                                   notification);
    }
}
