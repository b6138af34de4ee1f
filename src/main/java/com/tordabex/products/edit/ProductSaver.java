package com.tordabex.products.edit;

import android.app.Activity;

import org.json.JSONObject;

public interface ProductSaver {
    void saveProduct(Activity activity, JSONObject jsonObject, boolean insert, ProductSaveListener productSaveListener);

    interface ProductSaveListener {
        /**
         * Called on the main thread before the request is sent.
         */
        void onProductSavingStarted();

        /**
         * jsonData may be null; the presenter then only dismisses loading.
         */
        void onProductSaved(JSONObject jsonData);

        void onProductSaveError();
    }
}
