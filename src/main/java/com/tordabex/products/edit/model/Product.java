/*
 * Holds the product's editable state, filled from the connector's JSON by parse and written back
 * by parseToJson. The texts sit in a map keyed by language id, and the text getters and setters
 * reach the selected language through texts(). Setters that call changed() notify the listener.
 * Removed specific prices and removed shop images are kept as id lists so that the next save sends
 * them. A call to parse replaces the loaded values, clears both deletion lists and picks a new
 * language if the selected one is gone, so edits made before it are lost.
 */
package com.tordabex.products.edit.model;

import com.tordabex.products.edit.ImageEntry;
import com.tordabex.products.edit.presta.model.SpecificPrice;
import com.tordabex.utils.DateFormatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The product being edited, as the shop's connector sends and takes it. The texts (name,
 * descriptions, meta fields, friendly URL, stock labels) are kept per language; the getters and
 * setters work on the selected language. Every setter tells the change listener, if one is set.
 */
public class Product {

    /**
     * Called with no arguments by changed(), after a setter has stored its new value.
     */
    public interface ProductChangeListener {
        void onProductChanged();
    }

    /** The texts of one language. */
    private static class Texts {
        /**
         * Every text starts as an empty string, so a language that texts() creates on demand reads
         * as blank rather than null.
         */
        String name = "";
        String description = "";
        String descriptionShort = "";
        String metaTitle = "";
        String metaDescription = "";
        String friendlyUrl = "";
        String inStock = "";
        String outOfStock = "";
    }

    /**
     * Stays 0 until parse or setId; parse keeps the current value when the JSON has no product_id.
     */
    private int id;
    /**
     * The LinkedHashMap keeps the connector's order, so the fallback language in parse is the
     * first one listed and parseToJson writes descriptions in that same order.
     */
    private final Map<String, Texts> texts = new LinkedHashMap<>();
    private String languageId = "";
    private String reference = "";
    /**
     * Prices and quantities stay the strings the shop sent and are put back as strings, without
     * any numeric parsing here.
     */
    private String priceTaxExcluded = "0";
    private String costPriceTaxExcluded = "0";
    private String quantity = "0";
    private String minimumQuantity = "1";
    private long availabilityDate;
    private String availableForOrder = "0";
    private String manufacturer = "0";
    private String taxClass = "0";
    private String status = "1";
    private String isbn = "";
    private String upc = "";
    private String ean13OrJan = "";
    /**
     * Shop state at load; parse sets withCombinations to the same value, and only withCombinations
     * decides the product_type that is sent.
     */
    private boolean hasCombination;
    private boolean withCombinations;
    /**
     * Reset to 0 by every parse; once set, it is sent with each save until the next parse.
     */
    private int applyToAll;
    private List<String> specificPricePriority = new ArrayList<>();
    private List<SpecificPrice> specificPrices = new ArrayList<>();
    /**
     * Final and cleared in place by parse, so pending deletions never outlive a reload.
     */
    private final List<String> deletedSpecificPrices = new ArrayList<>();
    private List<ImageModel> images = new ArrayList<>();
    private final List<String> deletedImages = new ArrayList<>();
    /**
     * Transient leaves these two out of Java serialization, and parse neither clears nor refills
     * the added images.
     */
    private transient List<ImageEntry> addedImages = new ArrayList<>();
    private transient ProductChangeListener changeListener;

