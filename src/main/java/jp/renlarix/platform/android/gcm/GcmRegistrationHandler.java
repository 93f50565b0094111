/*
 * Callback contract that GcmRegister uses to get the current activity and to report an id, an
 * error or push disablement.
 */
package jp.renlarix.platform.android.gcm;

import android.app.Activity;

public interface GcmRegistrationHandler {
    public abstract void onSuccess(String registrationId);

    public abstract void onError(int code, String description);

    public abstract void disablePushNotification();

    public abstract Activity getCurrentActivity();

}
