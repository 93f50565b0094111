/*
 * Runnable that, when run, passes the stored Context to sevenActivity.nativeSnwSdkInit, so the
 * native initialisation happens on whichever thread runs it.
 */
package net.pelvitec.sevenfw;

import android.content.Context;

/**
 * SNW SDK初期化Runnable。
 */
final class SnwSdkInitRunnable implements Runnable {
    private final Context context;
    SnwSdkInitRunnable(sevenActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }
    final sevenActivity activity;

    @Override
    public final void run() {
        sevenActivity.nativeSnwSdkInit(this.context);
    }
}
