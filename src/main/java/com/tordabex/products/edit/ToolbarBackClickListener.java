/*
 * Toolbar navigation handler that forwards a tap to the owner fragment's activity as a back press.
 */
package com.tordabex.products.edit;

import android.view.View;

class ToolbarBackClickListener implements View.OnClickListener {
    final BaseProductEditFragment owner;

    ToolbarBackClickListener(
            BaseProductEditFragment owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.getActivity().onBackPressed();
    }
}
