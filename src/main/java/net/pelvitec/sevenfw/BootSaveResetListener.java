/*
 * Dialog click handler that wipes saved data and restarts. It makes sure an internal save
 * directory exists, deletes the files in the external save directory and then that directory
 * itself, and starts BootActivity again. The "json" extra from the intent BootActivity was
 * launched with is copied onto the restart intent.
 */
package net.pelvitec.sevenfw;

import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;

/**
 * セーブデータを削除してBootActivityを再起動するダイアログリスナー。
 */
final class BootSaveResetListener implements DialogInterface.OnClickListener {
    final BootActivity activity;

    BootSaveResetListener(BootActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // mkdir returns false without throwing when the directory already exists, so repeat clicks
        // do no harm.
        new File(this.activity.getInternalPath() + "save").mkdir();
        File externalSaveDir = new File(this.activity.getExternalPath() + "save");
        if (externalSaveDir.exists()) {
            // listFiles returns null on an I/O error; entries are deleted first because
            // File.delete only removes a directory once it is empty.
            File[] files = externalSaveDir.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    files[i].delete();
                }
            }
            externalSaveDir.delete();
        }

        Intent restartIntent = new Intent(this.activity.getApplicationContext(), BootActivity.class);
        restartIntent.setAction(Intent.ACTION_MAIN);
        // Drops the activities above BootActivity on restart.
        restartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The extra is copied only when a launch intent exists and carries any extras; if those
        // extras have no "json" key, a null string is put.
        if (BootActivity.launchIntent != null &&
                BootActivity.launchIntent.getExtras() != null) {
            restartIntent.putExtra("json",
                BootActivity.launchIntent.getStringExtra("json"));
        }
        this.activity.startActivity(restartIntent);
    }
}
