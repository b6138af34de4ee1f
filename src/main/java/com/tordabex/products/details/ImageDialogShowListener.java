/*
 * Wires a full-size image dialog once it is shown: the close button gets a DismissClickListener,
 * and the image at imageUrl is loaded into the dialog's image view beside its spinner, finishing
 * in an ImageLoadCallback. The listener passes itself to both helpers so they can reach the
 * dialog.
 */
package com.tordabex.products.details;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.utils.ViewUtils;

class ImageDialogShowListener implements Dialog.OnShowListener {

    final ProductDetailsFragment fragment;

    final Dialog dialog;

    final String imageUrl;

    ImageDialogShowListener(ProductDetailsFragment fragment, Dialog dialog, String imageUrl) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Views are looked up on the stored Dialog field, not on the DialogInterface argument,
        // because that interface has no findViewById.
        ImageButton btnClose = (ImageButton) this.dialog.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new DismissClickListener(this));
        ImageView imageView = (ImageView) this.dialog.findViewById(R.id.image_fullsize);
        ProgressBar progress = (ProgressBar) this.dialog.findViewById(R.id.loading_spinner);
        ViewUtils.loadImage(fragment.getActivity(), imageUrl, progress, imageView, new ImageLoadCallback(this, progress, imageView));
    }

}
