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
import static stubshop.StubShop.success;
import static stubshop.StubShop.text;

/**
 * The OpenCart product editor and the add-a-product form: get_product_to_edit (the product with
 * its name and description per language, and what the form chooses from: languages,
 * manufacturers, tax classes, stock statuses, customer groups, the upload limit, the image
 * placeholder when data "product_edit" has one),
 * get_data_for_new_product (the same without a product), update_product (the product JSON with
 * deleted_images and delete_main_image, answered with the product's id; or, as a multipart call,
 * one image file under "image", the main image when the JSON says main_image) and add_product
 * (answers the new product_id).
 * What the form chooses from is in data "product_edit".
 */
final class ProductEditCalls {

    /** Fields the editor sends and gets back under the same name as the product keeps them. */
    private static final String[] PLAIN_FIELDS = {"model", "sku", "upc", "isbn", "jan", "mpn", "location", "quantity",
            "minimum", "status", "shipping", "subtract", "manufacturer_id", "tax_class_id", "stock_status_id", "date_available"};

    private ProductEditCalls() {
    }

    static void register(StubShop shop) {
        shop.register("get_product_to_edit", (params, files) -> {
            JsonObject product = shop.product(params.get("product_id"));
            if (product == null) {
                return error("product not found");
            }
            JsonObject answer = formData(shop);
            answer.add("product", editable(shop, product));
            JsonArray images = new JsonArray();
            List<String> names = imageNames(product);
            for (int i = 0; i < names.size(); i++) {
                JsonObject image = new JsonObject();
                image.addProperty("id_image", i + 1);
                image.addProperty("image_url", shop.imageUrl(names.get(i)));
                images.add(image);
            }
            answer.add("images", images);
            return answer;
        });

        shop.register("get_data_for_new_product", (params, files) -> formData(shop));

        shop.register("update_product", (params, files) -> {
            JsonObject sent = JsonParser.parseString(params.get("product")).getAsJsonObject();
            JsonObject product = shop.product(text(sent, "product_id"));
            if (product == null) {
                return error("product not found");
            }
            if (files.containsKey("image")) {
                addImage(shop, product, files.get("image"), "1".equals(text(sent, "main_image")));
                return success();
            }
            apply(shop, product, sent);
            JsonObject answer = success();
            answer.addProperty("product_id", product.get("product_id").getAsInt());
            return answer;
        });

        shop.register("add_product", (params, files) -> {
            JsonObject sent = JsonParser.parseString(params.get("product")).getAsJsonObject();
            int id = 0;
            for (JsonElement element : shop.data.getAsJsonArray("products")) {
                id = Math.max(id, element.getAsJsonObject().get("product_id").getAsInt());
            }
            JsonObject product = new JsonObject();
            product.addProperty("product_id", id + 1);
            for (String field : new String[]{"name", "model", "sku", "price", "ean13", "upc", "isbn", "image"}) {
                product.addProperty(field, "");
            }
            product.addProperty("quantity", 0);
            product.addProperty("status", 0);
            product.addProperty("date_added", java.time.LocalDate.now().toString());
            apply(shop, product, sent);
            shop.data.getAsJsonArray("products").add(product);
            JsonObject answer = success();
            answer.addProperty("product_id", id + 1);
            return answer;
        });
    }

    /** What the form chooses from, keyed as the app reads it. */
    private static JsonObject formData(StubShop shop) {
        JsonObject settings = shop.data.getAsJsonObject("product_edit");
        JsonObject answer = new JsonObject();
        answer.add("languages", settings.get("languages"));
        answer.add("manufacturers", settings.get("manufacturers"));
        answer.add("tax_classes", settings.get("tax_classes"));
        answer.add("stock_statuses", settings.get("stock_statuses"));
        answer.add("customer_group", settings.get("customer_groups"));
        answer.add("max_file_upload_in_bytes", settings.get("max_file_upload_in_bytes"));
        answer.add("image_placeholder", settings.get("image_placeholder"));
        return answer;
    }

