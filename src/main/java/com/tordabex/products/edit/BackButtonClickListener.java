/*
 * Click listener that turns a tap into a back press on the owner fragment's activity, so the
 * normal back navigation runs.
 */
package com.tordabex.products.edit;

import android.view.View;

class BackButtonClickListener implements View.OnClickListener {
    final BaseProductEditFragment owner;

    BackButtonClickListener(
            BaseProductEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.getActivity().onBackPressed();
    }
}
