/*
 * Runs BootActivity against real files and launch intents. It covers the move of the external save
 * directory into the internal one, the error dialog's cancel, retry and delete buttons when a copy
 * fails, the hand-over of a "json" extra to the engine and to MainActivity, and the debug flags.
 * Every test starts with Engine listening and external storage mounted, and checks results through
 * started intents, files on disk and recorded native calls.
 */
package net.pelvitec.sevenfw;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** BootActivity: the save migration at launch and the hand-over of a "json" launch. */
@RunWith(RobolectricTestRunner.class)
public class BootTest {

    /**
     * Runs before each test, so call lists and storage state start the same for every test.
     */
    @Before
    public void mount() {
        Engine.listen();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * setup runs the whole launch lifecycle, so migration, dialogs and the next started activity
     * all happen inside this call.
     */
    private static BootActivity launch(Intent intent) {
        return Robolectric.buildActivity(BootActivity.class, intent).setup().get();
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /**
     * Both tests and BootActivity use the "save" directory under the activity's external or
     * internal path.
     */
    private static File save(BootActivity boot, boolean external) {
        return new File((external ? boot.getExternalPath() : boot.getInternalPath()) + "save");
    }

    private static void write(File file, String text) throws Exception {
        // Creating the parents lets the first file create the save directory itself.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Dialog button clicks post their work to the main looper; idling runs it before the
     * assertions.
     */
    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Takes the most recent dialog and fails unless it is the play-data error, so a launch that
     * showed some other dialog is caught here.
     */
    private static AlertDialog playDataError() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("プレイデータエラー", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    @Test
    public void externalSavesMoveIntoTheInternalSave() throws Exception {
        // Built without setup, the probe never runs onCreate; it only yields the external path so
        // files can be placed before the real launch.
        BootActivity probe = Robolectric.buildActivity(BootActivity.class, launcher()).get();
        File external = save(probe, true);
        write(new File(external, "slot1.dat"), "coins=777");
        write(new File(external, "slot2.dat"), "medals=3");

        // The real launch copies both files into the internal save, removes the external
        // directory, starts MainActivity and finishes.
        BootActivity boot = launch(launcher());

        File internal = save(boot, false);
        assertEquals("coins=777", read(new File(internal, "slot1.dat")));
        assertEquals("medals=3", read(new File(internal, "slot2.dat")));
        assertFalse(external.exists());
        assertEquals(MainActivity.class.getName(),
                shadowOf(boot).getNextStartedActivity().getComponent().getClassName());
        assertTrue(boot.isFinishing());
    }

    @Test
    public void aFailedCopyOffersRetryDeleteAndCancel() throws Exception {
        BootActivity probe = Robolectric.buildActivity(BootActivity.class, launcher()).get();
        File external = save(probe, true);
        write(new File(external, "slot1.dat"), "coins=777");
        // A link to nothing: it is listed but cannot be copied.
        Files.createSymbolicLink(new File(external, "slot2.dat").toPath(), new File(external, "gone").toPath());

        // cancel finishes and leaves both saves as they were
        BootActivity first = launch(launcher());
        // The second entry links to a missing target, so the copy fails and the error dialog
        // appears.
        playDataError().cancel();
        idle();
        assertTrue(first.isFinishing());
        // After cancel no internal save directory has been created at all.
        assertFalse(save(first, false).exists());
        assertTrue(new File(external, "slot1.dat").exists());

        // retry restarts BootActivity, carrying the json of the launch
        BootActivity second = launch(new Intent(launcher()).putExtra("json", "{\"a\":1}"));
        // The positive button retries; its restart carries exactly FLAG_ACTIVITY_CLEAR_TOP, as
        // flags are compared whole, plus the original json.
        playDataError().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent restart = shadowOf(second).getNextStartedActivity();
        assertEquals(BootActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, restart.getFlags());
        assertEquals("{\"a\":1}", restart.getStringExtra("json"));

        // delete removes the external save and restarts; the restart then goes on to MainActivity
        BootActivity third = launch(restart);
        // The negative button deletes; it removes the external save and again restarts
        // BootActivity.
        playDataError().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(external.exists());
        Intent again = shadowOf(third).getNextStartedActivity();
        assertEquals(BootActivity.class.getName(), again.getComponent().getClassName());
        // With no external save left, the fourth launch goes to MainActivity; list() returning an
        // empty array, not null, shows the internal directory exists and is empty.
        BootActivity fourth = launch(again);
        assertEquals(MainActivity.class.getName(),
                shadowOf(fourth).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Arrays.asList(), Arrays.asList(save(fourth, false).list()));
    }

    @Test
    public void aJsonLaunchReachesTheEngineAndDropsTheOpenWebView() {
        // A json launch hands the string to the engine once and forwards it to MainActivity as the
        // same extra.
        BootActivity boot = launch(new Intent(launcher()).putExtra("json", "{\"scene\":\"slot\"}"));
        assertEquals(Arrays.asList("(\"{\"scene\":\"slot\"}\")"), Engine.callsOf("BootActivity.nativeSetReciveData"));
        Intent next = shadowOf(boot).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("{\"scene\":\"slot\"}", next.getStringExtra("json"));

        // MainActivity's first resume hands the json on once more and takes it off the intent
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        // setup includes the first resume, which makes the second engine call and removes the
        // extra so later resumes do not resend it.
        MainActivity main = controller.get();
        assertEquals(2, Engine.callsOf("BootActivity.nativeSetReciveData").size());
        assertNull(main.getIntent().getStringExtra("json"));

        // with a web view open, a new json launch drops it on resume
        main.startWebView("http://127.0.0.1:1/page", null, 0, 0);
        // The web view is created through work on the main looper, so it is idled before the
        // check.
        shadowOf(main.getMainLooper()).idle();
        assertTrue(main.webView != null);
        // A new intent with another json, delivered between pause and resume, makes the resume
        // drop the web view and pass the new json as the third call.
        controller.pause().newIntent(new Intent(next).putExtra("json", "{\"scene\":\"title\"}")).resume();
        assertNull(main.webView);
        assertEquals("(\"{\"scene\":\"title\"}\")", Engine.callsOf("BootActivity.nativeSetReciveData").get(2));
        // Runs the controller's lifecycle to its end once the checks are done.
        controller.pause().stop().destroy();
    }

    @Test
    public void debugFlagsLeadToTheDebugLoginUnlessJsonCarriesTheSettings() {
        // FORCE_APP_CONNECT and removeSurfaceFlag are static, so the finally block resets both for
        // the tests that follow.
        Debug.FORCE_APP_CONNECT = true;
        try {
            BootActivity plain = launch(launcher());
            assertEquals(DebugLoginActivity.class.getName(),
                    shadowOf(plain).getNextStartedActivity().getComponent().getClassName());

            // With json present, boot goes to MainActivity instead: xwalk is passed on, connect is
            // consumed and not forwarded, surface sets removeSurfaceFlag, and the extras lead to
            // the two native flag calls, each with 1.
            BootActivity withJson = launch(new Intent(launcher()).putExtra("json", "{}")
                    .putExtra("xwalk", true).putExtra("connect", true).putExtra("surface", true).putExtra("flag", true));
            Intent next = shadowOf(withJson).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(next.getBooleanExtra("xwalk", false));
            assertFalse(next.hasExtra("connect"));
            assertTrue(Debug.removeSurfaceFlag);
            assertEquals(Arrays.asList("(1)"), Engine.callsOf("DebugLoginActivity.nativeSetDebugConnectCheckFlag"));
            assertEquals(Arrays.asList("(1)"), Engine.callsOf("sevenActivity.nativeDebugNoPFLoginFlag"));
        } finally {
            Debug.FORCE_APP_CONNECT = false;
            Debug.removeSurfaceFlag = false;
        }
    }
}
