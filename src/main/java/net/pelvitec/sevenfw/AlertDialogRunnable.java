/*
 * Builds and shows an alert dialog from a title, a message and a buttons array. Button 0 becomes
 * the positive button, 1 the negative and 2 the neutral, and each button has its own listener
 * class.
 */
package net.pelvitec.sevenfw;

import android.app.AlertDialog;

final class AlertDialogRunnable implements Runnable {

    final sevenActivity activity;
	private final String title;
	private final String message;
	private final sevenActivity.DialogButton[] buttons;

	AlertDialogRunnable(sevenActivity activity, String title, String message, sevenActivity.DialogButton[] buttons) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.buttons = buttons;
    }

    @Override
    public final void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        // A null or empty title leaves the dialog without a title. The message check below works
        // the same way.
        if(this.title != null && !this.title.equals("")) {
            builder.setTitle(this.title);
        }

        if(this.message != null && !this.message.equals("")) {
            builder.setMessage(this.message);
        }

        // Entries past index 2 get no button, since the builder has only three slots. An empty
        // array gives a dialog with no buttons.
        for(int i = 0; i < this.buttons.length; ++i) {
            if(i == 0) {
                builder.setPositiveButton(this.buttons[i].label, new FirstButtonListener(this));
            }

            if(i == 1) {
                builder.setNegativeButton(this.buttons[i].label, new SecondButtonListener(this));
            }
            if(i == 2) {
                builder.setNeutralButton(this.buttons[i].label, new ThirdButtonListener(this));
            }
        }

        // Back presses and outside touches do not dismiss the dialog, so only a button click
        // closes it.
        builder.setCancelable(false);
        builder.create().show();
    }
}
