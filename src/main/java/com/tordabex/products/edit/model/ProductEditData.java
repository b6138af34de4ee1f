package com.tordabex.products.edit.model;

import com.tordabex.products.edit.presta.model.Manufacturer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The product being edited and what the shop offers for it: languages, manufacturers, tax classes
 * and the upload size limit. The lists stay the same instances across loads (the spinners keep
 * them), and are refilled in place.
 */
public class ProductEditData {
    private final Product product = new Product();
    private final List<ValueText> languages = new ArrayList<>();
    private final List<Manufacturer> manufacturers = new ArrayList<>();
    private final List<ValueText> taxClasses = new ArrayList<>();
    private long maxFileUploadInBytes;

    /** Takes an answer of get_product_to_edit or get_data_for_new_product. */
    public void parseData(JSONObject data) {
        JSONObject productJson = data.optJSONObject("product");
        if (productJson != null) {
            product.parse(productJson);
        }
        languages.clear();
        JSONArray list = data.optJSONArray("languages");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject language = list.optJSONObject(i);
            languages.add(new ValueText(language.optString("language_id"), language.optString("name")));
        }
        manufacturers.clear();
        list = data.optJSONArray("manufacturers");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject manufacturer = list.optJSONObject(i);
            manufacturers.add(new Manufacturer(manufacturer.optString("id"), manufacturer.optString("name")));
        }
        taxClasses.clear();
        list = data.optJSONArray("tax_classes");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject taxClass = list.optJSONObject(i);
            taxClasses.add(new ValueText(taxClass.optString("id"), taxClass.optString("name")));
        }
        maxFileUploadInBytes = data.optLong("max_file_upload_in_bytes");
    }

    public Product getProduct() {
        return product;
    }

    public List<ValueText> getLanguages() {
        return languages;
    }

    public List<Manufacturer> getManufacturers() {
        return manufacturers;
    }

    public List<ValueText> getTaxClasses() {
        return taxClasses;
    }

    /** The product's specific price priorities, which the form reorders in place. */
    public List<String> getIdOrder() {
        return product.getSpecificPricePriority();
    }

    public long getMaxFileUploadInBytes() {
        return maxFileUploadInBytes;
    }
}