    /** Takes the product as the connector's "product" object has it. */
    public void parse(JSONObject json) {
        // The current id is the fallback, so an id set earlier with setId survives an answer
        // without product_id.
        id = json.optInt("product_id", id);
        texts.clear();
        JSONArray descriptions = json.optJSONArray("descriptions");
        // The null test runs on each pass, so a missing descriptions array leaves the product with
        // no languages.
        for (int i = 0; descriptions != null && i < descriptions.length(); i++) {
            JSONObject description = descriptions.optJSONObject(i);
            Texts language = new Texts();
            language.name = description.optString("name");
            language.description = description.optString("description");
            language.descriptionShort = description.optString("description_short");
            language.metaTitle = description.optString("meta_title");
            language.metaDescription = description.optString("meta_description");
            language.friendlyUrl = description.optString("link_rewrite");
            language.inStock = description.optString("available_now");
            language.outOfStock = description.optString("available_later");
            // A repeated language_id replaces the earlier texts but keeps the earlier position in
            // the map.
            texts.put(description.optString("language_id"), language);
        }
        // The selected language survives a reload while it is still offered; for example, selected
        // "3" with descriptions for "1" and "2" switches to "1", and no descriptions gives "".
        if (!texts.containsKey(languageId)) {
            languageId = texts.isEmpty() ? "" : texts.keySet().iterator().next();
        }
        // optString without a default yields "" for a missing key.
        reference = json.optString("reference");
        priceTaxExcluded = json.optString("price", "0");
        costPriceTaxExcluded = json.optString("wholesale_price", "0");
        quantity = json.optString("quantity", "0");
        minimumQuantity = json.optString("minimal_quantity", "1");
        availabilityDate = DateFormatter.parseDate(json.optString("available_date"));
        availableForOrder = json.optString("out_of_stock", "0");
        manufacturer = json.optString("id_manufacturer", "0");
        taxClass = json.optString("id_tax_rules_group", "0");
        status = json.optString("active", "1");
        isbn = json.optString("isbn");
        upc = json.optString("upc");
        ean13OrJan = json.optString("ean13");
        // Only an exact 1 counts; a missing key gives optInt's 0, so the result is false.
        hasCombination = json.optInt("has_combinations") == 1;
        withCombinations = hasCombination;
        applyToAll = 0;
        // A new list replaces the old one, so a caller holding the previous priority list must
        // fetch it again after parse, as onProductDataChanged does through getIdOrder.
        specificPricePriority = new ArrayList<>();
        JSONArray priorities = json.optJSONArray("specific_price_priority");
        for (int i = 0; priorities != null && i < priorities.length(); i++) {
            specificPricePriority.add(priorities.optString(i));
        }
        specificPrices = new ArrayList<>();
        deletedSpecificPrices.clear();
        JSONArray prices = json.optJSONArray("specific_prices");
        for (int i = 0; prices != null && i < prices.length(); i++) {
            specificPrices.add(SpecificPrice.fromJson(prices.optJSONObject(i)));
        }
        images = new ArrayList<>();
        deletedImages.clear();
        JSONArray imageList = json.optJSONArray("images");
        for (int i = 0; imageList != null && i < imageList.length(); i++) {
            JSONObject image = imageList.optJSONObject(i);
            // A missing image_id or image_url becomes "".
            images.add(new ImageModel(image.optString("image_id"), image.optString("image_url")));
        }
    }

