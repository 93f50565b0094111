/*
 * ConnectionRunnable posts this when no network is available, to take connectDebugView off the
 * root layout before its early return. A null rootLayout skips the removal.
 */
package net.pelvitec.sevenfw;

final class RemoveIndicatorRunnable implements Runnable {

    final ConnectionRunnable connectionRunnable;

    RemoveIndicatorRunnable(ConnectionRunnable connectionRunnable) {
        this.connectionRunnable = connectionRunnable;
    }

    @Override
    public final void run() {
        if (this.connectionRunnable.activity.rootLayout != null) {
            this.connectionRunnable.activity.rootLayout.removeView(this.connectionRunnable.activity.connectDebugView);
        }

    }
}
