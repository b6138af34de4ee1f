package com.tordabex.products.edit;

import android.net.Uri;

/**
 * Describes one product image by its id and uri. It also says whether the image is new and whether
 * it is a temp file written for the upload.
 */
public class ImageEntry {

    private int imageId;
    private boolean tempFile = false;
    private boolean isNewImage = false;
    private Uri uri;

    ImageEntry(boolean isNewImage, int imageId, Uri uri) {
        this.isNewImage = isNewImage;
        this.imageId = imageId;
        this.uri = uri;
    }

    /**
     * The three-argument constructor leaves tempFile false.
     */
    ImageEntry(boolean isNewImage, int imageId, Uri uri, boolean tempFile) {
        this(isNewImage, imageId, uri);
        this.tempFile = tempFile;
    }

    public int getImageId() {
        return imageId;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isNew() {
        return isNewImage;
    }

    public boolean isTempFile() {
        return tempFile;
    }
}
