package com.google.android.gms.common;

import android.app.Dialog;
import android.content.DialogInterface;

public final class f extends android.support.v4.app.c {
    private Dialog Y = null;
    private DialogInterface.OnCancelListener Z = null;

    public f() {
    }

    public static f a(Dialog dialog, DialogInterface.OnCancelListener listener) {
        f fragment = new f();
        Dialog checkedDialog = (Dialog)com.google.android.gms.common.internal.an.a(dialog, "Cannot display null dialog");
        checkedDialog.setOnCancelListener(null);
        checkedDialog.setOnDismissListener(null);
        fragment.Y = checkedDialog;
        if(listener != null) {
            fragment.Z = listener;
        }

        return fragment;
    }

    @Override
    public final void a(android.support.v4.app.i manager, String tag) {
        super.a(manager, tag);
    }

    @Override
    public final Dialog c() {
        if(this.Y == null) {
            this.a();
        }

        return this.Y;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        if(this.Z != null) {
            this.Z.onCancel(dialogInterface);
        }

    }
}
