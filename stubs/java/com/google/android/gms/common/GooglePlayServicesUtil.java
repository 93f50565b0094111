// Stand-in for Play services' availability checks (com.google.android.gms.common.GooglePlayServicesUtil).
// Availability is read from the device: SUCCESS when the Play services package is installed, else
// SERVICE_MISSING, which the user can mend by installing it (the error dialog says so).
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

public class GooglePlayServicesUtil {
    static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    public static int isGooglePlayServicesAvailable(Context context) {
        try {
            // Only installation is checked; the real check also answers
            // SERVICE_VERSION_UPDATE_REQUIRED or SERVICE_DISABLED for an outdated or disabled
            // package.
            context.getPackageManager().getPackageInfo(PLAY_SERVICES_PACKAGE, 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException notInstalled) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }

    public static boolean isUserRecoverableError(int status) {
        return status == ConnectionResult.SERVICE_MISSING;
    }

    public static Dialog getErrorDialog(int status, Activity activity, int requestCode) {
        return getErrorDialog(status, activity, requestCode, null);
    }

    public static Dialog getErrorDialog(int status, Activity activity, int requestCode, DialogInterface.OnCancelListener cancelListener) {
        if (!isUserRecoverableError(status)) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services is not installed.")
                .setPositiveButton(android.R.string.ok, null)
                .setOnCancelListener(cancelListener)
                .create();
    }
}
