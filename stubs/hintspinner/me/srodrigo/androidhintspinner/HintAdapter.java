// Stand-in for androidhintspinner (me.srodrigo.androidhintspinner, not served by any registry): only the members this
// app calls.
package me.srodrigo.androidhintspinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import java.util.List;

/** The data for a spinner, after a hint at position 0 (shown in hint colour, not selectable from the list). */
public class HintAdapter<T> extends ArrayAdapter<T> {
    private final String hint;

    public HintAdapter(Context context, int hintResource, List<T> data) {
        super(context, android.R.layout.simple_spinner_item, data);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        hint = context.getString(hintResource);
    }

    @Override
    public int getCount() {
        return super.getCount() + 1;
    }

    /** The data item at this spinner position, or null for the hint. */
    @Override
    public T getItem(int position) {
        return position == 0 ? null : super.getItem(position - 1);
    }

    @Override
    public boolean isEnabled(int position) {
        return position != 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return position == 0
                ? hintView(android.R.layout.simple_spinner_item, parent)
                : super.getView(position, null, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return position == 0
                ? hintView(android.R.layout.simple_spinner_dropdown_item, parent)
                : super.getDropDownView(position, null, parent);
    }

    private View hintView(int layoutResId, ViewGroup parent) {
        TextView view = (TextView) LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
        view.setText(hint);
        view.setTextColor(view.getHintTextColors());
        return view;
    }
}
