/*
 * Holds one product combination as strings and converts it to and from the JSON objects that the
 * shop's combination calls use. fromJson reads each key with a fallback, so a missing key gives an
 * empty string, "0" or an empty list. toJson writes the same keys back, so a loaded combination
 * keeps its values when it is sent again. The lists returned by the getters are the fields
 * themselves, so callers can change a combination's images in place.
 */
package com.tordabex.products.edit.combination.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One combination of a product: a set of attribute values (e.g. size M, colour red) with its own
 * reference, price impact, quantity and images. A generated combination has no id until the shop
 * saves it.
 */
public class Combination {
    /**
     * An empty id marks a combination the shop has not stored yet; the presenter's delete records
     * only non-empty ids.
     */
    private String id = "";
    private String name = "";
    private List<String> attributeIds = new ArrayList<>();
    private String reference = "";
    /**
     * Price and quantity stay as text, as typed and as sent; "0" stands when nothing is given.
     */
    private String price = "0";
    private String quantity = "0";
    private boolean isDefault;
    private List<String> imageIds = new ArrayList<>();

    public Combination() {
    }

    /** A new combination of the given attribute values, named after them. */
    public Combination(List<String> attributeIds, String name) {
        // The list is kept as passed, not copied.
        this.attributeIds = attributeIds;
        this.name = name;
    }

    public static Combination fromJson(JSONObject json) {
        Combination combination = new Combination();
        combination.id = json.optString("id_product_attribute");
        combination.name = json.optString("name");
        combination.attributeIds = strings(json.optJSONArray("attributes"));
        combination.reference = json.optString("reference");
        combination.price = json.optString("price", "0");
        combination.quantity = json.optString("quantity", "0");
        // Any value other than 1 reads as not default, including a missing key, for which optInt
        // gives 0.
        combination.isDefault = json.optInt("default_on") == 1;
        combination.imageIds = strings(json.optJSONArray("images"));
        return combination;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("id_product_attribute", id)
                .put("name", name)
                .put("attributes", new JSONArray(attributeIds))
                .put("reference", reference)
                .put("price", price)
                .put("quantity", quantity)
                .put("default_on", isDefault ? 1 : 0)
                .put("images", new JSONArray(imageIds));
    }

    /**
     * Turns a JSON array into its items as strings, so a number such as 5 becomes "5". A null
     * array, from a missing key, gives an empty list, so attributeIds and imageIds are never null
     * after fromJson.
     */
    private static List<String> strings(JSONArray array) {
        List<String> strings = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            strings.add(array.optString(i));
        }
        return strings;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getAttributeIds() {
        return attributeIds;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * This is the live list: ProductCombinationEditFragment clears and refills it to change the
     * combination's images.
     */
    public List<String> getImageIds() {
        return imageIds;
    }
}
