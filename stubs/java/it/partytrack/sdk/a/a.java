// Stand-in for the PartyTrack ad-tracking library (it.partytrack.sdk.a.a: start with app id and
// key). The service is not rebuilt: what the app hands it is kept in memory, nothing is sent.
package it.partytrack.sdk.a;

import android.content.Context;

public class a {
    static Context context;
    static int appId;
    static String appKey;
    static boolean started;
    static h lastPayment;

    public static void a(Context c, int id, String key) {
        context = c;
        appId = id;
        appKey = key;
    }
}
