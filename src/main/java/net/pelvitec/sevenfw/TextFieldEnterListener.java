/*
 * Submits the text field when its enter button is clicked. It hides the keyboard, passes the text
 * to textFieldCallback, clears the field, removes the edit view and calls onTextFieldDone.
 */
package net.pelvitec.sevenfw;

import android.view.View;
import android.widget.EditText;

final class TextFieldEnterListener implements View.OnClickListener {

    final ShowTextFieldRunnable showRunnable;
	private final EditText textField;

	TextFieldEnterListener(ShowTextFieldRunnable showRunnable, EditText textField) {
        this.showRunnable = showRunnable;
        this.textField = textField;
    }

    @Override
    public final void onClick(View view) {
        showRunnable.activity.inputMethodManager.hideSoftInputFromWindow(showRunnable.activity.editTextView.getWindowToken(), 0);
        showRunnable.activity.rootLayout.requestFocus();
        // The text is read before the next line clears the field.
        sevenActivity.textFieldCallback(this.textField.getText().toString());
        // The same edit view is shown again later, so clearing keeps this text out of the next
        // showing.
        this.textField.setText("");
        showRunnable.activity.rootLayout.removeView(showRunnable.activity.editTextView);
        sevenActivity.onTextFieldDone(showRunnable.activity);
    }
}
