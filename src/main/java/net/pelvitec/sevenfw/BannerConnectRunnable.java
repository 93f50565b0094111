/*
 * Runnable that keeps an app id and app key and, when run, passes them with the activity and a
 * fixed 0 to jp.a.a.a.connect.
 */
package net.pelvitec.sevenfw;

/**
 * バナー接続。
 */
final class BannerConnectRunnable implements Runnable {
    private final String appId;
    private final String appKey;
    BannerConnectRunnable(sevenActivity activity, String appId, String appKey) {
        this.activity = activity;
        this.appId = appId;
        this.appKey = appKey;
    }
    final sevenActivity activity;

    @Override
    public final void run() {
        jp.a.a.a.connect(this.activity, this.appId, this.appKey, 0);
    }
}