    /** The product as the editor reads it: name and description per language, the main image as a URL. */
    private static JsonObject editable(StubShop shop, JsonObject product) {
        JsonObject answer = new JsonObject();
        answer.addProperty("product_id", text(product, "product_id"));
        answer.add("name", localized(shop, product, "names", "name"));
        answer.add("description", localized(shop, product, "descriptions", "description"));
        answer.addProperty("price_tax_excluded", text(product, "price"));
        answer.addProperty("ean", text(product, "ean13"));
        for (String field : PLAIN_FIELDS) {
            answer.addProperty(field, text(product, field));
        }
        answer.add("product_special", product.has("product_special") ? product.get("product_special") : new JsonArray());
        answer.addProperty("main_image", text(product, "image").isEmpty() ? "" : shop.imageUrl(text(product, "image")));
        return answer;
    }

    /** The texts per language; a language without its own text has the product's plain one. */
    private static JsonObject localized(StubShop shop, JsonObject product, String perLanguage, String plain) {
        JsonObject texts = new JsonObject();
        JsonObject own = product.has(perLanguage) ? product.getAsJsonObject(perLanguage) : new JsonObject();
        for (Map.Entry<String, JsonElement> language : languages(shop).entrySet()) {
            texts.addProperty(language.getKey(), own.has(language.getKey()) ? own.get(language.getKey()).getAsString() : text(product, plain));
        }
        return texts;
    }

    /** Stores what the editor sent; the first language's name and description are the plain ones. */
    private static void apply(StubShop shop, JsonObject product, JsonObject sent) {
        String first = languages(shop).keySet().iterator().next();
        if (sent.has("name")) {
            product.add("names", sent.get("name"));
            product.addProperty("name", text(sent.getAsJsonObject("name"), first));
        }
        if (sent.has("description")) {
            product.add("descriptions", sent.get("description"));
            product.addProperty("description", text(sent.getAsJsonObject("description"), first));
        }
        if (sent.has("price_tax_excluded")) {
            product.addProperty("price", text(sent, "price_tax_excluded"));
        }
        if (sent.has("ean")) {
            product.addProperty("ean13", text(sent, "ean"));
        }
        for (String field : PLAIN_FIELDS) {
            if (sent.has(field)) {
                product.addProperty(field, text(sent, field));
            }
        }
        if (sent.has("product_special")) {
            product.add("product_special", sent.get("product_special"));
        }
        if ("1".equals(text(sent, "delete_main_image"))) {
            product.addProperty("image", "");
        }
        if (!text(sent, "deleted_images").isEmpty()) {
            List<String> names = imageNames(product);
            List<String> kept = new ArrayList<>();
            List<String> deleted = java.util.Arrays.asList(text(sent, "deleted_images").split(","));
            for (int i = 0; i < names.size(); i++) {
                if (!deleted.contains(String.valueOf(i + 1))) {
                    kept.add(names.get(i));
                }
            }
            JsonArray images = new JsonArray();
            kept.forEach(images::add);
            product.add("images", images);
        }
    }

    /** Keeps the uploaded file among the shop's images: as the main image, or after the others. */
    private static void addImage(StubShop shop, JsonObject product, byte[] file, boolean main) {
        String name = "u" + text(product, "product_id") + "_" + (shop.images.size() + 1) + ".img";
        shop.images.put(name, file);
        if (main) {
            product.addProperty("image", name);
        } else {
            JsonArray images = product.has("images") ? product.getAsJsonArray("images") : new JsonArray();
            images.add(name);
            product.add("images", images);
        }
    }

    private static List<String> imageNames(JsonObject product) {
        List<String> names = new ArrayList<>();
        if (product.has("images")) {
            for (JsonElement name : product.getAsJsonArray("images")) {
                names.add(name.getAsString());
            }
        }
        return names;
    }

    private static JsonObject languages(StubShop shop) {
        return shop.data.getAsJsonObject("product_edit").getAsJsonObject("languages");
    }
}
