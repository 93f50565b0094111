// Stand-in for the support library's dialog fragment (android.support.v4.app.c), handing on to the
// platform DialogFragment: c() makes the dialog, a() turns dialog showing off, a(i, String) shows.
package android.support.v4.app;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class c extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return c();
    }

    public Dialog c() {
        return super.onCreateDialog(null);
    }

    public void a() {
        setShowsDialog(false);
    }

    public void a(i manager, String tag) {
        show(manager.manager, tag);
    }
}
