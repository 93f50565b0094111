package net.pelvitec.sevenfw;

import android.content.DialogInterface;

/**
 * OK exits the app: exitActivity first, then finish.
 */
final class PushOkListener implements DialogInterface.OnClickListener {

    final sevenActivity activity;

    PushOkListener(sevenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Debug.DebugLog.debug("AlertDialog", "push ok");
        sevenActivity.exitActivity(this.activity);
        this.activity.finish();
    }
}
