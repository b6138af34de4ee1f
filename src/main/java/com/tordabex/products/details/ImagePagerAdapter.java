/*
 * Supplies image pages for a ViewPager, one inflated pager_item per ProductImage. A page with a
 * null URL shows the placeholder and is not clickable; any other page loads its image and opens it
 * full size on tap via ImageClickListener.
 */
package com.tordabex.products.details;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.utils.ViewUtils;
import com.tordabex.products.ProductImage;

import java.util.List;

class ImagePagerAdapter extends PagerAdapter {

    ProductsView fragment;

    Context context;

    LayoutInflater inflater;

    List<ProductImage> items;

    public ImagePagerAdapter(ProductsView fragment, List<ProductImage> items) {
        // The ProductsView passed in must be a ProductDetailsFragment, or this cast throws
        // ClassCastException.
        this.context = ((ProductDetailsFragment) fragment).getContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.fragment = fragment;
    }

    public ProductImage getItem(int position) {
        return items.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Casts to LinearLayout, so the root of the pager_item layout must be one.
        container.removeView((LinearLayout) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = inflater.inflate(R.layout.pager_item, container, false);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.image_thumb);
        ProgressBar progress = (ProgressBar) itemView.findViewById(R.id.loading_spinner);
        String imageUrl = items.get(position).getUrl();
        // A null URL skips loading entirely, so the spinner is hidden here by hand.
        if (imageUrl == null) {
            progress.setVisibility(View.GONE);
            imageView.setImageResource(R.drawable.ic_image_holder);
        } else {
            imageView.setOnClickListener(new ImageClickListener(this, position));
            ViewUtils.loadImage(context, imageUrl, progress, imageView, new PagerImageLoadCallback(this, progress));
        }
        container.addView(itemView);
        return itemView;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged, so all
        // pages are rebuilt from the current items.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough.
        return view == object;
    }

}
