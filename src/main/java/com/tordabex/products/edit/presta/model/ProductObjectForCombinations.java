package com.tordabex.products.edit.presta.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.tordabex.products.ProductModel;
import com.tordabex.products.edit.model.Product;
import com.tordabex.products.edit.model.ProductEditData;

/**
 * What the combinations screen gets from the product form: the product being edited, its row in
 * the products list and what the shop offers for it. Parcelled, the product and the offers travel
 * as JSON.
 */
public class ProductObjectForCombinations implements Parcelable {

    public static final Creator<ProductObjectForCombinations> CREATOR = new Creator<ProductObjectForCombinations>() {
        @Override
        public ProductObjectForCombinations createFromParcel(Parcel in) {
            Gson gson = new Gson();
            return new ProductObjectForCombinations(gson.fromJson(in.readString(), Product.class),
                    in.readParcelable(ProductModel.class.getClassLoader()),
                    gson.fromJson(in.readString(), ProductEditData.class));
        }

        @Override
        public ProductObjectForCombinations[] newArray(int size) {
            return new ProductObjectForCombinations[size];
        }
    };

    private final Product product;
    private final ProductModel productModel;
    private final ProductEditData productOptions;

    public ProductObjectForCombinations(Product product, ProductModel productModel, ProductEditData productOptions) {
        this.product = product;
        this.productModel = productModel;
        this.productOptions = productOptions;
    }

    /** The product being edited. */
    public Product getProduct() {
        return product;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Gson gson = new Gson();
        dest.writeString(gson.toJson(product));
        dest.writeParcelable(productModel, flags);
        dest.writeString(gson.toJson(productOptions));
    }
}
