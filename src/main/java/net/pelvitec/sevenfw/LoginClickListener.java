/*
 * Starts the main activity with the ID typed on the debug login screen, saving that ID first.
 * Every ASCII and full-width space is stripped from the input. An ID that ends up empty brings up
 * a warning dialog: OK continues with an empty ID, and Cancel stays on the screen.
 */
package net.pelvitec.sevenfw;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import jp.quadenor.next.asn0026.R;

final class LoginClickListener implements View.OnClickListener {

    final DebugLoginActivity activity;

    LoginClickListener(DebugLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Debug.DebugLog.info("sevenActivity", "Start_NoPFLogin");
        String loginId = ((EditText) activity.findViewById(R.id.editText1))
                .getText().toString().replaceAll(" ", "").replaceAll("　", "");
        // Only a non-empty ID is saved. The empty-ID path through LoginOkListener starts the
        // activity without saving.
        if (!loginId.equals("")) {
            DebugLoginActivity.saveDebugId(activity, loginId);
            DebugLoginActivity.startMainActivity(activity, loginId, true);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("WARNING!");
            // The warning, in Japanese, asks whether the ID was left unset and says to press OK to
            // go on with an empty ID.
            builder.setMessage("IDが未確定ではありませんか？\nこのまま空のIDで進む場合はOKを押してください");
            builder.setPositiveButton("OK", new LoginOkListener(this));
            builder.setNegativeButton("Cancel", new LoginCancelListener(this));
            // Not cancelable, so the user must choose OK or Cancel.
            builder.setCancelable(false);
            builder.create().show();
        }
    }
}
