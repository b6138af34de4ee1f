/*
 * Both the closed spinner and its drop-down rows go through row(), which reuses a recycled view or
 * inflates a platform spinner layout, then sets the text the subclass gives for that position; the
 * subclass also says which position counts as selected.
 */
package com.tordabex.adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A spinner's adapter over a list: each row shows the subclass's text for its item, and the open
 * list shows the selected row in bold. An item's id is its position.
 */
public abstract class BaseSpinnerAdapter<T> extends BaseAdapter {
    private final List<T> items;

    public BaseSpinnerAdapter(List<T> items) {
        this.items = items;
    }

    protected abstract int getSelectedPosition();

    protected abstract String getItemText(int position);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions: the third item has id 2.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return row(android.R.layout.simple_spinner_item, position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView row = row(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent);
        // The typeface is set on every call, bold or normal, because a recycled row may still be
        // bold from another position.
        row.setTypeface(null, position == getSelectedPosition() ? Typeface.BOLD : Typeface.NORMAL);
        return row;
    }

    private TextView row(int layout, int position, View convertView, ViewGroup parent) {
        // A recycled view is cast to TextView as it is, which holds because both platform layouts
        // used here are single TextViews.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        row.setText(getItemText(position));
        return row;
    }
}
