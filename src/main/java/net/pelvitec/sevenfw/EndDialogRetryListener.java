/*
 * Button handler for the end dialog whose only outcome is requestFinish on the activity it was
 * given. It never checks simulation or tutorial mode as EndDialogListener does.
 */
package net.pelvitec.sevenfw;

import android.content.DialogInterface;

/**
 * Clears the showing flag, then calls requestFinish whatever the mode.
 */
final class EndDialogRetryListener implements DialogInterface.OnClickListener {

    final sevenActivity activity;

    EndDialogRetryListener(sevenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The flag is cleared first, the same order the other end-dialog listeners use.
        sevenActivity.nativeShowingEndDialog(false);
        sevenActivity.requestFinish(this.activity);
    }
}
