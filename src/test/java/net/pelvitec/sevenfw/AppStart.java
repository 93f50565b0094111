/*
 * Drives the launch the way a device would: a launcher intent into BootActivity, then the activity
 * it starts, resolved from the intent's class name. Each view of the running window is printed
 * with its id, size and visibility, indented by depth. When the running activity is a
 * sevenActivity, the SDK init the engine would make is called and the main looper idled before the
 * engine's state is printed.
 */
package net.pelvitec.sevenfw;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import jp.renlarix.ndk.SnwNdkNativeConnector;
import jp.renlarix.ndk.SnwNdkValue;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (not a test: the suite leaves it out). Does the host's part and no more:
 * launches BootActivity as the launcher would, starts the activity that it asks for, and
 * prints which activity runs and what is on its screen; then plays the engine's SDK start and
 * prints what the engine handed the Java side.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        // BootActivity looks at external storage at launch, the save migration that BootTest
        // covers, so the storage is reported mounted first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity boot = Robolectric.buildActivity(BootActivity.class, launch).setup().get();
        Intent next = shadowOf(boot).getNextStartedActivity();
        System.out.println("BootActivity finished: " + boot.isFinishing() + ", starts " + next.getComponent().getClassName());
        // setup runs the activity up to visible, so the printed sizes come from a laid-out window.
        Activity running = Robolectric.buildActivity(activityClass(next), next).setup().get();
        System.out.println("Running: " + running.getClass().getName());
        print(running.getWindow().getDecorView(), "  ");
        if (running instanceof sevenActivity) {
            // the engine's call once it runs
            ((sevenActivity) running).snwSdkInitFromJNI();
            // Idling runs whatever the init posted to the main looper before the state is read.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // getInstance is checked for null first, so isInitialized is only consulted once the value
        // object exists.
        System.out.println("Engine's portal version: " + Debug.PORTAL_VERSION
                + ", SDK initialised: " + (SnwNdkValue.getInstance() != null && SnwNdkNativeConnector.isInitialized()));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Prints one line per view and recurses into ViewGroups, adding two spaces per level; for
     * example, a hidden 0x0 view with no id prints as its class name followed by " 0x0 (hidden)".
     */
    private static void print(View view, String indent) {
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                // An id with no resource entry throws, and the fallback prints it in hex instead.
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = " #" + Integer.toHexString(view.getId());
            }
        }
        System.out.println(indent + view.getClass().getSimpleName() + id
                + " " + view.getWidth() + "x" + view.getHeight()
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
