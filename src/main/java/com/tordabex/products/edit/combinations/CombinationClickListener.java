package com.tordabex.products.edit.combinations;

import android.view.View;

/**
 * A tap on a part of a combination's row (the row itself, make default, delete).
 */
public interface CombinationClickListener {
    void onClick(View view, int position);
}
