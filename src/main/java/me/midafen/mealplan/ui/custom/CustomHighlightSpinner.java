package me.midafen.mealplan.ui.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A spinner of strings that shows one item in bold in its drop-down and can report a selection
 * even when the same item is picked again.
 */
public class CustomHighlightSpinner extends AppCompatSpinner {
    private int highlightedPosition = -1;
    private AdapterView.OnItemSelectedListener unchangedListener;

    public CustomHighlightSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setArray(String[] items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, items) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getDropDownView(position, convertView, parent);
                view.setTypeface(null, position == highlightedPosition ? Typeface.BOLD : Typeface.NORMAL);
                return view;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    public void highlightItem(int position) {
        highlightedPosition = position;
    }

    public void setOnItemSelectedEvenIfUnchangedListener(AdapterView.OnItemSelectedListener listener) {
        unchangedListener = listener;
    }

    @Override
    public void setSelection(int position) {
        boolean unchanged = position == getSelectedItemPosition();
        super.setSelection(position);
        notifyIfUnchanged(unchanged, position);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        boolean unchanged = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        notifyIfUnchanged(unchanged, position);
    }

    private void notifyIfUnchanged(boolean unchanged, int position) {
        if (unchanged && unchangedListener != null) {
            unchangedListener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
