/*
 * Coordinates loading for the product details screen. It starts LoadProductTask for the current
 * product, then LoadDescriptionTask once that succeeds, and turns their JSON into info rows, image
 * entries and description cards. Only one description task is kept, and the previous one is
 * cancelled before a new one starts. The image list is shared with the fragment's pager adapter,
 * so it is cleared and refilled in place rather than replaced. Setting a product with a new id
 * cancels running work and reloads.
 */
package com.tordabex.products.details;

import android.content.res.Resources;
import android.os.AsyncTask;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.InfoItem;
import com.tordabex.MainApp;
import com.tordabex.connection.ApiRequest;
import com.tordabex.ui.base.BasePresenter;
import com.tordabex.ui.base.PresenterView;
import com.tordabex.utils.JsonParser;
import com.tordabex.products.ProductImage;
import com.tordabex.products.ProductModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ProductDetailsPresenter extends BasePresenter {
    ProductModel product;
    ProductsView view;

    /**
     * Holds only the latest description task. loadDescription, loadProductInfo and cancelTasks
     * cancel it.
     */
    private AsyncTask<ApiRequest, Void, JSONObject> descriptionTask;

    private List<ProductImage> productImages;

    ProductDetailsPresenter(PresenterView fragment) {
        super(fragment);
        // view is the same object as the fragment passed in, cast to ProductsView; the cast throws
        // ClassCastException if the fragment does not implement that interface.
        this.view = (ProductsView) fragment;
    }

    @Override public void loadProductInfo() {
        // A load that is still pending or running is kept. A new one starts only when there is
        // none, the last one has finished or it was cancelled for another product.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED && !loadTask.isCancelled()) {
            return;
        }

        // This is reached only for a task that was already cancelled but is still running, and
        // cancel(true) is called again to interrupt it.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }

        // Stops the description request for the earlier load, so its onPostExecute does not add
        // cards after the new load starts.
        if (descriptionTask != null) {
            descriptionTask.cancel(true);
        }

        ApiRequest request = new ApiRequest();
        request.addParam("call_function", "get_products_info");
        request.addParam("product_id", String.valueOf(product.getProduct_id()));

        // The task's onPreExecute runs inside execute, so the view is already cleared when this
        // method returns.
        loadTask = new LoadProductTask(this);
        loadTask.execute(request);
    }

    public void loadDescription() {
        ApiRequest request = new ApiRequest();
        request.addParam("call_function", "get_products_descr");
        request.addParam("product_id", String.valueOf(product.getProduct_id()));

        // Cancelling first means only the newest request can add description cards.
        if (descriptionTask != null) {
            descriptionTask.cancel(true);
        }

        descriptionTask = new LoadDescriptionTask(ProductDetailsPresenter.this);
        descriptionTask.execute(request);
    }

    public List<ProductImage> getProductImages() {
        // The list is created on first use and never replaced afterwards, so every caller,
        // including the pager adapter, holds the same list.
        if (productImages == null) {
            productImages = new ArrayList<>();
        }

        return productImages;
    }

    @SuppressWarnings("TypeMayBeWeakened") final List<InfoItem> buildInfoCards (JSONObject response) {
        // Rows follow a fixed order: shop, model, SKU, EAN-13, EAN, UPC, manufacturer, wholesale
        // price, price, quantity, type, status, stock and total ordered. A null response yields an
        // empty list.
        List<InfoItem> result = new ArrayList<>();

        if (response == null) {
            return result;
        }

        try {
            Resources rs = MainApp.getInstance().getResources();

            String shopName = null;
            if (response.has("shop_name")) {
                shopName = response.getString("shop_name");
            }

            // store_group_name overrides shop_name when both are present, so there is still only
            // one shop row.
            if (response.has("store_group_name")) {
                shopName = response.getString("store_group_name");
            }

            if (shopName != null) {
                result.add(new InfoItem(rs.getString(R.string.str_shop), shopName));
            }

            if (response.has("model")) {
                result.add(new InfoItem(rs.getString(R.string.strcln_model), response.getString("model")));
            }

            if (response.has("sku")) {
                result.add(new InfoItem(rs.getString(R.string.strcln_sku), response.getString("sku")));
            }


            if (response.has("ean13")) {
                result.add(new InfoItem(rs.getString(R.string.strcln_ean13), response.getString("ean13")));
            }

            if (response.has("ean")) {
                result.add(new InfoItem(rs.getString(R.string.strcln_ean), response.getString("ean")));
            }

            if (response.has("upc")) {
                result.add(new InfoItem(rs.getString(R.string.strcln_upc), response.getString("upc")));
            }

            if (response.has("manufacturer_name")) {
                result.add(new InfoItem(rs.getString(R.string.strcln_manufacturer), response.getString("manufacturer_name")));
            }


            if (response.has("wholesale_price")) {
                String wholesalePriceStr = response.getString("wholesale_price");
                result.add(new InfoItem(rs.getString(R.string.strcln_wholesale_price), wholesalePriceStr));
            }

            if (response.has("price")) {
                String priceStr = response.getString("price");
                result.add(new InfoItem(rs.getString(R.string.strcln_price), priceStr));
            }


            if (response.has("quantity")) {
                String quantityStr = response.getString("quantity");
                result.add(new InfoItem(rs.getString(R.string.strcln_quantity), quantityStr));
            }


            // type_id and product_type each add a row, so a response with both keys shows two rows
            // under the same type title.
            if (response.has("type_id")) {
                String productClassStr = response.getString("type_id");
                result.add(new InfoItem(rs.getString(R.string.strcln_type), productClassStr));
            }

            if (response.has("product_type")) {
                String productClassStr = response.getString("product_type");
                result.add(new InfoItem(rs.getString(R.string.strcln_type), productClassStr));
            }


            // Later keys override earlier ones: status_code beats forsale, which beats active.
            // Codes "0" and "2" become the disabled string and "1" the enabled string; other codes
            // show as sent. status_title and then status_label replace the result outright, so
            // status_code "0" with status_label "Draft" shows "Draft".
            String statusStr = null;
            if (response.has("active")) {
                statusStr = response.getString("active");
            }
            if (response.has("forsale")) {
                statusStr = response.getString("forsale");
            }
            if (response.has("status_code")) {
                statusStr = response.getString("status_code");
            }

            if (statusStr != null && (statusStr.equals("2") || statusStr.equals("0"))) {
                statusStr = rs.getString(R.string.str_disabled);
            } else if (statusStr != null && statusStr.equals("1")) {
                statusStr = rs.getString(R.string.str_enabled);
            }

            if (response.has("status_title")) {
                statusStr = response.getString("status_title");
            }

            if (response.has("status_label")) {
                statusStr = response.getString("status_label");
            }

            if (statusStr != null) {
                result.add(new InfoItem(rs.getString(R.string.strcln_status), statusStr));
            }


            String availableStr = null;

            // stock_title wins over stock_label, and the row title is the out-of-stock string with
            // a colon appended.
            if (response.has("stock_label")) {
                availableStr = response.getString("stock_label");
            }
            if (response.has("stock_title")) {
                availableStr = response.getString("stock_title");
            }
            if (availableStr != null) {
                result.add(new InfoItem(rs.getString(R.string.out_of_stock_status) + ":", availableStr));
            }


            if (response.has("total_ordered")) {
                String totalOrderedStr = response.getString("total_ordered");
                result.add(new InfoItem(rs.getString(R.string.strcln_total_ordered), totalOrderedStr));
            }


        } catch (JSONException e) {
            // A JSONException ends parsing at that point, but the rows added before it are still
            // returned.
            com.tordabex.utils.Logger.error(e);
        }

        return result;
    }

    final void loadImages(JSONObject jResponse) {
        try {
            // A non-empty images value must be a JSON array. Anything else throws, is logged and,
            // with nothing added, ends in the placeholder below.
            if (jResponse.has("images") && !jResponse.getString("images").isEmpty()) {
                JSONArray imagesArray = jResponse.getJSONArray("images");
                int index;

                for (index = 0; index < imagesArray.length(); ++index) {
                    JSONObject image = imagesArray.getJSONObject(index);
                    ProductImage productImage = new ProductImage();

                    if (image.has("small") && !image.getString("small").isEmpty()) {
                        productImage.setSmallUrl(image.getString("small"));
                    }

                    if (image.has("large") && !image.getString("large").isEmpty()) {
                        productImage.setLargeUrl(image.getString("large"));
                    }

                    // Each array entry adds one image even when it has neither URL. This uses the
                    // field directly, which LoadProductTask.onPreExecute has already created
                    // through getProductImages.
                    productImages.add(productImage);
                }
            } else {
                // Without an images array, one image is built from id_image and id_image_large,
                // and it is added even if both keys are missing.
                ProductImage productImage = new ProductImage();

                if (jResponse.has("id_image") && !jResponse.getString("id_image").isEmpty()) {
                    productImage.setSmallUrl(jResponse.getString("id_image"));
                }
                if (jResponse.has("id_image_large") && !jResponse.getString("id_image_large").isEmpty()) {
                    productImage.setLargeUrl(jResponse.getString("id_image_large"));
                }
                productImages.add(productImage);
            }

        } catch (JSONException e) {
            com.tordabex.utils.Logger.error(e);
        }

        // Keep one placeholder page so the pager is never empty
        if (productImages.size() <= 0) {

            // For example, an images value of "[]" passes the empty-string check but adds nothing,
            // so this placeholder becomes the only page.
            ProductImage productImage = new ProductImage() ;
            productImages.add(productImage);
        }
        ((ProductDetailsFragment) fragment).refreshImages();
    }

    public void setProduct(ProductModel product) {
        // The previous product is kept only for the id comparison below.
        final ProductModel oldProduct = this.product;
        this.product = product;

        // A new product reloads only when its id differs from the previous one; a load still
        // running for the previous one is cancelled. Setting the same id again does nothing.
        if ((oldProduct == null) || (oldProduct.getProduct_id() != product.getProduct_id())) {
            cancelTasks();
            loadProductInfo();
        }
    }

    final void showDescriptions(JSONObject response) {

        // The short description is handled before the full one, so its card comes first in the
        // container. A key that is present but empty still produces a card with empty content.
        if (response.has("short_descr")) {
            String shortDescriptionStr = "";
            try {
                if (response.getString("short_descr").length() > 0) {
                    shortDescriptionStr = JsonParser.decode(response.getString("short_descr")).toString();
                }
            } catch (JSONException e) {
                com.tordabex.utils.Logger.error(e);
            }

            // Returning here also skips the full description below.
            if (fragment == null) {
                return;
            }

            view.showShortDescription("", shortDescriptionStr, "text/html", "UTF-8", "");
        }



        if (response.has("descr")) {
            String descriptionStr = "";
            try {
                if (response.getString("descr").length() > 0) {
                    descriptionStr = JsonParser.decode(response.getString("descr")).toString();
                }
            } catch (JSONException e) {
                com.tordabex.utils.Logger.error(e);
            }

            if (fragment == null) {
                return;
            }

            view.showDescription("", descriptionStr, "text/html", "UTF-8", "");
        }
    }

    @Override
    public void cancelTasks() {
        // descriptionTask is a field of this class, so it is cancelled here before
        // super.cancelTasks runs.
        if (descriptionTask != null) {
            descriptionTask.cancel(true);
        }

        super.cancelTasks();
    }
}
