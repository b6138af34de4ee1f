package com.tordabex.products.edit;

import android.net.Uri;
import android.view.View;

public interface ProductEditPresenter {

    void save();

    /**
     * cameraMode is the deleteOnUpload flag in ProductEditPresenterBase; onMainCameraImage passes
     * true.
     */
    void uploadImage(Uri uri, boolean cameraMode);
    void onImagePicked(Uri uri);
    void onImageSelected(Uri uri);
    void removeImageView(View imageView);

    void reload();
    void onResume();
    void destroy();
    void onRemoveClick(View v);
    void setProgressVisible(final boolean visible);

    /**
     * Stored until onCameraImage or onMainCameraImage uses it, or until resetPendingUri clears it.
     */
    void setPendingUri(Uri uri);
    void resetPendingUri(boolean resetView);

    void onCameraImage();
    void onMainCameraImage();
    void onFormChanged();
}
