/*
 * Checks local push scheduling on a started MainActivity. addLocalPush must set one RTC_WAKEUP
 * alarm per id, due at now plus the delay in seconds. Firing that alarm must make
 * LocalPushReceiver post a notification under the same id, and tapping it opens MainActivity.
 * cancelLocalPush must remove only the alarm with its own id.
 */
package net.pelvitec.sevenfw;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import jp.quadenor.next.asn0026.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: local push through the alarm, LocalPushReceiver and the notification that opens MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class LocalPushTest extends StartedMainActivity {

    /**
     * Both helpers read the shadows fresh from the activity's system services, so every assert
     * sees the alarms and notifications as they stand at that moment.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void alarmFiresANotificationThatOpensMainActivity() {
        long now = System.currentTimeMillis();
        main.addLocalPush(5, 60, "come back");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The delay is in seconds, so 60 gives now + 60000 ms; the 1000 ms slack covers the time
        // between reading the clock and scheduling.
        assertEquals(now + 60000, alarm.getTriggerAtMs(), 1000);

        alarms().fireAlarm(alarm);
        // Idling the main looper runs anything the fired alarm posted there before the
        // notification is read.
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = notifications().getNotification(5);
        assertEquals(main.getString(R.string.app_name), shadowOf(notification).getContentTitle());
        assertEquals("come back", shadowOf(notification).getContentText());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void cancelTakesOnlyItsOwnAlarmAndTheSameIdReplacesTheEarlierOne() {
        main.addLocalPush(1, 30, "one");
        main.addLocalPush(2, 40, "two");
        main.addLocalPush(2, 50, "two again");
        // Three adds leave only two alarms, because the second add for id 2 replaced the first
        // rather than being added beside it.
        assertEquals(2, alarms().getScheduledAlarms().size());
        main.cancelLocalPush(2);
        assertEquals(1, alarms().getScheduledAlarms().size());
        Intent left = shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("one", left.getStringExtra("text"));
        // Cancelling an id that has no alarm changes nothing and does not throw.
        main.cancelLocalPush(3);
        assertEquals(1, alarms().getScheduledAlarms().size());

        // a broadcast with no id posts under -1
        Intent bare = new Intent(main, LocalPushReceiver.class).putExtra("title", "t").putExtra("text", "x");
        new LocalPushReceiver().onReceive(main, bare);
        assertEquals("x", shadowOf(notifications().getNotification(-1)).getContentText());
    }
}
