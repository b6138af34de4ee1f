/*
 * Any click adds a special through the presenter, which must be a ProductEditPresenter at run time
 * for the cast to succeed.
 */
package com.tordabex.products.edit.product;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final ProductEditFragment owner;

    ActionClickListener(ProductEditFragment productEditFragment) {
        this.owner = productEditFragment;
    }

    @Override
    public void onClick(View view) {
        ((ProductEditPresenter)owner.presenter).addSpecial();
    }
}
