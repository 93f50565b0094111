/*
 * Key listener for a CustomRootWebView that logs each key code under an empty tag and returns
 * false, so no event is consumed and the view's normal key handling still runs.
 */
package net.pelvitec.sevenfw;

import android.view.KeyEvent;
import android.view.View;

/**
 * WebViewキーリスナー。デバッグ用キー入力ログ。
 */
final class WebViewKeyListener implements View.OnKeyListener {
    final CustomRootWebView view;
    WebViewKeyListener(CustomRootWebView view) {
        this.view = view;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        Debug.DebugLog.debug("", "xwalkView:" + keyCode);
        return false;
    }
}
