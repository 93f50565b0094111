/*
 * Click handler for a dialog's OK button. ExitOnCancelListener gives cancelling the dialog the
 * same exit path, and the debug log line is written before shutdown begins.
 */
package net.pelvitec.sevenfw;

import android.content.DialogInterface;

/**
 * OK exits the app: disableNativeCalls first, then finish.
 */
final class PushOkListener implements DialogInterface.OnClickListener {

    final sevenActivity activity;

    PushOkListener(sevenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Debug.DebugLog.debug("AlertDialog", "push ok");
        // Runs before finish, in the same order ExitOnCancelListener uses.
        sevenActivity.disableNativeCalls(this.activity);
        this.activity.finish();
    }
}
