/*
 * Part of the stub shop (see StubShop): the connector's calls for this part of the shop.
 */
package stubshop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubshop.StubShop.text;

/**
 * The products list: search_products (the catalogue in data "products") and
 * search_products_ordered (the products of the orders in data "orders"), both searched, sorted
 * and answered a page at a time with the number of rows found ("products_count").
 */
final class ProductCalls {

    private static final int PAGE_SIZE = 25;

    private ProductCalls() {
    }

    static void register(StubShop shop) {
        shop.register("search_products", (params, files) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement element : shop.data.getAsJsonArray("products")) {
                JsonObject product = element.getAsJsonObject();
                if (matches(product, params)) {
                    rows.add(row(shop, product, params));
                }
            }
            return page(rows, params);
        });
        shop.register("search_products_ordered", (params, files) -> {
            List<String> statuses = isEmpty(params.get("statuses")) ? null : Arrays.asList(params.get("statuses").split(","));
            boolean byProduct = "1".equals(params.get("group_by_product_id"));
            Map<String, JsonObject> rows = new LinkedHashMap<>();
            for (JsonElement element : shop.data.getAsJsonArray("orders")) {
                JsonObject order = element.getAsJsonObject();
                String date = text(order, "date_add");
                if (statuses != null && !statuses.contains(text(order, "status_code"))
                        || !isEmpty(params.get("products_from")) && date.compareTo(params.get("products_from")) < 0
                        || !isEmpty(params.get("products_to")) && date.substring(0, Math.min(10, date.length())).compareTo(params.get("products_to")) > 0) {
                    continue;
                }
                for (JsonElement line : order.getAsJsonArray("products")) {
                    JsonObject ordered = line.getAsJsonObject();
                    JsonObject product = shop.product(text(ordered, "product_id"));
                    if (product == null || !matches(product, params)) {
                        continue;
                    }
                    String key = byProduct ? text(ordered, "product_id") : text(order, "id_order") + "/" + text(ordered, "product_id");
                    JsonObject row = rows.get(key);
                    if (row == null) {
                        row = row(shop, product, params);
                        row.addProperty("quantity", "0");
                        row.addProperty("total", "0.00");
                        if (!byProduct) {
                            row.addProperty("order_id", text(order, "id_order"));
                        }
                        rows.put(key, row);
                    }
                    int quantity = ordered.get("quantity").getAsInt();
                    row.addProperty("quantity", String.valueOf(row.get("quantity").getAsInt() + quantity));
                    row.addProperty("total", String.format(Locale.US, "%.2f",
                            row.get("total").getAsDouble() + quantity * ordered.get("price").getAsDouble()));
                }
            }
            return page(new ArrayList<>(rows.values()), params);
        });
    }

    /** The search text "val" against the fields that "params" names (pr_id|pr_sku|pr_name, ean13|upc|isbn). */
    private static boolean matches(JsonObject product, Map<String, String> params) {
        String value = params.get("val");
        if (isEmpty(value)) {
            return true;
        }
        value = value.trim().toLowerCase(Locale.ROOT);
        String fields = isEmpty(params.get("params")) ? "pr_id|pr_sku|pr_name" : params.get("params");
        for (String field : fields.split("\\|")) {
            switch (field) {
                case "pr_id":
                    if (text(product, "product_id").equals(value)) return true;
                    break;
                case "pr_sku":
                    if (text(product, "sku").toLowerCase(Locale.ROOT).contains(value)) return true;
                    break;
                case "pr_name":
                    if (text(product, "name").toLowerCase(Locale.ROOT).contains(value)) return true;
                    break;
                case "ean13":
                case "upc":
                case "isbn":
                    if (text(product, field).equals(value)) return true;
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /** A product as the list reads it. */
    private static JsonObject row(StubShop shop, JsonObject product, Map<String, String> params) {
        JsonObject row = new JsonObject();
        for (String field : new String[] {"product_id", "name", "model", "sku", "price", "quantity", "ean13", "upc", "isbn"}) {
            row.addProperty(field, text(product, field));
        }
        boolean enabled = "1".equals(text(product, "status"));
        row.addProperty("status_code", text(product, "status"));
        row.addProperty("status_title", enabled ? "Enabled" : "Disabled");
        if (!"1".equals(params.get("without_thumbnails")) && !text(product, "image").isEmpty()) {
            row.addProperty("thumbnail", shop.imageUrl(text(product, "image")));
        }
        return row;
    }

    /** Sorts by "sort_by" in "order_by" and answers page "page" (from 1) of "show" rows. */
    private static JsonObject page(List<JsonObject> rows, Map<String, String> params) {
        String sortBy = isEmpty(params.get("sort_by")) ? "id" : params.get("sort_by");
        Comparator<JsonObject> order;
        switch (sortBy) {
            case "name":
                order = Comparator.comparing(row -> text(row, "name").toLowerCase(Locale.ROOT));
                break;
            case "qty":
                order = Comparator.comparingDouble(row -> number(row, "quantity"));
                break;
            case "price":
                order = Comparator.comparingDouble(row -> number(row, "price"));
                break;
            case "status":
                order = Comparator.comparingDouble(row -> number(row, "status_code"));
                break;
            case "total":
                order = Comparator.comparingDouble(row -> number(row, "total"));
                break;
            default:
                order = Comparator.comparingDouble(row -> number(row, "product_id"));
                break;
        }
        order = order.thenComparingDouble(row -> number(row, "product_id"));
        if ("desc".equals(params.get("order_by"))) {
            order = order.reversed();
        }
        rows.sort(order);
        int size = isEmpty(params.get("show")) ? PAGE_SIZE : Integer.parseInt(params.get("show"));
        int page = isEmpty(params.get("page")) ? 1 : Integer.parseInt(params.get("page"));
        JsonArray products = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(rows.size(), page * size); i++) {
            products.add(rows.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add("products", products);
        answer.addProperty("products_count", String.valueOf(rows.size()));
        return answer;
    }

    private static double number(JsonObject object, String field) {
        try {
            return Double.parseDouble(text(object, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
