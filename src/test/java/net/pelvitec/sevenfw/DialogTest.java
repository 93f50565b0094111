/*
 * Tests the dialogs and the text field that MainActivity opens for the engine, and what each one
 * reports back through the Engine log. The engine's dialog takes a title, a message and
 * DialogButton labels. The first three labels fill the positive, negative and neutral buttons, and
 * the clicked button reports its index to nativeDialogDelegate. The end dialog reports whether it
 * is showing through nativeShowingEndDialog, and the text field sends its text to
 * textFieldCallback on Enter. Showing and hiding are posted, so each step idles the main looper
 * before it checks.
 */
package net.pelvitec.sevenfw;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;

import jp.quadenor.next.asn0026.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dialogs and the text field that the engine opens on MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class DialogTest {

    private MainActivity main;

    @Before
    public void launch() {
        Engine.listen();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void idle() {
        shadowOf(main.getMainLooper()).idle();
    }

    /**
     * Button handlers and the dismissal run on the main looper, so it is idled after every click.
     */
    private void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * Only each label is set; the other DialogButton fields keep their defaults.
     */
    private static sevenActivity.DialogButton[] buttons(String... labels) {
        sevenActivity.DialogButton[] buttons = new sevenActivity.DialogButton[labels.length];
        for (int i = 0; i < labels.length; i++) {
            buttons[i] = new sevenActivity.DialogButton();
            buttons[i].label = labels[i];
        }
        return buttons;
    }

    private boolean keyboardShown() {
        return shadowOf((InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible();
    }

    @Test
    public void theEngineShowsTheEndDialog() {
        // The end dialog is posted, so nothing shows until the looper idles.
        main.callShowEndDialog();
        idle();
        AlertDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("確認", shadowOf(dialog).getTitle().toString());
        assertEquals("離席してアプリを終了しますか？\n※長時間放置すると強制的に精算状態となります。", shadowOf(dialog).getMessage().toString());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        // Showing reports 1 and closing reports 0. The negative button closes the dialog without
        // finishing the activity.
        assertEquals(Arrays.asList("(1)", "(0)"), Engine.callsOf("sevenActivity.nativeShowingEndDialog"));
    }

    @Test
    public void eachButtonOfTheEnginesDialogReportsItsIndex() {
        int[] order = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
        // A new dialog is opened on each pass; positive, negative and neutral report indexes 0, 1
        // and 2 in turn.
        for (int which : order) {
            main.showDialog("お知らせ", "メンテナンス中です", buttons("はい", "いいえ", "あとで"));
            idle();
            AlertDialog dialog = latestDialog();
            assertEquals("お知らせ", shadowOf(dialog).getTitle().toString());
            assertEquals("メンテナンス中です", shadowOf(dialog).getMessage().toString());
            click(dialog, which);
            assertFalse(dialog.isShowing());
        }
        assertEquals(Arrays.asList("(0)", "(1)", "(2)"), Engine.callsOf("sevenActivity.nativeDialogDelegate"));
    }

    @Test
    public void dialogsLeaveOutBlankTextsAndExtraButtonsAndCannotBeCancelled() {
        // An empty title, a null message and four labels. The blank texts are left out, and the
        // fourth label gets no button because an AlertDialog has only three button slots.
        main.showDialog("", null, buttons("OK", "NG", "?", "unused"));
        idle();
        AlertDialog dialog = latestDialog();
        assertEquals("", String.valueOf(shadowOf(dialog).getTitle()));
        assertEquals("", String.valueOf(shadowOf(dialog).getMessage()));
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("?", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        // The dialog can't be cancelled, so it closes only through a button, and every close
        // reports an index.
        assertFalse(shadowOf(dialog).isCancelable());

        // one button only: just the positive one
        main.showDialog("t", "m", buttons("OK"));
        idle();
        // With one label, the negative slot stays hidden.
        assertEquals(android.view.View.GONE, latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void theTextFieldHandsItsTextToTheEngineOnEnter() {
        main.showTextField();
        idle();
        EditText field = (EditText) main.findViewById(R.id.TextField);
        // Showing adds the field's view to rootLayout, gives the field focus and opens the soft
        // keyboard.
        assertTrue(main.rootLayout.indexOfChild(main.editTextView) >= 0);
        assertTrue(field.hasFocus());
        assertTrue(keyboardShown());

        field.setText("ななせ777");
        main.findViewById(R.id.EnterBtn).performClick();
        // Enter sends the text unchanged, then clears the field, removes its view, hides the
        // keyboard and resets textFieldShowing.
        assertEquals(Arrays.asList("(\"ななせ777\")"), Engine.callsOf("sevenActivity.textFieldCallback"));
        assertEquals("", field.getText().toString());
        assertEquals(-1, main.rootLayout.indexOfChild(main.editTextView));
        assertFalse(keyboardShown());
        assertFalse(main.textFieldShowing);
    }

    @Test
    public void hideTextFieldClosesItWithoutTextAndOnlyWhenShown() {
        main.showTextField();
        idle();
        ((EditText) main.findViewById(R.id.TextField)).setText("draft");
        // hideTextField removes the field without sending the draft text it held.
        main.hideTextField();
        idle();
        assertEquals(-1, main.rootLayout.indexOfChild(main.editTextView));
        assertFalse(keyboardShown());
        assertEquals(Arrays.asList(), Engine.callsOf("sevenActivity.textFieldCallback"));

        // a second hide has nothing to post
        main.hideTextField();
        // textFieldShowing is already false, so the second hide posts nothing and the looper stays
        // idle.
        assertTrue(shadowOf(main.getMainLooper()).isIdle());
    }
}
