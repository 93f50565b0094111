/*
 * Relaunches BootActivity from a dialog button. When the original launch intent had extras, its
 * "json" extra is carried over.
 */
package net.pelvitec.sevenfw;

import android.content.DialogInterface;
import android.content.Intent;

final class RestartAppListener implements DialogInterface.OnClickListener {

    final BootActivity activity;

    RestartAppListener(BootActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(this.activity.getApplicationContext(), BootActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        // CLEAR_TOP finishes any activities above an existing BootActivity in the task, bringing
        // that instance back to the top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // If launchIntent has extras but no "json" entry, a null extra is put.
        if(BootActivity.launchIntent != null && BootActivity.launchIntent.getExtras() != null) {
            intent.putExtra("json", BootActivity.launchIntent.getStringExtra("json"));
        }

        this.activity.startActivity(intent);
    }
}
