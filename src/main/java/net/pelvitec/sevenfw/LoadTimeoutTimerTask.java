/*
 * A timer callback that runs on the Timer's own thread. It only posts a LoadTimeoutTask to the
 * root view's handler, and the timeout is dropped silently when that handler is null.
 */
package net.pelvitec.sevenfw;

import java.util.TimerTask;

import org.xwalk.core.XWalkView;

final class LoadTimeoutTimerTask extends TimerTask {
    final WebResourceClient client;
    private final XWalkView view;

    LoadTimeoutTimerTask(WebResourceClient resourceClient, XWalkView xWalkView) {
        super();
        client = resourceClient;
        view = xWalkView;
    }

    @Override
    public final void run() {
        if (client.webView.handler != null) {
            client.webView.handler.post(new LoadTimeoutTask(this, view));
        }
    }
}
