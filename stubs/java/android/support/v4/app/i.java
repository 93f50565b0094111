// Stand-in for the support library's fragment manager (android.support.v4.app.i): holds the
// platform FragmentManager that c.a(i, String) shows a dialog fragment with.
package android.support.v4.app;

import android.app.FragmentManager;

public class i {
    final FragmentManager manager;

    public i(FragmentManager manager) {
        this.manager = manager;
    }
}
