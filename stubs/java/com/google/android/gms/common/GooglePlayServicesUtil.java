// Stand-in for Play services' GooglePlayServicesUtil: the same checks as the stand-in e.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        return e.a(context);
    }

    public static boolean isUserRecoverableError(int status) {
        return e.a(status);
    }

    public static Dialog getErrorDialog(int status, Activity activity, int requestCode) {
        return e.a(status, activity, requestCode);
    }
}
