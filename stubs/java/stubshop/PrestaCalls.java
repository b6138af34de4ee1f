/*
 * Part of the stub shop (see StubShop): the connector's calls for this part of the shop.
 */
package stubshop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubshop.StubShop.error;
import static stubshop.StubShop.imageNames;
import static stubshop.StubShop.success;
import static stubshop.StubShop.text;

/**
 * The PrestaShop product editor and a product's combinations. While the shop's info says
 * "prestashop", get_product_to_edit and update_product answer in the PrestaShop form (texts per
 * language in "descriptions", specific prices and their priorities, images with ids); otherwise,
 * and for an uploaded image, the OpenCart editor's calls answer. A product keeps the fields both
 * editors share under the same names (names, descriptions, price, quantity, status, images, ...).
 * get_product_combinations, save_product_combinations (the whole list; a combination without id
 * is new) and get_attributes serve the combinations. Shop-wide settings are in data "presta"; the
 * languages, manufacturers and tax classes are the OpenCart editor's ("product_edit").
 */
final class PrestaCalls {

    /** Per-language texts: the product's key for all languages, the plain key, the app's key. */
    private static final String[][] TEXTS = {
            {"names", "name", "name"},
            {"descriptions", "description", "description"},
            {"short_descriptions", "short_description", "description_short"},
            {"meta_titles", "meta_title", "meta_title"},
            {"meta_descriptions", "meta_description", "meta_description"},
            {"link_rewrites", "link_rewrite", "link_rewrite"},
            {"available_nows", "available_now", "available_now"},
            {"available_laters", "available_later", "available_later"}};

    /** The product's key, the app's key. */
    private static final String[][] FIELDS = {
            {"sku", "reference"}, {"price", "price"}, {"wholesale_price", "wholesale_price"},
            {"quantity", "quantity"}, {"minimum", "minimal_quantity"}, {"date_available", "available_date"},
            {"out_of_stock", "out_of_stock"}, {"manufacturer_id", "id_manufacturer"},
            {"tax_class_id", "id_tax_rules_group"}, {"status", "active"}, {"ean13", "ean13"}, {"upc", "upc"},
            {"isbn", "isbn"}};

    private PrestaCalls() {
    }

    static void register(StubShop shop) {
        StubShop.Call openCartLoad = shop.call("get_product_to_edit");
        shop.register("get_product_to_edit", (params, files) -> {
            if (!isPresta(shop)) {
                return openCartLoad.answer(params, files);
            }
            JsonObject product = shop.product(params.get("product_id"));
            if (product == null) {
                return error("product not found");
            }
            JsonObject answer = formData(shop);
            answer.add("product", editable(shop, product));
            return answer;
        });

        StubShop.Call openCartSave = shop.call("update_product");
        shop.register("update_product", (params, files) -> {
            if (!isPresta(shop) || files.containsKey("image")) {
                return openCartSave.answer(params, files);
            }
            JsonObject sent = JsonParser.parseString(params.get("product")).getAsJsonObject();
            JsonObject product = shop.product(text(sent, "product_id"));
            if (product == null) {
                return error("product not found");
            }
            apply(shop, product, sent);
            JsonObject answer = success();
            answer.addProperty("product_id", text(product, "product_id"));
            return answer;
        });

        shop.register("get_product_combinations", (params, files) -> {
            JsonObject product = shop.product(params.get("product_id"));
            if (product == null) {
                return error("product not found");
            }
            JsonObject answer = new JsonObject();
            answer.add("combinations", combinations(product));
            return answer;
        });

        shop.register("save_product_combinations", (params, files) -> {
            JsonObject product = shop.product(params.get("product_id"));
            if (product == null) {
                return error("product not found");
            }
            JsonArray saved = new JsonArray();
            boolean hasDefault = false;
            for (JsonElement element : JsonParser.parseString(params.get("combinations")).getAsJsonArray()) {
                JsonObject combination = element.getAsJsonObject();
                if (text(combination, "id_product_attribute").isEmpty()) {
                    combination.addProperty("id_product_attribute", String.valueOf(nextId(shop)));
                }
                hasDefault |= "1".equals(text(combination, "default_on"));
                saved.add(combination);
            }
            // A product with combinations has exactly one default: the first, if none was chosen.
            if (!hasDefault && saved.size() > 0) {
                saved.get(0).getAsJsonObject().addProperty("default_on", 1);
            }
            product.add("combinations", saved);
            return success();
        });

        shop.register("get_attributes", (params, files) -> {
            JsonObject answer = new JsonObject();
            answer.add("attribute_groups", settings(shop).get("attribute_groups"));
            return answer;
        });
    }

    private static boolean isPresta(StubShop shop) {
        return "prestashop".equals(text(shop.info, "platform"));
    }

    private static JsonObject settings(StubShop shop) {
        return shop.data.getAsJsonObject("presta");
    }

    /**
     * New combinations and new specific prices both draw on this one counter; PrestaShop itself
     * gives each its own auto-increment id in its own table.
     */
    private static int nextId(StubShop shop) {
        int id = settings(shop).get("next_id").getAsInt();
        settings(shop).addProperty("next_id", id + 1);
        return id;
    }

    /** Languages, manufacturers and tax classes as lists, "none" first for the last two. */
    private static JsonObject formData(StubShop shop) {
        JsonObject editSettings = shop.data.getAsJsonObject("product_edit");
        JsonObject answer = new JsonObject();
        answer.add("languages", list(editSettings.getAsJsonObject("languages"), "language_id", null));
        answer.add("manufacturers", list(editSettings.getAsJsonObject("manufacturers"), "id", "None"));
        answer.add("tax_classes", list(editSettings.getAsJsonObject("tax_classes"), "id", "No tax"));
        answer.add("max_file_upload_in_bytes", editSettings.get("max_file_upload_in_bytes"));
        return answer;
    }

