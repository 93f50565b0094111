/*
 * Checks a normal launch. BootActivity, started from the launcher intent with storage mounted,
 * starts MainActivity and finishes itself. MainActivity, built from that intent, calls JNIonCreate
 * once with the package name as its first argument. It puts a SurfaceView first in its content
 * root and reaches nativeOnResume once.
 */
package net.pelvitec.sevenfw;

import android.content.Intent;
import android.os.Environment;
import android.view.SurfaceView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void bootHandsOverToMainActivityWhichReachesTheEngine() {
        Engine.listen();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BootActivity boot = Robolectric.buildActivity(BootActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent next = shadowOf(boot).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(boot.isFinishing());

        // MainActivity is built from BootActivity's own intent, so any extras that BootActivity
        // set carry through.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(1, Engine.callsOf("sevenActivity.JNIonCreate").size());
        // The string check matches only the start of the argument list, so later arguments can
        // change freely.
        assertTrue(Engine.callsOf("sevenActivity.JNIonCreate").get(0).startsWith("(\"jp.quadenor.next.asn0026\""));
        // The content frame's first child is the activity's root layout, and the SurfaceView must
        // be that layout's first child.
        ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(root.getChildAt(0) instanceof SurfaceView);
        // setup takes the activity through resume, so exactly one resume call reaches the engine.
        assertEquals(1, Engine.callsOf("sevenActivity.nativeOnResume").size());
    }
}
