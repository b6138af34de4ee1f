/*
 * Drives saving from the product detail screen: doSave goes straight to saveProduct, and when the
 * save completes the returned product_id is stored on the product, images are uploaded for a
 * positive id, and the product is opened.
 */
package com.tordabex.products.detail;

import com.tordabex.products.edit.ImageFileHandler;
import com.tordabex.products.edit.ImageUploader;
import com.tordabex.products.edit.ProductEditScreen;
import com.tordabex.products.edit.ProductLoader;
import com.tordabex.products.edit.ProductSaver;
import com.tordabex.products.edit.bridge.ProductEditBridge;
import com.tordabex.products.edit.product.ProductEditPresenter;

import org.json.JSONObject;

public class ProductDetailPresenter extends ProductEditPresenter {

    ProductDetailPresenter(ProductEditScreen screen, ProductLoader productLoader, ImageUploader imageUploader,
                           ProductSaver productSaver, ImageFileHandler imageFileHandler, ProductEditBridge productEditBridge) {
        super(screen, null, productLoader, imageUploader, productSaver, imageFileHandler);
    }

    @Override
    public void doSave() {
        saveProduct();
    }

    @Override
    public void onProductSaved(JSONObject params) {
        super.onProductSaved(params);
        // optLong yields 0 for a non-numeric value, so such an id is stored but skips the upload;
        // imageItems is cleared only after uploadImages has been called, and openProduct runs even
        // when params is null.
        if (params != null && params.has("product_id")) {
            long id = params.optLong("product_id");
            product.setProduct_id(id);
            if (id > 0) {
                uploadImages();
                imageItems.clear();
            }
        }
        openProduct();
    }

}
