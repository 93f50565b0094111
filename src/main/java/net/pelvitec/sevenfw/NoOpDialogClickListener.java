/*
 * Dialog click listener whose onClick ignores the dialog and the button index; it only keeps the
 * activity it was built with.
 */
package net.pelvitec.sevenfw;

/**
 * 何もしないダイアログ用リスナー。
 */
final class NoOpDialogClickListener implements android.content.DialogInterface.OnClickListener {
    NoOpDialogClickListener(sevenActivity activity) {
        this.activity = activity;
    }
    final sevenActivity activity;

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        // Do nothing
    }
}
