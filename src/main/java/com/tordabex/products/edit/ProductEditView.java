/*
 * View contract for the product edit form: setters for each field and the language list, form and
 * save enabling, error messages, upload progress and count, image views, and the camera or library
 * actions. It extends BaseView.
 */
package com.tordabex.products.edit;

import android.app.Activity;
import android.os.IBinder;
import android.widget.ImageView;

import com.tordabex.ui.base.BaseView;
import com.tordabex.products.edit.model.ValueText;

import java.util.List;

public interface ProductEditView extends BaseView {
    void showSaveConfirmation();
    void showUploadProgress();
    void showUploadFinished();

    void setProductName(String value);
    void setQuantity(String value);
    void setIsbn(String value);
    void setUpc(String value);
    void setEan13OrJan(String value);
    void setPrice(String value);
    void setDescription(String value);
    void setLanguages(List<ValueText> languages);

    void setMainContainerVisible(boolean value);
    void setFormEnabled(boolean value);

    void setSaveEnabled(boolean value);

    void showError(String message);
    void showUploadError();
    void showImageError();

    Activity getActivity();

    /**
     * UploadProgressRunnable passes the presenter's finishedUploadCount here.
     */
    void setUploadProgress(int progress);

    void setUploadCount(int total);

    void addImageView(ImageView imageView);
    void setImageClickListener(ImageView imageView);
    void showAddImageProgress();
    void hideAddImageProgress();
    void takePhoto(boolean isMultiAdd);
    void chooseImageFromLibrary(boolean isMultiAdd);

    void showProductIdTitle();
    IBinder getWindowToken();
}
