package com.tordabex.products.details;

import com.tordabex.InfoItem;
import com.tordabex.ui.base.BaseView;

import java.util.List;

/**
 * Contract the product details screen implements for its presenter: loading, details, prices,
 * variations, images and empty or error states.
 */
interface ProductsView extends BaseView {

    void showTitle(String title);

    void showLoading();

    void hideLoading();

    void showProductDetails(String name, String model, String stock, String manufacturer, String status);

    void showPriceDetails(String price, String priceWithoutSpecial, String specialPriceFrom, String specialPriceTo, String specialPrice);

    void showVariations(List<InfoItem> data);

    void showImageAt(int position);

    void showError(String error);

    void showEmptyState();

    void hideEmptyState();

    void showMessage();

    void refreshData();
}
