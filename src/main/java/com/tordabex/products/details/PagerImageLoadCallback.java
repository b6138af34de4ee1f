package com.tordabex.products.details;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.utils.ViewUtils;

/**
 * The end of a pager page's image load: the spinner hides, and a failed image shows the
 * placeholder.
 */
class PagerImageLoadCallback implements ViewUtils.ImageCallback<ImageView> {
    final ImagePagerAdapter adapter;
    final ProgressBar progress;

    PagerImageLoadCallback(ImagePagerAdapter adapter, ProgressBar progress) {
        this.adapter = adapter;
        this.progress = progress;
    }

    @Override
    public void onCompleted(Exception e, ImageView imageView) {
        progress.setVisibility(View.GONE);
        if (e != null) {
            imageView.setImageResource(R.drawable.ic_image_holder);
        }
    }
}
