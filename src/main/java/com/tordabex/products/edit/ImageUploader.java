/*
 * Contract for uploading one bitmap for a product. The presenter treats a null entry in
 * onImageUploaded as a failure, and onUploadFinished carries an error flag.
 */
package com.tordabex.products.edit;

import android.graphics.Bitmap;
import android.net.Uri;

public interface ImageUploader {
    void uploadBitmap(Bitmap bitmap, Uri uri,
                      long productId, int sortOrder, long maxUploadSize, boolean deleteOnUpload,
                      ImageUploadListener imageUploadListener);

    interface ImageUploadListener {
        void onImageUploaded(ImageEntry item, boolean hasDeleteOnUpload);
        void onUploadFinished(boolean hasError);
    }
}
