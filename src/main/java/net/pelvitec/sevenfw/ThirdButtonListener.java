/*
 * Reports a click on the dialog's neutral button to nativeDialogDelegate as index 2, the third
 * slot of the buttons array.
 */
package net.pelvitec.sevenfw;

import android.content.DialogInterface;

final class ThirdButtonListener implements DialogInterface.OnClickListener {

    final AlertDialogRunnable dialogRunnable;

    ThirdButtonListener(AlertDialogRunnable dialogRunnable) {
        this.dialogRunnable = dialogRunnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        sevenActivity.nativeDialogDelegate(2);
    }
}
