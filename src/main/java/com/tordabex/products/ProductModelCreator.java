package com.tordabex.products;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a ProductModel from the parcel that its writeToParcel wrote.
 */
class ProductModelCreator implements Parcelable.Creator<ProductModel> {

    @Override
    public ProductModel createFromParcel(Parcel in) {
        return new ProductModel(in);
    }

    @Override
    public ProductModel[] newArray(int size) {
        return new ProductModel[size];
    }
}
