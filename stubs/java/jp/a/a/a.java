// Stand-in for the NoahPass ad/offer library (jp.a.a.a). The service is not rebuilt: what the
// app hands it is kept in memory, nothing is sent, and it answers "no offer, no reward". Once
// connected, a banner is a plain empty View that the app can add to its layout.
package jp.a.a;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public class a {
    static Context context;
    static String appId;
    static String appKey;
    static boolean connected;
    static boolean paused;
    static String guid;
    static String committedUid;
    static int bannerEffect;
    static View banner;

    public static void connect(Context activity, String id, String key, int mode) {
        context = activity;
        appId = id;
        appKey = key;
        connected = true;
        paused = false;
    }

    public static boolean isConnect() {
        return connected;
    }

    public static void onPause() {
        paused = true;
    }

    public static void setGUID(String id) {
        guid = id;
    }

    public static void commit(String uid) {
        committedUid = uid;
    }

    public static int getRewardNum() {
        return 0;
    }

    public static boolean getOfferFlag() {
        return false;
    }

    public static boolean hasNewOffer() {
        return false;
    }

    public static Intent getOfferIntent(String uid, int mode) {
        return null;
    }

    public static void setBannerEffect(int effect) {
        bannerEffect = effect;
    }

    /** A new view each call (a view can have one parent); null before connect. */
    public static View getBanner(int position) {
        if (!connected) {
            return null;
        }
        banner = new View(context);
        return banner;
    }

    public static void closeBanner() {
        if (banner != null) {
            banner.setVisibility(View.GONE);
            banner = null;
        }
    }
}
