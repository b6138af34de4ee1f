/*
 * Looks up a product by a scanned barcode and shows its name, barcode, SKU, price and quantity.
 * newInstance stores the code in the "barcode" argument. onViewCreated reads it and starts a
 * SearchTask, which calls ProductService.searchProduct off the main thread. The result comes back
 * through showProduct on the main thread. The quantity is shown only for a product with a positive
 * id, so a placeholder answer shows only its name text.
 */
package com.tordabex.products.barcode;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.ProductService;
import com.tordabex.products.ProductModel;

/**
 * Shows the product that a scanned barcode finds (ProductService.searchProduct), or the
 * "Not found" / "No connection" placeholder that it answers instead. The code comes in the
 * "barcode" argument.
 */
public class ProductsSearchedByBarcodeFragment extends Fragment {

    private TextView nameView;
    private TextView barcodeView;
    private TextView skuView;
    private TextView priceView;
    private TextView quantityView;

    /**
     * The barcode travels in the arguments Bundle, so it is still there when the fragment is
     * recreated.
     */
    public static ProductsSearchedByBarcodeFragment newInstance(String barcode) {
        ProductsSearchedByBarcodeFragment fragment = new ProductsSearchedByBarcodeFragment();
        Bundle arguments = new Bundle();
        arguments.putString("barcode", barcode);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_products_searched_by_barcode, container, false);
        nameView = (TextView) view.findViewById(R.id.product_name);
        barcodeView = (TextView) view.findViewById(R.id.product_barcode);
        skuView = (TextView) view.findViewById(R.id.product_sku);
        priceView = (TextView) view.findViewById(R.id.product_price);
        quantityView = (TextView) view.findViewById(R.id.product_quantity);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no arguments or no barcode, no search runs and the views keep their layout text.
        String barcode = getArguments() == null ? null : getArguments().getString("barcode");
        if (barcode != null) {
            new SearchTask(this, getActivity()).execute(barcode);
        }
    }

    void showProduct(ProductModel product) {
        nameView.setText(product.getProduct_name());
        barcodeView.setText(product.getBarcode());
        skuView.setText(product.getSku());
        priceView.setText(product.getPrice());
        // A placeholder has no positive id, so its quantity is left blank.
        quantityView.setText(product.getProduct_id() > 0 ? product.getQuantity() : "");
    }

    private static class SearchTask extends AsyncTask<String, Void, ProductModel> {

        private final ProductsSearchedByBarcodeFragment fragment;
        /**
         * The activity is captured when the task is built, on the main thread, and is then passed
         * to searchProduct in the background.
         */
        private final Activity activity;

        SearchTask(ProductsSearchedByBarcodeFragment fragment, Activity activity) {
            this.fragment = fragment;
            this.activity = activity;
        }

        @Override
        protected ProductModel doInBackground(String... barcodes) {
            // Only the first barcode is searched.
            return ProductService.getInstance().searchProduct(activity, barcodes[0]);
        }

        @Override
        protected void onPostExecute(ProductModel product) {
            // If the fragment's view has been destroyed, there are no views left to fill, so the
            // result is dropped.
            if (fragment.getView() != null) {
                fragment.showProduct(product);
            }
        }
    }
}
