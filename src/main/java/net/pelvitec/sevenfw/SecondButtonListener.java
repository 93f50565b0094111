/*
 * Handles the dialog's negative button. With debugging on, an existing secondWebView is removed
 * from the web container and the native title-scene step runs. Otherwise an existing webView is
 * released, removed and nulled before that step. When the chosen view is absent, index 1 goes to
 * nativeDialogDelegate, as the other buttons do.
 */
package net.pelvitec.sevenfw;

import android.content.DialogInterface;

final class SecondButtonListener implements DialogInterface.OnClickListener {

    final AlertDialogRunnable dialogRunnable;

    SecondButtonListener(AlertDialogRunnable dialogRunnable) {
        this.dialogRunnable = dialogRunnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // debugEnabled decides which web view this button closes.
        if (SevenApplication.debugEnabled) {
            if (this.dialogRunnable.activity.secondWebView != null) {
                if (!SevenApplication.debugEnabled) {
                    this.dialogRunnable.activity.secondWebView.release();
                }

                this.dialogRunnable.activity.webContainer.removeView(this.dialogRunnable.activity.secondWebView);
                if (!SevenApplication.debugEnabled) {
                    this.dialogRunnable.activity.secondWebView = null;
                }

                sevenActivity.nativeNextTitleSecen();
            } else {
                sevenActivity.nativeDialogDelegate(1);
            }
        } else if (this.dialogRunnable.activity.webView != null) {
            // Released before removal and then set to null, so later code sees no web view.
            this.dialogRunnable.activity.webView.release();
            this.dialogRunnable.activity.webContainer.removeView(this.dialogRunnable.activity.webView);
            this.dialogRunnable.activity.webView = null;
            sevenActivity.nativeNextTitleSecen();
        } else {
            sevenActivity.nativeDialogDelegate(1);
        }

    }
}