    /** The product as update_product and add_product take it. */
    public JSONObject parseToJson() {
        JSONObject json = new JSONObject();
        // org.json's put throws the checked JSONException; it is rethrown unchecked, so callers of
        // parseToJson need no handler.
        try {
            // Stays 0 for a product the shop has not saved yet; the presenter's isEditMode tests
            // id > 0.
            json.put("product_id", id);
            JSONArray descriptions = new JSONArray();
            // Every language is sent, not only the selected one, so texts edited before a language
            // switch are included.
            for (Map.Entry<String, Texts> entry : texts.entrySet()) {
                Texts language = entry.getValue();
                descriptions.put(new JSONObject()
                        .put("language_id", entry.getKey())
                        .put("name", language.name)
                        .put("description", language.description)
                        .put("description_short", language.descriptionShort)
                        .put("meta_title", language.metaTitle)
                        .put("meta_description", language.metaDescription)
                        .put("link_rewrite", language.friendlyUrl)
                        .put("available_now", language.inStock)
                        .put("available_later", language.outOfStock));
            }
            json.put("descriptions", descriptions);
            json.put("reference", reference);
            json.put("price", priceTaxExcluded);
            json.put("wholesale_price", costPriceTaxExcluded);
            json.put("quantity", quantity);
            json.put("minimal_quantity", minimumQuantity);
            json.put("available_date", DateFormatter.formatDate(availabilityDate));
            json.put("out_of_stock", availableForOrder);
            json.put("id_manufacturer", manufacturer);
            json.put("id_tax_rules_group", taxClass);
            json.put("active", status);
            json.put("isbn", isbn);
            json.put("upc", upc);
            json.put("ean13", ean13OrJan);
            // Follows the form's choice (withCombinations), not the loaded hasCombination.
            json.put("product_type", withCombinations ? "combinations" : "standard");
            // The JSONArray is built from the list's current order, which the form may have
            // changed in place.
            json.put("specific_price_priority", new JSONArray(specificPricePriority));
            json.put("apply_to_all", applyToAll);
            JSONArray prices = new JSONArray();
            for (SpecificPrice specificPrice : specificPrices) {
                prices.put(specificPrice.toJson());
            }
            json.put("specific_prices", prices);
            json.put("deleted_specific_prices", new JSONArray(deletedSpecificPrices));
            // The added images do not appear in this JSON.
            json.put("deleted_images", new JSONArray(deletedImages));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /**
     * Passing null silences notifications; onLanguageSelected does this while it shows another
     * language's texts.
     */
    public void setChangeListener(ProductChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    private void changed() {
        if (changeListener != null) {
            changeListener.onProductChanged();
        }
    }

    /**
     * If the selected language has no texts, an empty Texts is stored under that id. For example,
     * getName() before any parse adds an entry under "", which parseToJson then sends.
     */
    private Texts texts() {
        Texts language = texts.get(languageId);
        if (language == null) {
            language = new Texts();
            texts.put(languageId, language);
        }
        return language;
    }

    public int getId() {
        return id;
    }

    /**
     * Does not notify the listener.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getLanguageId() {
        return languageId;
    }

    /** Selects the language the texts are read and written in. */
    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    public String getName() {
        return texts().name;
    }

    /**
     * Writes to the selected language only; the other languages keep their texts.
     */
    public void setName(String name) {
        texts().name = name;
        changed();
    }

    public String getDescription() {
        return texts().description;
    }

    public void setDescription(String description) {
        texts().description = description;
        changed();
    }

    public String getDescriptionShort() {
        return texts().descriptionShort;
    }

    public void setDescriptionShort(String descriptionShort) {
        texts().descriptionShort = descriptionShort;
        changed();
    }

    public String getMetaTitle() {
        return texts().metaTitle;
    }

    public void setMetaTitle(String metaTitle) {
        texts().metaTitle = metaTitle;
        changed();
    }

    public String getMetaDescription() {
        return texts().metaDescription;
    }

    public void setMetaDescription(String metaDescription) {
        texts().metaDescription = metaDescription;
        changed();
    }

    public String getFriendlyUrl() {
        return texts().friendlyUrl;
    }

    public void setFriendlyUrl(String friendlyUrl) {
        texts().friendlyUrl = friendlyUrl;
        changed();
    }

    public String getInStock() {
        return texts().inStock;
    }

    public void setInStock(String inStock) {
        texts().inStock = inStock;
        changed();
    }

    public String getOutOfStock() {
        return texts().outOfStock;
    }

    public void setOutOfStock(String outOfStock) {
        texts().outOfStock = outOfStock;
        changed();
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
        changed();
    }

    public String getPriceTaxExcluded() {
        return priceTaxExcluded;
    }

    public void setPriceTaxExcluded(String priceTaxExcluded) {
        this.priceTaxExcluded = priceTaxExcluded;
        changed();
    }

    public String getCostPriceTaxExcluded() {
        return costPriceTaxExcluded;
    }

    public void setCostPriceTaxExcluded(String costPriceTaxExcluded) {
        this.costPriceTaxExcluded = costPriceTaxExcluded;
        changed();
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
        changed();
    }

    public String getMinimumQuantity() {
        return minimumQuantity;
    }

    public void setMinimumQuantity(String minimumQuantity) {
        this.minimumQuantity = minimumQuantity;
        changed();
    }

    public long getAvailabilityDate() {
        return availabilityDate;
    }

    /**
     * Stored as a long and turned back into text by DateFormatter.formatDate when the product is
     * sent.
     */
    public void setAvailabilityDate(long availabilityDate) {
        this.availabilityDate = availabilityDate;
        changed();
    }

    /** The out-of-stock behaviour: "0" deny orders, "1" allow orders, "2" the shop's default. */
    public String getAvailableForOrder() {
        return availableForOrder;
    }

    public void setAvailableForOrder(String availableForOrder) {
        this.availableForOrder = availableForOrder;
        changed();
    }

    /** The manufacturer's key, "0" for none. */
    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
        changed();
    }

    /** The tax class's value, "0" for none. */
    public String getTaxClass() {
        return taxClass;
    }

    public void setTaxClass(String taxClass) {
        this.taxClass = taxClass;
        changed();
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
        changed();
    }

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
        changed();
    }

    public String getUpc() {
        return upc;
    }

    public void setUpc(String upc) {
        this.upc = upc;
        changed();
    }

    public String getEan13OrJan() {
        return ean13OrJan;
    }

    public void setEan13OrJan(String ean13OrJan) {
        this.ean13OrJan = ean13OrJan;
        changed();
    }

    /** Whether the product has combinations on the shop, as loaded. */
    public boolean isHasCombination() {
        return hasCombination;
    }

    /**
     * Does not call changed() and does not touch withCombinations, so it leaves the sent
     * product_type unchanged.
     */
    public void setHasCombination(boolean hasCombination) {
        this.hasCombination = hasCombination;
    }

    /**
     * Drives the product_type that parseToJson sends.
     */
    public void setWithCombinations(boolean withCombinations) {
        this.withCombinations = withCombinations;
        changed();
    }

    /** 1 when the specific price priorities are saved for all the shop's products. */
    public void setApplyToAll(int applyToAll) {
        this.applyToAll = applyToAll;
        changed();
    }

    /** The specific price priorities in order, e.g. id_customer, id_shop, id_currency, ... */
    public List<String> getSpecificPricePriority() {
        // Returns the live list: reordering it in place changes what parseToJson sends, but fires
        // no change, so the presenter reports such changes through setDataChanged.
        return specificPricePriority;
    }

    /**
     * Live list; editing a SpecificPrice in place fires nothing, and onSpecificPriceSaved marks
     * the form changed for that case.
     */
    public List<SpecificPrice> getSpecificPrices() {
        return specificPrices;
    }

    public void addSpecificPrice(SpecificPrice specificPrice) {
        specificPrices.add(specificPrice);
        changed();
    }

    /** A saved specific price is deleted on the shop with the next save. */
    public void deleteSpecificPrice(SpecificPrice specificPrice) {
        // Removal goes through List.remove(Object), which uses SpecificPrice.equals.
        specificPrices.remove(specificPrice);
        // An empty id means the shop has no such price, so it is only dropped locally; for
        // example, id "15" is queued for deletion while "" is not. getId() must not return null
        // here.
        if (!specificPrice.getId().isEmpty()) {
            deletedSpecificPrices.add(specificPrice.getId());
        }
        changed();
    }

    public List<ImageModel> getImages() {
        return images;
    }

    /** A shop image deleted in the form, deleted on the shop with the next save. */
    public void addDeletedImage(String imageId) {
        // Repeated ids are not filtered out.
        deletedImages.add(imageId);
        changed();
    }

    /** Images added in the form, uploaded with the next save. */
    public List<ImageEntry> getAddedImages() {
        // Live and transient list; parseToJson does not include it.
        return addedImages;
    }

    public void addAddedImage(ImageEntry imageEntry) {
        addedImages.add(imageEntry);
        changed();
    }

    public void removeAddedImage(ImageEntry imageEntry) {
        // Notifies even when the entry was not in the list.
        addedImages.remove(imageEntry);
        changed();
    }
}
