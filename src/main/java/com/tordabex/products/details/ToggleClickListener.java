/*
 * Toggles the info section: when visible it collapses, and in any other state, invisible or gone,
 * it expands.
 */
package com.tordabex.products.details;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {

    final ProductDetailsFragment fragment;

    ToggleClickListener(ProductDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.infoContainer.getVisibility() == View.VISIBLE) {
            fragment.collapseInfo();
        } else {
            fragment.expandInfo();
        }
    }

}
