/*
 * Attaches the activity's prebuilt edit text view to the root layout, wires its enter button to
 * TextFieldEnterListener and opens the soft keyboard on the text field.
 */
package net.pelvitec.sevenfw;

import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import jp.quadenor.next.asn0026.R;

final class ShowTextFieldRunnable implements Runnable {

    final sevenActivity activity;

    ShowTextFieldRunnable(sevenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        final EditText editText = (EditText)activity.editTextView.findViewById(R.id.TextField);
        ((Button)activity.editTextView.findViewById(R.id.EnterBtn)).setOnClickListener(new TextFieldEnterListener(this, editText));
        // The view must not already have a parent. The enter listener or HideTextFieldRunnable
        // removes it between shows; otherwise addView throws.
        activity.rootLayout.addView(this.activity.editTextView);
        editText.requestFocus();
        // Focus is requested first because the keyboard attaches to the focused view.
        activity.inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }
}
