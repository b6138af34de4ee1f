/*
 * Closes the full-size image dialog held by the ImageDialogShowListener that attached it to the
 * close button.
 */
package com.tordabex.products.details;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final ImageDialogShowListener holder;

    DismissClickListener(ImageDialogShowListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.dialog.dismiss();
    }
}
