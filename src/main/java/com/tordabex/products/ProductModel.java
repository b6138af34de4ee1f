/*
 * Holds one product as loaded from JSON and carried between Android components as a Parcelable.
 * Several values can arrive under either of two field names, and the getters, not callers, pick
 * which one counts, each preferring a field that is non-null, positive or non-empty over its
 * partner. mQtyTake is a separate counter kept as a numeric string and lowered by reduceQtyTake
 * without going below zero. writeToParcel and the Parcel constructor handle the same fields in the
 * same fixed order, so a field added to one must be added to the other at the same position.
 */
package com.tordabex.products;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tordabex.utils.JsonParser;
import com.tordabex.orders.ProductAttributesModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductModel implements Parcelable {

    /**
     * Android rebuilds Parcelable objects through a public static field that must be named
     * CREATOR; ProductModelCreator supplies it.
     */
    public static final Parcelable.Creator<ProductModel> CREATOR = new ProductModelCreator();

    /**
     * String fields start empty unless set to null here; for product_quantity, product_price,
     * product_image, store_group_name and ean, a null is what makes the matching getter use the
     * other field.
     */
    private String order_id = "";
    private String quantity = "";
    private String price = "";
    private String real_product_price = "";
    private String current_price = "";
    private String name = "";
    private int id_order = 0;
    /**
     * product_id and id_product are alternative ids; id_product is used only when it is above 0.
     */
    private long product_id = 0;
    private long id_product = 0;
    private String product_quantity = null;
    /**
     * Starts at "0" and must stay a base-10 integer string, since reduceQtyTake parses it with
     * Integer.parseInt.
     */
    private String mQtyTake = "0";
    private String product_price = null;
    private String wholesale_price = "";
    private String sku = "";
    private String product_name = "";
    private String type_id = "";
    private String model = "";
    private String product_regular_price = null;
    private String product_type = null;
    /**
     * The collection fields start as empty instances because the Parcel constructor fills them
     * with readList and readMap instead of assigning new ones; field initializers run before the
     * constructor body, so they are ready by then.
     */
    private List<ProductAttributesModel> product_variation = new ArrayList<>();
    private String product_image = null;
    private String thumbnail = "";
    private List<Map<String, String>> product_options = new ArrayList<>();
    private Map<String, String> prod_options = new HashMap<>();
    private String shop_name = "";
    private String store_group_name = null;
    private String status_code = "";
    private String status_title = "";
    private String stock_code = "";
    private String stock_title = "";
    private String ean13 = null;
    private String ean = null;
    private String upc = null;
    private String manufacturer_name = null;
    private String mBarcode = "";
    @com.google.gson.annotations.SerializedName("isbn")
    private String mIsbn = "";
    @com.google.gson.annotations.SerializedName("warehouse_name")
    private String mWarehouseName = "";
    @com.google.gson.annotations.SerializedName("location")
    private String mLocation = "";

    public ProductModel()
    {
        //Default constructor
    }

    /**
     * Only the barcode is set; every other field keeps its default.
     */
    public ProductModel(String barcode) {
        this.mBarcode = barcode;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; Parcel values carry no names, so
     * any mismatch in order or type shifts every later field.
     */
    protected ProductModel(Parcel in) {
        order_id = in.readString();
        quantity = in.readString();
        price = in.readString();
        real_product_price = in.readString();
        current_price = in.readString();
        name = in.readString();
        id_order = in.readInt();
        product_id = in.readLong();
        id_product = in.readLong();
        product_quantity = in.readString();
        mQtyTake = in.readString();
        product_price = in.readString();
        wholesale_price = in.readString();
        sku = in.readString();
        product_name = in.readString();
        type_id = in.readString();
        model = in.readString();
        product_regular_price = in.readString();
        product_type = in.readString();
        product_image = in.readString();
        thumbnail = in.readString();
        shop_name = in.readString();
        store_group_name = in.readString();
        status_code = in.readString();
        status_title = in.readString();
        stock_code = in.readString();
        stock_title = in.readString();
        ean13 = in.readString();
        ean = in.readString();
        upc = in.readString();
        manufacturer_name = in.readString();
        mIsbn = in.readString();
        mWarehouseName = in.readString();
        mLocation = in.readString();
        mBarcode = in.readString();
        // The two lists and the map come last, matching their place at the end of writeToParcel;
        // the ProductAttributesModel class loader is passed so the variation elements can be
        // rebuilt.
        in.readList(product_variation, ProductAttributesModel.class.getClassLoader());
        in.readList(product_options, getClass().getClassLoader());
        in.readMap(prod_options, getClass().getClassLoader());
    }

    public String getBarcode() {
        return mBarcode;
    }

    public void setBarcode(String barcode) {
        mBarcode = barcode;
    }

    public String getEan() {
        return ean;
    }

    /**
     * The plain ean field wins whenever it is non-null, and ean13 is returned only when ean is
     * null.
     */
    public String getEan13() {
        return ean != null ? ean : ean13;
    }

    public String getLocation() {
        return mLocation;
    }

    public String getManufacturer_name() {
        return manufacturer_name;
    }

    public String getIsbn() {
        return mIsbn;
    }

    public String getModel() {
        return model;
    }

    public String getOrder_id() {
        return order_id;
    }

    /**
     * product_price is returned whenever it is non-null, even if empty; price is used only when
     * product_price is null.
     */
    public String getPrice() {
        return product_price != null ? product_price : price;
    }

    /**
     * Example: id_product 0 and product_id 42 gives 42; id_product 7 gives 7 whatever product_id
     * holds.
     */
    public long getProduct_id() {
        return id_product > 0 ? id_product : product_id;
    }

    /**
     * thumbnail is used only when product_image is null, so an empty product_image still wins.
     */
    public String getProduct_image() {
        return product_image != null ? product_image : thumbnail;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so an unset or blank name falls back to
     * product_name.
     */
    public String getProduct_name() {
        return !TextUtils.isEmpty(name) ? name : product_name;
    }

    public List<Map<String, String>> getProduct_options() {
        return product_options;
    }

    public String getProduct_quantity() {
        return product_quantity;
    }

    public String getQtyTake() {
        return mQtyTake;
    }

    public String getQuantity() {
        // A non-null product_quantity decides alone, with "" mapped to "0"; quantity is consulted
        // only when product_quantity is null, again mapping "" to "0". Example: product_quantity
        // null and quantity "5" gives "5".
        if (product_quantity != null)
            return product_quantity.isEmpty() ? "0" : product_quantity;
        return quantity.isEmpty() ? "0" : quantity;
    }

    public String getShop_name()
    {
        // store_group_name wins whenever it is non-null; shop_name is used otherwise.
        return store_group_name != null ? store_group_name : shop_name;
    }

    public String getSku() {
        return JsonParser.orEmpty(sku);
    }

    public String getStatus_code() {
        return status_code;
    }

    public String getStatus_title() {
        return status_title;
    }

    public String getStock_title() {
        return stock_title;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    /**
     * Sets product_id only; while id_product is above 0, getProduct_id and getStrProduct_id keep
     * returning id_product.
     */
    public void setProduct_id(long product_id) {
        this.product_id = product_id;
    }

    public String getStrProduct_id()
    {
        // Same choice as getProduct_id, rendered as a decimal string: id_product 0 and product_id
        // 42 gives "42".
        return String.valueOf(id_product > 0 ? id_product : product_id);
    }

    public String getUpc() {
        return upc;
    }

    public void setQtyTake(String qtyTake) {
        mQtyTake = qtyTake;
    }

    public void reduceQtyTake(int value){
        // Throws NumberFormatException if mQtyTake is not an integer string. The result is clamped
        // at zero: mQtyTake "3" reduced by 5 gives "0", reduced by 2 gives "1".
        int newVal = Integer.parseInt(mQtyTake) - value;
        if (newVal < 0) newVal = 0;
        mQtyTake = String.valueOf(newVal);
    }

    @Override
    public String toString() {
        // Prints the raw fields, not the getter fallbacks, so both sides of each alternative pair
        // are visible.
        return "ProductModel{" +
                "order_id='" + order_id + '\'' +
                ", quantity='" + quantity + '\'' +
                ", price='" + price + '\'' +
                ", real_product_price='" + real_product_price + '\'' +
                ", current_price='" + current_price + '\'' +
                ", name='" + name + '\'' +
                ", id_order=" + id_order +
                ", product_id=" + product_id +
                ", id_product=" + id_product +
                ", product_quantity='" + product_quantity + '\'' +
                ", mQtyTake='" + mQtyTake + '\'' +
                ", product_price='" + product_price + '\'' +
                ", wholesale_price='" + wholesale_price + '\'' +
                ", sku='" + sku + '\'' +
                ", product_name='" + product_name + '\'' +
                ", type_id='" + type_id + '\'' +
                ", model='" + model + '\'' +
                ", product_regular_price='" + product_regular_price + '\'' +
                ", product_type='" + product_type + '\'' +
                ", product_variation=" + product_variation +
                ", product_image='" + product_image + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", product_options=" + product_options +
                ", prod_options=" + prod_options +
                ", shop_name='" + shop_name + '\'' +
                ", store_group_name='" + store_group_name + '\'' +
                ", status_code='" + status_code + '\'' +
                ", status_title='" + status_title + '\'' +
                ", stock_code='" + stock_code + '\'' +
                ", stock_title='" + stock_title + '\'' +
                ", ean13='" + ean13 + '\'' +
                ", ean='" + ean + '\'' +
                ", upc='" + upc + '\'' +
                ", manufacturer_name='" + manufacturer_name + '\'' +
                ", mBarcode='" + mBarcode + '\'' +
                ", mIsbn='" + mIsbn + '\'' +
                ", mWarehouseName='" + mWarehouseName + '\'' +
                ", mLocation='" + mLocation + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the layout the Parcel constructor reads back, so the two must change
        // together; id_order goes out as an int and both ids as longs, so the reader must use
        // readInt and readLong at those points.
        dest.writeString(order_id);
        dest.writeString(quantity);
        dest.writeString(price);
        dest.writeString(real_product_price);
        dest.writeString(current_price);
        dest.writeString(name);
        dest.writeInt(id_order);
        dest.writeLong(product_id);
        dest.writeLong(id_product);
        dest.writeString(product_quantity);
        dest.writeString(mQtyTake);
        dest.writeString(product_price);
        dest.writeString(wholesale_price);
        dest.writeString(sku);
        dest.writeString(product_name);
        dest.writeString(type_id);
        dest.writeString(model);
        dest.writeString(product_regular_price);
        dest.writeString(product_type);
        dest.writeString(product_image);
        dest.writeString(thumbnail);
        dest.writeString(shop_name);
        dest.writeString(store_group_name);
        dest.writeString(status_code);
        dest.writeString(status_title);
        dest.writeString(stock_code);
        dest.writeString(stock_title);
        dest.writeString(ean13);
        dest.writeString(ean);
        dest.writeString(upc);
        dest.writeString(manufacturer_name);
        dest.writeString(mIsbn);
        dest.writeString(mWarehouseName);
        dest.writeString(mLocation);
        dest.writeString(mBarcode);
        dest.writeList(product_variation);
        dest.writeList(product_options);
        dest.writeMap(prod_options);
    }
}