    private static JsonArray list(JsonObject names, String idKey, String none) {
        JsonArray list = new JsonArray();
        if (none != null) {
            list.add(entry(idKey, "0", none));
        }
        for (Map.Entry<String, JsonElement> name : names.entrySet()) {
            list.add(entry(idKey, name.getKey(), name.getValue().getAsString()));
        }
        return list;
    }

    private static JsonObject entry(String idKey, String id, String name) {
        JsonObject entry = new JsonObject();
        entry.addProperty(idKey, id);
        entry.addProperty("name", name);
        return entry;
    }

    /** The product as the PrestaShop editor reads it. */
    private static JsonObject editable(StubShop shop, JsonObject product) {
        JsonObject answer = new JsonObject();
        answer.addProperty("product_id", text(product, "product_id"));
        JsonArray descriptions = new JsonArray();
        for (String language : languages(shop)) {
            JsonObject texts = new JsonObject();
            texts.addProperty("language_id", language);
            for (String[] text : TEXTS) {
                JsonObject own = product.has(text[0]) ? product.getAsJsonObject(text[0]) : new JsonObject();
                texts.addProperty(text[2], own.has(language) ? text(own, language) : text(product, text[1]));
            }
            descriptions.add(texts);
        }
        answer.add("descriptions", descriptions);
        for (String[] field : FIELDS) {
            answer.addProperty(field[1], text(product, field[0]));
        }
        if (text(product, "manufacturer_id").isEmpty()) {
            answer.addProperty("id_manufacturer", "0");
        }
        if (text(product, "tax_class_id").isEmpty()) {
            answer.addProperty("id_tax_rules_group", "0");
        }
        answer.addProperty("has_combinations", combinations(product).size() > 0 ? 1 : 0);
        answer.add("specific_price_priority", product.has("specific_price_priority")
                ? product.get("specific_price_priority") : settings(shop).get("specific_price_priority"));
        answer.add("specific_prices", product.has("specific_prices") ? product.get("specific_prices") : new JsonArray());
        JsonArray images = new JsonArray();
        for (String name : imageNames(product)) {
            JsonObject image = new JsonObject();
            image.addProperty("image_id", imageId(name));
            image.addProperty("image_url", shop.imageUrl(name));
            images.add(image);
        }
        answer.add("images", images);
        return answer;
    }

    /** Stores what the editor sent; the first language's texts are also the plain ones. */
    private static void apply(StubShop shop, JsonObject product, JsonObject sent) {
        String first = languages(shop).get(0);
        for (JsonElement element : sent.getAsJsonArray("descriptions")) {
            JsonObject texts = element.getAsJsonObject();
            String language = text(texts, "language_id");
            for (String[] text : TEXTS) {
                JsonObject own = product.has(text[0]) ? product.getAsJsonObject(text[0]) : new JsonObject();
                own.addProperty(language, text(texts, text[2]));
                product.add(text[0], own);
                if (language.equals(first)) {
                    product.addProperty(text[1], text(texts, text[2]));
                }
            }
        }
        for (String[] field : FIELDS) {
            String value = text(sent, field[1]);
            if (value.matches("-?\\d+") && product.has(field[0]) && product.get(field[0]).getAsJsonPrimitive().isNumber()) {
                product.addProperty(field[0], Integer.parseInt(value));
            } else {
                product.addProperty(field[0], value);
            }
        }
        if ("standard".equals(text(sent, "product_type"))) {
            product.add("combinations", new JsonArray());
        }
        if (sent.get("apply_to_all").getAsInt() == 1) {
            settings(shop).add("specific_price_priority", sent.get("specific_price_priority"));
            for (JsonElement other : shop.data.getAsJsonArray("products")) {
                other.getAsJsonObject().remove("specific_price_priority");
            }
        } else {
            product.add("specific_price_priority", sent.get("specific_price_priority"));
        }
        JsonArray prices = new JsonArray();
        for (JsonElement element : sent.getAsJsonArray("specific_prices")) {
            JsonObject price = element.getAsJsonObject();
            if (text(price, "id_specific_price").isEmpty()) {
                price.addProperty("id_specific_price", String.valueOf(nextId(shop)));
            }
            prices.add(price);
        }
        product.add("specific_prices", prices);
        List<String> deleted = new ArrayList<>();
        sent.getAsJsonArray("deleted_images").forEach(id -> deleted.add(id.getAsString()));
        if (deleted.contains(String.valueOf(imageId(text(product, "image"))))) {
            product.addProperty("image", "");
        }
        JsonArray kept = new JsonArray();
        if (product.has("images")) {
            for (JsonElement name : product.getAsJsonArray("images")) {
                if (!deleted.contains(String.valueOf(imageId(name.getAsString())))) {
                    kept.add(name);
                }
            }
            product.add("images", kept);
        }
    }

    /** An image's id, made from its file name so that it stays while other images come and go. */
    private static int imageId(String name) {
        // Image ids here come from a hash of the file name, folded into 1 to 1000000; PrestaShop
        // itself numbers images by their row in its image table.
        return Math.floorMod(name.hashCode(), 1000000) + 1;
    }

    private static JsonArray combinations(JsonObject product) {
        return product.has("combinations") ? product.getAsJsonArray("combinations") : new JsonArray();
    }

    private static List<String> languages(StubShop shop) {
        return new ArrayList<>(shop.data.getAsJsonObject("product_edit").getAsJsonObject("languages").keySet());
    }
}
