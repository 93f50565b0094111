/*
 * Lets code post the exit-dialog request as a Runnable, which runs showExitDialog on the given
 * activity wherever it is executed.
 */
package net.pelvitec.sevenfw;

/**
 * 終了ダイアログ表示。
 */
final class EndDialogShowRunnable implements Runnable {
    EndDialogShowRunnable(sevenActivity activity) {
        this.activity = activity;
    }
    final sevenActivity activity;

    @Override
    public final void run() {
        // Always passes true, so the false case of showExitDialog is never reached from here.
        this.activity.showExitDialog(true);
    }
}
