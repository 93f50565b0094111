/*
 * Reports a click on the dialog's positive button to nativeDialogDelegate as index 0, matching
 * that button's slot in the buttons array.
 */
package net.pelvitec.sevenfw;

import android.content.DialogInterface;

final class FirstButtonListener implements DialogInterface.OnClickListener {

    final AlertDialogRunnable dialogRunnable;

    FirstButtonListener(AlertDialogRunnable dialogRunnable) {
        this.dialogRunnable = dialogRunnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        sevenActivity.nativeDialogDelegate(0);
    }
}
