package com.tordabex.widgets;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * The support library's divider between list rows; orientation 1 is vertical.
 */
public class ListDividerDecoration extends DividerItemDecoration {

    public ListDividerDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
