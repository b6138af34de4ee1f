/*
 * Click handler that opens the fragment's image source popup, anchored at the stored view, for the
 * plain list rather than the main image.
 */
package com.tordabex.products.edit;

import android.view.View;

class AddImageClickListener implements View.OnClickListener
{
    final BaseProductEditFragment outer;

    final View view;

    AddImageClickListener(BaseProductEditFragment outer, View view)
    {
        this.outer = outer;

        this.view = view;
    }

    @Override
    public void onClick(View v) {
        outer.showImagePopupMenu(view,false);
    }
}
