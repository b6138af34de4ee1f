/*
 * Backs the products list with a shared list of ProductModel, whose null entries become loading
 * rows. Each product row shows the name, id with SKU, price, quantity and order id, and a click
 * opens the product's details. In two-pane mode the clicked product's id is stored and every row
 * is rebound, so only that row shows as activated. The context must be a OnePaneActivity or a
 * TwoPaneActivity, matching the app's pane mode, because details are opened through it.
 */
package com.tordabex.products.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.MainApp;
import com.tordabex.OnePaneActivity;
import com.tordabex.TwoPaneActivity;
import com.tordabex.products.ProductModel;
import com.tordabex.products.details.ProductDetailsFragment;

import java.util.List;

/**
 * Rows of products; a null entry is the loading row at the end while the next page loads. A tap
 * opens the product's details; in two-pane mode in the detail pane, with the row kept selected.
 */
class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_PRODUCT = 0;
    private static final int TYPE_LOADING = 1;

    private final Context context;
    /**
     * Kept by reference, not copied, so the owner changes this list and then calls a notify
     * method; null items are allowed.
     */
    private final List<ProductModel> products;
    /** An order's pick-up list shows the quantity still to take; the products list does not. */
    private final boolean pickup;
    /**
     * Id of the product activated in two-pane mode; -1 until one is chosen and again after
     * clearSelection.
     */
    private long selectedProductId = -1;

    ProductAdapter(Context context, List<ProductModel> products, boolean pickup) {
        this.context = context;
        this.products = products;
        this.pickup = pickup;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry takes the loading layout, so onBindViewHolder must not cast that holder to
        // ProductHolder.
        return products.get(position) == null ? TYPE_LOADING : TYPE_PRODUCT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_LOADING) {
            // The loading row has nothing to bind, so a bare anonymous holder is enough.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.list_item_loading, parent, false)) {
            };
        }
        return new ProductHolder(inflater.inflate(R.layout.list_item_product, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProductModel product = products.get(position);
        if (product != null) {
            ((ProductHolder) holder).bind(product);
        }
    }

    /**
     * Rebinds every row so that each row's activated state follows the stored id again.
     */
    void restoreSelection() {
        notifyDataSetChanged();
    }

    void clearSelection() {
        selectedProductId = -1;
        notifyDataSetChanged();
    }

    private void openDetails(ProductModel product) {
        if (!MainApp.getInstance().isTwoPane()) {
            ProductDetailsFragment fragment = new ProductDetailsFragment();
            fragment.setProductModel(product);
            ((OnePaneActivity) context).showFragment("productDetailsFragment", fragment);
        } else {
            // Storing the id before rebinding lets bind deactivate the previous row and activate
            // this one.
            selectedProductId = product.getProduct_id();
            notifyDataSetChanged();
            ((TwoPaneActivity) context).showDetailFragment(TwoPaneActivity.PRODUCT_DETAILS, product);
        }
    }

    private class ProductHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView nameView;
        private final TextView idView;
        private final TextView priceView;
        private final TextView quantityView;
        private final TextView orderView;
        private ProductModel product;

        ProductHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.product_name);
            idView = (TextView) view.findViewById(R.id.product_id);
            priceView = (TextView) view.findViewById(R.id.product_price);
            quantityView = (TextView) view.findViewById(R.id.product_quantity);
            orderView = (TextView) view.findViewById(R.id.product_order);
            view.setOnClickListener(this);
        }

        void bind(ProductModel product) {
            this.product = product;
            nameView.setText(product.getProduct_name());
            idView.setText(context.getString(R.string.product_id_sku, product.getStrProduct_id(), product.getSku()));
            priceView.setText(product.getPrice());
            // The pickup flag picks which quantity is shown; both values go through the same
            // product_qty string.
            quantityView.setText(context.getString(R.string.product_qty, pickup ? product.getQtyTake() : product.getQuantity()));
            String orderId = product.getOrder_id();
            // A null or empty order id hides the order line; its text is still set, with the id as
            // given.
            orderView.setVisibility(orderId == null || orderId.isEmpty() ? View.GONE : View.VISIBLE);
            orderView.setText(context.getString(R.string.product_order, orderId));
            // Set on every bind because holders are recycled; outside two-pane mode no row is
            // activated, even when an id is stored.
            itemView.setActivated(MainApp.getInstance().isTwoPane() && product.getProduct_id() == selectedProductId);
        }

        @Override
        public void onClick(View view) {
            openDetails(product);
        }
    }
}
