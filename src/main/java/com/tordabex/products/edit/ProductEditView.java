package com.tordabex.products.edit;

import android.app.Activity;
import android.os.IBinder;
import android.widget.ImageView;

import com.tordabex.base.view.BaseView;
import com.tordabex.products.edit.model.ValueText;

import java.util.List;

/**
 * View contract for loading, form fields, upload progress and image thumbnails.
 */
public interface ProductEditView extends BaseView {
    void setLoading(boolean value);
    void clearForm();
    void showEmptyState();
    void hideEmptyState();

    void setTitle(String value);
    void setProductName(String value);
    void setSku(String value);
    void setModel(String value);
    void setPrice(String value);
    void setDescription(String value);
    void showContent();
    void setSaveVisible(boolean value);

    void setSaveEnabled(boolean value);

    void hideContent();

    Activity getActivity3();

    /**
     * ProductSavedRunnable passes the presenter's failedCount here.
     */
    void setUploadProgress(int progress);

    void setUploadTotal(int total);

    void addImageView(ImageView imageView);
    void showImageThumb(ImageView imageView);
    /**
     * ProductDirtyListener calls this with true on every product change.
     */
    void setImagesVisible(boolean visible);
    void showValues(List<ValueText> response);


    void showDiscardDialog();
    IBinder getWindowToken();
}
