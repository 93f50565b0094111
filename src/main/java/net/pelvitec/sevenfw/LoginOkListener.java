/*
 * OK on the empty-ID warning starts the main activity with an empty ID through the login
 * listener's activity, without saving the ID.
 */
package net.pelvitec.sevenfw;

import android.content.DialogInterface;

final class LoginOkListener implements DialogInterface.OnClickListener {

    final LoginClickListener loginListener;

    LoginOkListener(LoginClickListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DebugLoginActivity.startMainActivity(loginListener.activity, "", true);
    }
}
