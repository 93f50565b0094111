/*
 * ConnectionRunnable posts this to the UI thread after a request or a JSON parse failure, to take
 * connectDebugView off the root layout. A null rootLayout skips the removal.
 */
package net.pelvitec.sevenfw;

final class RemoveIndicatorOnErrorRunnable implements Runnable {

    final ConnectionRunnable connectionRunnable;

    RemoveIndicatorOnErrorRunnable(ConnectionRunnable connectionRunnable) {
        this.connectionRunnable = connectionRunnable;
    }

    @Override
    public final void run() {
        if (this.connectionRunnable.activity.rootLayout != null) {
            this.connectionRunnable.activity.rootLayout.removeView(this.connectionRunnable.activity.connectDebugView);
        }

    }
}
