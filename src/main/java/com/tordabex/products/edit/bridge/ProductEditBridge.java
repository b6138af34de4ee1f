package com.tordabex.products.edit.bridge;

/**
 * What the add-a-product screen hands its presenter to reach the rest of the app.
 */
public interface ProductEditBridge {
}
