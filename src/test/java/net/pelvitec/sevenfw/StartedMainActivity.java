/*
 * Base for tests that need a running MainActivity. Before each test it resets the engine log,
 * mounts storage and sets the activity up. After each test it pauses, stops and destroys the
 * activity, so subclasses use main and controller without handling the lifecycle.
 */
package net.pelvitec.sevenfw;

import android.os.Environment;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Tests of jobs on a started MainActivity (external storage mounted), which each test ends. */
public abstract class StartedMainActivity {

    protected ActivityController<MainActivity> controller;
    protected MainActivity main;

    @Before
    public void start() {
        Engine.listen();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
