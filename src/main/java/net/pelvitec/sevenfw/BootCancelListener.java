/*
 * Closes BootActivity when the dialog this listener is attached to is cancelled, for example by
 * back press.
 */
package net.pelvitec.sevenfw;

import android.content.DialogInterface;

final class BootCancelListener implements DialogInterface.OnCancelListener
{
    final BootActivity activity;

    BootCancelListener(BootActivity bootActivity)
    {
        this.activity = bootActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface)
    {
        this.activity.finish();
    }
}
