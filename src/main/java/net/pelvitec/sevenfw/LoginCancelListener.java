/*
 * Cancel on the empty-ID warning does nothing beyond the dialog closing. The user stays on the
 * login screen to enter an ID.
 */
package net.pelvitec.sevenfw;

import android.content.DialogInterface;

final class LoginCancelListener implements DialogInterface.OnClickListener {

    final LoginClickListener loginListener;

    LoginCancelListener(LoginClickListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
