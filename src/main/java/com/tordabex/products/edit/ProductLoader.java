package com.tordabex.products.edit;

import android.app.Activity;

import org.json.JSONObject;

public interface ProductLoader {
    /**
     * id is -1 when the presenter has no product.
     */
    void fetchProduct(Activity activity, long id, ProductLoadListener productLoadListener);

    interface ProductLoadListener {
        /**
         * Called on the main thread before the fetch starts.
         */
        void onProductLoadingStarted();
        void onProductFetched(JSONObject jsonObject);
        void onProductError();
    }
}
