/*
 * Finishes a full-size image load: the spinner is hidden either way, then a failure shows the
 * placeholder drawable at a fixed 200 by 200 pixels, while success stretches the image to fill its
 * parent.
 */
package com.tordabex.products.details;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.OpenCart.MobileAssistant.R;

class ImageLoadCallback implements com.tordabex.utils.ViewUtils.ImageCallback<ImageView> {

    final ImageDialogShowListener holder;

    final ProgressBar progress;

    final ImageView image;

    ImageLoadCallback(ImageDialogShowListener holder, ProgressBar progress, ImageView image) {
        this.holder = holder;
        this.progress = progress;
        this.image = image;
    }

    @Override
    public void onCompleted(Exception e, ImageView imageView) {
        // Works on the image view stored at construction; the imageView argument is not read.
        progress.setVisibility(View.GONE);
        if (e != null) {
            image.setImageResource(R.drawable.ic_image_holder);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(200, 200);
            image.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            image.setLayoutParams(params);
        }
    }

}
