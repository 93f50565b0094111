/*
 * Tests the debug login screen that BootActivity opens when Debug.DEBUG is set and the device is
 * marked unsupported. Saved ids live in the "debug_id" shared preferences: debug_id_list holds a
 * comma-joined list and debug_id holds the last id used. The screen fills its spinner and id field
 * from these and writes them back on login. Logging in starts MainActivity with the id and flags
 * as extras, reports the check boxes and the login flag to the engine, and finishes the screen. A
 * test may open several screens in turn, so saved ids carry from one to the next.
 */
package net.pelvitec.sevenfw;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;

import jp.quadenor.next.asn0026.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The debug login screen that BootActivity opens in debug builds. */
@RunWith(RobolectricTestRunner.class)
public class DebugLoginTest {

    @Before
    public void debugBuild() {
        Engine.listen();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Both settings are static and are not reset afterwards. With them, BootActivity starts
        // DebugLoginActivity, as open() asserts.
        Debug.DEBUG = true;
        SevenApplication.setSupportedDevice(false);
    }

    /** BootActivity's launch in a debug build, and the screen it asks for. */
    private static DebugLoginActivity open() {
        // BootActivity starts from the launcher intent. The intent it starts next is then used to
        // build the login screen, so whatever extras it carries reach the screen.
        BootActivity boot = Robolectric.buildActivity(BootActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent next = shadowOf(boot).getNextStartedActivity();
        assertEquals(DebugLoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DebugLoginActivity.class, next).setup().get();
    }

    private static EditText idField(DebugLoginActivity login) {
        return (EditText) login.findViewById(R.id.editText1);
    }

    private static String savedList() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("debug_id", Context.MODE_PRIVATE)
                .getString("debug_id_list", null);
    }

    @Test
    public void aSavedIdIsPickedAndLoginStartsMainActivityWithTheChecks() {
        // commit writes at once, so the screen can read both keys during setup.
        RuntimeEnvironment.getApplication().getSharedPreferences("debug_id", Context.MODE_PRIVATE).edit()
                .putString("debug_id_list", "alice,bob").putString("debug_id", "bob").commit();
        DebugLoginActivity login = open();
        Spinner spinner = (Spinner) login.findViewById(R.id.spinner1);
        // The spinner has one entry per comma-separated id. The field starts with the last id
        // used, "bob", not with the first entry.
        assertEquals(2, spinner.getCount());
        assertEquals("bob", idField(login).getText().toString());

        spinner.setSelection(0);
        // The selection reaches its listener only once the main looper runs; the listener then
        // copies the chosen id into the field.
        shadowOf(login.getMainLooper()).idle();
        assertEquals("alice", idField(login).getText().toString());

        ((CheckBox) login.findViewById(R.id.show_memory)).setChecked(true);
        ((CheckBox) login.findViewById(R.id.connect_error_ignored)).setChecked(true);
        login.findViewById(R.id.button3).performClick();

        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("alice", main.getStringExtra("id"));
        // flag is true after a login with an id, the memory box becomes the memory extra, and
        // xwalk stays false. The connect-error box is reported to the engine as 1.
        assertTrue(main.getBooleanExtra("flag", false));
        assertTrue(main.getBooleanExtra("memory", false));
        assertFalse(main.getBooleanExtra("xwalk", true));
        assertEquals(Arrays.asList("(1)"), Engine.callsOf("DebugLoginActivity.nativeSetDebugConnectCheckFlag"));
        assertEquals(Arrays.asList("(1)"), Engine.callsOf("sevenActivity.nativeDebugNoPFLoginFlag"));
        assertTrue(login.isFinishing());
        // The id used is stored as the last one, so the next launch shows it first.
        assertEquals("alice", RuntimeEnvironment.getApplication().getSharedPreferences("debug_id", Context.MODE_PRIVATE)
                .getString("debug_id", null));
    }

    @Test
    public void newIdsAreAddedAnEmptyIdIsConfirmedAndTheSecondButtonLogsInWithNoId() {
        // a new id (spaces dropped) joins the saved list
        DebugLoginActivity first = open();
        // The trailing character is a full-width space, so the trim removes more than ASCII
        // spaces.
        idField(first).setText(" carol　");
        first.findViewById(R.id.button3).performClick();
        assertEquals("carol", shadowOf(first).getNextStartedActivity().getStringExtra("id"));
        // The first new id makes the list "carol" on its own; later ids are appended after a
        // comma, in the order they are used.
        assertEquals("carol", savedList());
        DebugLoginActivity second = open();
        assertEquals("carol", idField(second).getText().toString());
        idField(second).setText("dave");
        second.findViewById(R.id.button3).performClick();
        assertEquals("dave", shadowOf(second).getNextStartedActivity().getStringExtra("id"));
        assertEquals("carol,dave", savedList());

        // an empty id asks first: cancel stays, OK goes on with "" (not saved)
        DebugLoginActivity third = open();
        idField(third).setText(" ");
        // An id that is blank after trimming opens a confirmation dialog instead of starting
        // MainActivity.
        third.findViewById(R.id.button3).performClick();
        AlertDialog warning = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("WARNING!", shadowOf(warning).getTitle().toString());
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Dialog button handlers run only when the looper idles. Cancel leaves the screen open and
        // starts nothing.
        shadowOf(third.getMainLooper()).idle();
        assertNull(shadowOf(third).getNextStartedActivity());
        assertFalse(third.isFinishing());
        third.findViewById(R.id.button3).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(third.getMainLooper()).idle();
        Intent empty = shadowOf(third).getNextStartedActivity();
        assertEquals("", empty.getStringExtra("id"));
        assertTrue(empty.getBooleanExtra("flag", false));
        // The confirmed empty login still sets flag, but the saved list stays unchanged.
        assertEquals("carol,dave", savedList());

        // the second button: no id, no login flag
        DebugLoginActivity fourth = open();
        fourth.findViewById(R.id.button2).performClick();
        Intent noId = shadowOf(fourth).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), noId.getComponent().getClassName());
        assertEquals("", noId.getStringExtra("id"));
        assertFalse(noId.getBooleanExtra("flag", true));
        // nativeDebugNoPFLoginFlag across this test: 1 for each of the three logins from the login
        // button, then 0 for the second button.
        assertEquals(Arrays.asList("(1)", "(1)", "(1)", "(0)"), Engine.callsOf("sevenActivity.nativeDebugNoPFLoginFlag"));
    }
}
