package com.tordabex.products.edit.bridge;

/**
 * The bridge the add-a-product screen uses.
 */
public class DefaultProductEditBridge implements ProductEditBridge {
}
