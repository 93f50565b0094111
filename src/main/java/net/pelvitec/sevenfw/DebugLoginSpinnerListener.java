/*
 * Copies each newly selected spinner item into the editText1 field of DebugLoginActivity, so the
 * field always shows the latest selection.
 */
package net.pelvitec.sevenfw;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import jp.quadenor.next.asn0026.R;

final class DebugLoginSpinnerListener implements AdapterView.OnItemSelectedListener
{
    final DebugLoginActivity activity;

    DebugLoginSpinnerListener(DebugLoginActivity debugLoginActivity)
    {
        this.activity = debugLoginActivity;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id)
    {
        // The cast assumes the adapter holds Strings; any other item type throws
        // ClassCastException here.
        String selected = (String)((Spinner)adapterView).getSelectedItem();
        ((EditText)this.activity.findViewById(R.id.editText1)).setText(selected);
    }

    /**
     * Losing the selection leaves the field's text unchanged.
     */
    @Override
    public final void onNothingSelected(AdapterView adapterView)
    {
    }
}
