/*
 * Builds the rows of the chooser dialog that ProductDetailsFragment.showSkuChooser opens, one row
 * per BillingItem in the list it is given. Rows are recycled: a new row is inflated only when no
 * convertView is offered. Each new row stores its SkuViewHolder in the view's tag, so later binds
 * skip the view lookups.
 */
package com.tordabex.products.details;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.OpenCart.MobileAssistant.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Rows for the SKU chooser dialog, showing title, description and price for each BillingItem.
 */
public class SkuAdapter extends ArrayAdapter<com.tordabex.in_app_billing.BillingItem> {
    /**
     * Held weakly so the adapter does not keep the fragment alive; getView reads it only when
     * inflating a new row.
     */
    private WeakReference<ProductDetailsFragment> fragment;

    public SkuAdapter(ProductDetailsFragment fragment, List<com.tordabex.in_app_billing.BillingItem> skuDetails) {
        super(fragment.getActivity().getApplicationContext(), R.layout.listview_sku_item, skuDetails);
        this.fragment = new WeakReference<>(fragment);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SkuViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(fragment.get().getActivity().getApplicationContext())
                    .inflate(R.layout.listview_sku_item, parent, false);

            holder = SkuViewHolder.create(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SkuViewHolder) convertView.getTag();
        }

        com.tordabex.in_app_billing.BillingItem sku = getItem(position);

        // A null item leaves a recycled row showing the text it last held.
        if (sku != null) {
            holder.bind(sku);
        }

        return convertView;
    }

    private static final class SkuViewHolder {
        private TextView titleView;
        private TextView descriptionView;
        private TextView priceView;

        private static SkuViewHolder create(View root) {
            SkuViewHolder holder = new SkuViewHolder();

            holder.titleView = (TextView) root.findViewById(R.id.sku_title);
            holder.descriptionView = (TextView) root.findViewById(R.id.sku_description);
            holder.priceView = (TextView) root.findViewById(R.id.sku_price);

            return holder;
        }

        public void bind(com.tordabex.in_app_billing.BillingItem sku) {
            // The title goes through SkuFormatter, while description and price are shown as the
            // item returns them.
            titleView.setText(com.tordabex.in_app_billing.SkuFormatter.formatTitle(sku));
            descriptionView.setText(sku.getDescription());
            priceView.setText(sku.getPrice());
        }
    }
}
