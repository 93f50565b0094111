/*
 * Runnable that logs the memory text built by GameLoopRunnable's pre-API-16 branch and writes it
 * into debugMemoryView, reached through the loop's activity.
 */
package net.pelvitec.sevenfw;

/**
 * レガシーメモリ情報表示Runnable（API 16未満）。
 */
final class LegacyMemoryInfoRunnable implements Runnable {
    private final String text;
    final GameLoopRunnable loop;
    LegacyMemoryInfoRunnable(GameLoopRunnable loop, String text) {
        this.loop = loop;
        this.text = text;
    }

    @Override
    public final void run() {
        Debug.DebugLog.logDebug(this.text);
        this.loop.activity.debugMemoryView.setText(this.text);
    }
}
