/*
 * Reports spinner changes to the presenter through onFormChanged. For the manufacturer,
 * out-of-stock status and tax class spinners, it first compares the position with the index the
 * fragment has stored for that spinner.
 */
package com.tordabex.products.edit.product;

import android.view.View;
import android.widget.AdapterView;

import com.OpenCart.MobileAssistant.R;

class SpinnerChangeListener implements AdapterView.OnItemSelectedListener {
    final ProductEditFragment owner;

    SpinnerChangeListener(ProductEditFragment productEditFragment) {
        this.owner = productEditFragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
        // A position equal to the stored one, such as manufacturerSelection 2 and position 2,
        // returns without reporting; any other spinner id always reports.
        switch (parentView.getId()) {
            case R.id.manufacturer:
                if (owner.manufacturerSelection == position)
                    return;
                break;
            case R.id.out_of_stock_status:
                if (owner.outOfStockSelection == position)
                    return;
                break;
            case R.id.tax_class:
                if (owner.taxClassSelection == position)
                    return;
                break;
        }
        owner.presenter.onFormChanged();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parentView) { }
}
