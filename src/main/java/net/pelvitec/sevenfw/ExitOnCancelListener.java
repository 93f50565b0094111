package net.pelvitec.sevenfw;

import android.content.DialogInterface;

/**
 * Cancelling the dialog exits the same way PushOkListener's OK does: disableNativeCalls first,
 * then finish.
 */
final class ExitOnCancelListener implements DialogInterface.OnCancelListener {

    final sevenActivity activity;

    ExitOnCancelListener(sevenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        Debug.DebugLog.debug("AlertDialog", "push out side");
        sevenActivity.disableNativeCalls(this.activity);
        this.activity.finish();
    }
}
