/*
 * Lets closing every open SDK web screen be posted as a Runnable; run calls
 * SnwNdkViewActivity.closeAll.
 */
package net.pelvitec.sevenfw;

import jp.renlarix.ndk.webview.SnwNdkViewActivity;

/**
 * SNW SDKのWebView画面を閉じるRunnable。
 */
final class SnwNdkCloseRunnable implements Runnable {
    SnwNdkCloseRunnable(sevenActivity activity) {
        this.activity = activity;
    }
    final sevenActivity activity;

    @Override
    public final void run() {
        SnwNdkViewActivity.closeAll();
    }
}
