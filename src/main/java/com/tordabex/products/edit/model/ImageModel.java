package com.tordabex.products.edit.model;

/**
 * One of a product's images on the shop: its id and the address it is served from.
 */
public class ImageModel {
    private String imageId;
    private String imageUrl;

    public ImageModel(String imageId, String imageUrl) {
        this.imageId = imageId;
        this.imageUrl = imageUrl;
    }

    public String getImageId() {
        return imageId;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
