/*
 * Adds the activity's connectDebugView to its root layout, and does nothing while rootLayout is
 * still null.
 */
package net.pelvitec.sevenfw;

final class AddViewRunnable implements Runnable {

    final sevenActivity activity;

    AddViewRunnable(sevenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.rootLayout != null) {
            this.activity.rootLayout.addView(this.activity.connectDebugView);
        }

    }
}
