package com.tordabex.products;

/**
 * One product image: a small URL for the pager and a large one for the full-size view. A
 * placeholder has neither.
 */
public class ProductImage {
    private String smallUrl;
    private String largeUrl;

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    public void setLargeUrl(String largeUrl) {
        this.largeUrl = largeUrl;
    }

    /** The image for the pager page: the small one, else the large one. */
    public String getUrl() {
        return smallUrl != null ? smallUrl : largeUrl;
    }

    /** The image for the full-size view: the large one, else the small one. */
    public String getPreviewUrl() {
        return largeUrl != null ? largeUrl : smallUrl;
    }
}
