/*
 * Reloads the CustomXWalkView with RELOAD_NORMAL. Before reloading, it resumes the view's timers
 * and calls onShow, so the view is running again before the reload starts.
 */
package net.pelvitec.sevenfw;

import org.xwalk.core.XWalkView;

final class ReloadWebViewTask implements Runnable {
    final CustomRootWebView webView;
    private final CustomXWalkView view;

    ReloadWebViewTask(CustomRootWebView owner, CustomXWalkView target) {
        webView = owner;
        view = target;
    }

    @Override
    public final void run() {
        Debug.DebugLog.logDebug("reloadWebView#reload");
        view.resumeTimers();
        view.onShow();
        view.reload(XWalkView.RELOAD_NORMAL);
    }
}
