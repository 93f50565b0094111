/*
 * Closing the end dialog only clears the native showing flag. Unlike the other end-dialog
 * listeners, it neither changes scene nor finishes the activity.
 */
package net.pelvitec.sevenfw;

import android.content.DialogInterface;

final class EndDialogCloseListener implements DialogInterface.OnClickListener {

    final sevenActivity activity;

    EndDialogCloseListener(sevenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        sevenActivity.nativeShowingEndDialog(false);
    }
}
