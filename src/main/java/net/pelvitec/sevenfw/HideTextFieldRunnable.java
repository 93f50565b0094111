/*
 * Closes the text input overlay without submitting: it hides the soft keyboard, moves focus to the
 * root layout and removes the edit view. Unlike TextFieldEnterListener, it calls neither
 * textFieldCallback nor onTextFieldDone.
 */
package net.pelvitec.sevenfw;

final class HideTextFieldRunnable implements Runnable {

    final sevenActivity activity;

    HideTextFieldRunnable(sevenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.inputMethodManager.hideSoftInputFromWindow(this.activity.editTextView.getWindowToken(), 0);
        // Focus moves off the edit text before that view is removed.
        this.activity.rootLayout.requestFocus();
        this.activity.rootLayout.removeView(this.activity.editTextView);
    }
}
