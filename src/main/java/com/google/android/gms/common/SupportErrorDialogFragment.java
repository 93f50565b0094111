/*
 * Wraps an already built Dialog in a support-library DialogFragment so the fragment manager shows
 * it. newInstance alone fills the dialog and cancel listener, onCreateDialog hands that dialog
 * back, and onCancel passes the fragment's cancel on to the stored listener.
 */
package com.google.android.gms.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.google.android.gms.common.internal.Preconditions;

public final class SupportErrorDialogFragment extends DialogFragment {
    private Dialog dialog = null;
    private DialogInterface.OnCancelListener cancelListener = null;

    public SupportErrorDialogFragment() {
    }

    public static SupportErrorDialogFragment newInstance(Dialog dialog, DialogInterface.OnCancelListener listener) {
        SupportErrorDialogFragment fragment = new SupportErrorDialogFragment();
        Dialog checkedDialog = Preconditions.checkNotNull(dialog, "Cannot display null dialog");
        // The dialog's own cancel and dismiss listeners are cleared because the fragment now
        // receives those events and forwards cancel through onCancel.
        checkedDialog.setOnCancelListener(null);
        checkedDialog.setOnDismissListener(null);
        fragment.dialog = checkedDialog;
        if(listener != null) {
            fragment.cancelListener = listener;
        }

        return fragment;
    }

    @Override
    public final void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // A fragment with no dialog, such as one the system recreated, turns showsDialog off so it
        // never tries to show a null dialog.
        if(this.dialog == null) {
            this.setShowsDialog(false);
        }

        return this.dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        if(this.cancelListener != null) {
            this.cancelListener.onCancel(dialogInterface);
        }

    }
}
