/*
 * Declares the screen contract a product details presenter drives: getters and setters for the
 * editable fields as strings, plus switches for loading, dirty state, menu, image section and
 * field enabling, and a form reset.
 */
package com.tordabex.products.edit.imageselect;

import android.app.Activity;

import com.tordabex.ui.base.BaseView;

public interface ProductDetailsView extends BaseView {

    String getModel();

    String getTitle();

    void setTitle(String title);

    String getSku();

    void setModel(String model);

    void setSku(String sku);

    String getPrice();

    String getDescription();

    void setDescription(String description);

    void setPrice(String price);

    String getQuantity();

    void setQuantity(String quantity);

    String getMetaDescription();

    /**
     * Status is set as an int but read back through getStatus as a String.
     */
    void setStatus(int status);

    void setMetaDescription(String metaDescription);

    Activity getActivity();

    void setSpecialPrice(String specialPrice);

    void showAddImageDialog();

    String getBrand();

    void setBrand(String brand);

    void setLoading(boolean loading);

    void setCategory(String category);

    void setVisible(boolean visible);

    String getCategory();

    void setNote(String note);

    void setMainImage(String mainImage);

    void setShowImages(boolean show);

    String getNote();

    void setShowMenu(boolean visible);

    void setDirty(boolean dirty);

    void setFieldsEnabled(boolean enabled);

    void setImagesEnabled(boolean enabled);

    void clearErrors();

    String getStatus();

    void resetForm();
}
