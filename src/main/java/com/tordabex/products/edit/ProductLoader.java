package com.tordabex.products.edit;

import android.app.Activity;

import org.json.JSONObject;

public interface ProductLoader {
    /**
     * id is -1 when the presenter has no product.
     */
    void fetchProduct(Activity activity, long id, ProductLoadListener productLoadListener);

    interface ProductLoadListener {
        void onProductFetched(JSONObject jsonObject);
        void onProductError();
    }
}
