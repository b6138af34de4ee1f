package com.tordabex.listener;

import android.view.View;

/**
 * A click listener that knows the position of the item it was made for.
 */
public abstract class IndexedClickListener implements View.OnClickListener {
    protected final int position;

    public IndexedClickListener(int position) {
        this.position = position;
    }
}
