/*
 * Opens the tapped pager image through the adapter's fragment, using the position stored by the
 * IndexedClickListener constructor.
 */
package com.tordabex.products.details;

import android.view.View;

import com.tordabex.listener.IndexedClickListener;

class ImageClickListener extends IndexedClickListener {

    final ImagePagerAdapter adapter;

    ImageClickListener(ImagePagerAdapter adapter, int position) {
        super(position);
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.fragment.showImageAt(position);
    }

}
