/*
 * Exercises push registration and push delivery against the app's launched main activity, checking
 * results through the native calls that Engine.callsOf records as strings of their argument lists.
 * Registration is run twice: first with no Play services package installed, then with one
 * installed, where an id comes back asynchronously and is compared with a stored one. Delivery
 * follows a broadcast through the receiver into GcmIntentService, which holds a wake lock while it
 * reports the message to the engine and posts a notification.
 */
package jp.renlarix.platform.android.gcm;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.PowerManager;

import net.pelvitec.sevenfw.BootActivity;
import net.pelvitec.sevenfw.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import jp.renlarix.ndk.SnwNdkValue;
import jp.renlarix.platform.android.gcm.handler.GcmNativeHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GcmTest {

    private Application app;
    private Activity main;

    /**
     * Runs before each test; Engine.listen comes first so that the native calls made while
     * launching with the SDK are recorded alongside the test's own.
     */
    @Before
    public void setUp() {
        Engine.listen();
        app = RuntimeEnvironment.getApplication();
        main = Engine.launchWithSdk();
    }

    @Test
    public void registrationHandsANewIdToTheEngineOnceAndDisablesPushWithoutPlayServices() throws Exception {
        // One register, built on a handler bound to the main activity, is reused across all three
        // registration calls, so every result lands in the same recorded call lists.
        GcmRegister register = new GcmRegister(new GcmNativeHandler(main));

        // No com.google.android.gms package exists yet, so registration takes the unavailable
        // path: one disablePushNotification call and a visible dialog.
        register.registration();
        assertEquals(1, Engine.callsOf("GcmNativeHandler.disablePushNotification").size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // A bare PackageInfo with a matching ApplicationInfo is enough for the shadow package
        // manager to report Play services as installed.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        playServices.applicationInfo = new ApplicationInfo();
        playServices.applicationInfo.packageName = playServices.packageName;
        shadowOf(app.getPackageManager()).installPackage(playServices);
        register.registration();
        // The id arrives off the test thread; polling every 10 ms for at most 500 rounds caps the
        // wait at about 5 seconds.
        for (int i = 0; i < 500 && Engine.callsOf("GcmNativeHandler.onSuccess").isEmpty(); i++) {
            Thread.sleep(10);
        }
        List<String> ids = Engine.callsOf("GcmNativeHandler.onSuccess");
        // A recorded call looks like ("…") wrapping a 36-character id of hex digits and dashes;
        // exactly one such call must exist.
        assertTrue(ids.toString(), ids.size() == 1 && ids.get(0).matches("\\(\"[-0-9a-f]{36}\"\\)"));

        // the engine stores the id it was handed; the same app version then registers nothing new
        SnwNdkValue.getInstance().storeRegistrationId(ids.get(0).substring(2, 38));
        // The stored value was substring(2, 38) of the recorded call, which skips the opening
        // parenthesis and quote and keeps the 36 id characters; with it stored, the second
        // onSuccess carries an empty string.
        register.registration();
        assertEquals("(\"\")", Engine.callsOf("GcmNativeHandler.onSuccess").get(1));

        // the task started on its own compares the fresh id with the stored one too
        new GcmRegister(new GcmNativeHandler(main)).registrerTask();
        // Waits for a third onSuccess, which must again hold a full 36-character id rather than
        // the empty one.
        for (int i = 0; i < 500 && Engine.callsOf("GcmNativeHandler.onSuccess").size() < 3; i++) {
            Thread.sleep(10);
        }
        assertTrue(Engine.callsOf("GcmNativeHandler.onSuccess").get(2).matches("\\(\"[-0-9a-f]{36}\"\\)"));
    }

    /** Delivers a push broadcast and runs the service that the receiver started, on the service's own thread. */
    private Intent push(String messageType) {
        // The category is the app's own package so the app's receiver matches; leaving
        // message_type out when it is null is how the plain-message case is sent.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("message", "hello");
        if (messageType != null) {
            intent.putExtra("message_type", messageType);
        }
        // The broadcast reaches the receiver only when the main looper is idled.
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        // By now the receiver must have started GcmIntentService and acquired a wake lock that is
        // still held.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // startCommand with flags 0 and start id 1 hands the started intent to the service, whose
        // work is queued on its own looper.
        GcmIntentService service = Robolectric.buildService(GcmIntentService.class, started).create().startCommand(0, 1).get();
        // That looper sits in the private mServiceLooper field; idling it runs the queued work
        // synchronously on the test thread.
        shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
        return started;
    }

    @Test
    public void pushTellsTheEnginePostsANotificationThatOpensTheAppAndReleasesTheWakeLock() {
        push(null);

        // The engine callback's argument carries the extras in key=value form, so message=hello
        // shows the message text got through.
        assertTrue(Engine.callsOf("SnwNdkNativeConnector.callPushNotificationCallback").get(0).contains("message=hello"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("hello", shadowOf(notification).getContentText());
        // The notification's content intent targets BootActivity, so tapping it opens the app
        // through its boot screen.
        assertEquals(BootActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The service releases the wake lock once its work is done.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // any other message type only releases the wake lock
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        // A second push acquires a new wake lock object, which the inequality with first shows;
        // both counts staying at 1 prove nothing else ran.
        push("deleted_messages");
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(first != ShadowPowerManager.getLatestWakeLock());
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertEquals(1, Engine.callsOf("SnwNdkNativeConnector.callPushNotificationCallback").size());
    }
}
