/*
 * Removes the wait screen's HTML view from waitLayout, destroys it and clears htmlView. In debug
 * mode the view is kept. In both cases onWaitFinished is called afterwards. Nothing happens when
 * rootView or htmlView is null.
 */
package net.pelvitec.sevenfw;

import android.widget.RelativeLayout;

import jp.quadenor.next.asn0026.R;

final class WaitViewRemover implements Runnable {
    final CustomRootWebView webView;

    WaitViewRemover(CustomRootWebView rootView) {
        webView = rootView;
    }

    @Override
    public final void run() {
        if (webView.rootView == null) {
            return;
        }
        RelativeLayout layout = webView.rootView.findViewById(R.id.waitLayout);
        if (webView.htmlView != null) {
            // デバッグ以外は削除
            if (!SevenApplication.debugEnabled) {
                layout.removeView(webView.htmlView);
                // The view is detached from its layout before it is destroyed, and the field is
                // cleared so no later code reuses it.
                CustomRootWebView.destroyWebView(webView.htmlView);
                webView.htmlView = null;
            }
            CustomRootWebView.onWaitFinished(webView);
        }
    }
}
