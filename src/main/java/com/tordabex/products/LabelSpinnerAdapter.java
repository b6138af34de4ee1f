package com.tordabex.products;

import android.widget.Spinner;

import com.tordabex.adapters.BaseSpinnerAdapter;

import java.util.List;

public class LabelSpinnerAdapter extends BaseSpinnerAdapter<SortableLabel> {

    private List<SortableLabel> items;

    private Spinner spinner;

    /**
     * The same list is passed to the superclass and kept here for label lookups.
     */
    public LabelSpinnerAdapter(List<SortableLabel> items, Spinner spinner) {
        super(items);
        this.items = items;
        this.spinner = spinner;
    }

    @Override
    protected int getSelectedPosition() {
        return spinner.getSelectedItemPosition();
    }

    @Override
    protected String getItemText(int position) {
        return items.get(position).getLabel();
    }

    /**
     * Replaces only the list read by getItemText; the list handed to the superclass constructor is
     * not reassigned here.
     */
    public void setItems(List<SortableLabel> items) {
        this.items = items;
    }
}
