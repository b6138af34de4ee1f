package com.tordabex.products.edit.imageselect;

import com.tordabex.products.edit.model.ImageModel;

/**
 * Keeps which images of a list are chosen: a tap on one toggles it.
 */
public interface ImageSelectionHandler {
    void onImageClicked(int position);

    boolean isSelected(ImageModel image);
}
