/*
 * On click, logs the action, saves an empty debug id for DebugLoginActivity and then starts the
 * main activity with an empty id and false.
 */
package net.pelvitec.sevenfw;

import android.view.View;

final class DebugLoginClickListener implements View.OnClickListener
{
    final DebugLoginActivity activity;

    DebugLoginClickListener(DebugLoginActivity debugLoginActivity)
    {
        this.activity = debugLoginActivity;
    }

    @Override
    public final void onClick(View view)
    {
        Debug.DebugLog.info("sevenActivity", "Start_PFID");
        DebugLoginActivity.saveDebugId(this.activity, "");
        DebugLoginActivity.startMainActivity(this.activity, "", false);
    }
}
