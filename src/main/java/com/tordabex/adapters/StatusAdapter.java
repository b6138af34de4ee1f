package com.tordabex.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.tordabex.widgets.StatusItem;

/**
 * The order statuses of the status spinner; each row is a TextView with the status name.
 */
public class StatusAdapter extends ArrayAdapter<StatusItem> {

    public StatusAdapter(Context context, StatusItem[] statuses) {
        super(context, android.R.layout.simple_spinner_item, statuses);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /** Position of the status with this code, or -1. */
    public int getPosition(String code) {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).getCode().equals(code)) {
                return i;
            }
        }
        return -1;
    }
}
