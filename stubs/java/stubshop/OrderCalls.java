/*
 * Part of the stub shop (see StubShop): the connector's calls for this part of the shop.
 */
package stubshop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import static stubshop.StubShop.error;

/**
 * Orders (data "orders": id_order, customer, email, date_add, status_code, total, currency_code,
 * products, tracking) and their statuses (data "order_statuses": st_id, st_name). Mails that the
 * shop sends to customers are kept in data "mails"; a test can make the shop's mailer fail by
 * setting data "mail_error" to the connector's error code (e.g. "206").
 */
final class OrderCalls {

    private OrderCalls() {
    }

    static void register(StubShop shop) {
        shop.register("get_orders", (params, files) -> {
            JsonArray orders = new JsonArray();
            JsonArray all = shop.data.getAsJsonArray("orders");
            String statuses = params.get("statuses");
            // Newest first, of the given statuses (ids separated by commas) when there are any.
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject order = all.get(i).getAsJsonObject();
                if (statuses == null || statuses.isEmpty()
                        || Arrays.asList(statuses.split(",")).contains(order.get("status_code").getAsString())) {
                    orders.add(summary(shop, order));
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("orders", orders);
            answer.addProperty("orders_count", orders.size());
            return answer;
        });
        shop.register("get_orders_info", (params, files) -> {
            JsonObject order = find(shop, params.get("order_id"));
            if (order == null) {
                return error("Order not found");
            }
            JsonObject answer = new JsonObject();
            answer.add("order_info", summary(shop, order));
            answer.add("order_products", order.getAsJsonArray("products").deepCopy());
            answer.add("order_tracking", order.getAsJsonArray("tracking").deepCopy());
            return answer;
        });
        shop.register("get_orders_statuses", (params, files) -> {
            JsonObject answer = new JsonObject();
            answer.add("statuses", shop.data.getAsJsonArray("order_statuses").deepCopy());
            return answer;
        });
        shop.register("set_order_action", (params, files) -> setOrderAction(shop, params));
    }

    private static JsonObject setOrderAction(StubShop shop, Map<String, String> params) {
        JsonObject order = find(shop, params.get("order_id"));
        if (order == null) {
            return error("Order not found");
        }
        String action = String.valueOf(params.get("action"));
        String number = params.get("tracking_number") == null ? "" : params.get("tracking_number").trim();
        JsonArray tracking = order.getAsJsonArray("tracking");
        JsonObject answer = new JsonObject();
        switch (action) {
            case "update_track_number":
                if (number.isEmpty()) {
                    return error("The tracking number is empty");
                }
                if (indexOf(tracking, number) < 0) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("tracking_number", number);
                    entry.addProperty("carrier_name", "");
                    entry.addProperty("track_url", "");
                    entry.addProperty("date_add", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    tracking.add(entry);
                }
                answer.addProperty("success", "true");
                if ("1".equals(params.get("is_mail"))) {
                    String mailError = shop.data.has("mail_error") ? shop.data.get("mail_error").getAsString() : "";
                    if (mailError.isEmpty()) {
                        JsonObject mail = new JsonObject();
                        mail.addProperty("to", order.get("email").getAsString());
                        mail.addProperty("order_id", order.get("id_order").getAsInt());
                        mail.addProperty("tracking_number", number);
                        if (!shop.data.has("mails")) {
                            shop.data.add("mails", new JsonArray());
                        }
                        shop.data.getAsJsonArray("mails").add(mail);
                    } else {
                        answer.addProperty("mail_sent_error", mailError);
                    }
                }
                return answer;
            case "change_status":
                String status = params.get("new_status");
                if (statusName(shop, status) == null) {
                    return error("Unknown order status " + status);
                }
                order.addProperty("status_code", status);
                answer.addProperty("success", "true");
                return answer;
            case "del_track":
                int index = indexOf(tracking, number);
                if (index < 0) {
                    return error("The order has no tracking number " + number);
                }
                tracking.remove(index);
                answer.addProperty("success", "true");
                return answer;
            default:
                return error("Unknown action " + action);
        }
    }

    /** The order's fields without its products and tracking, with its status name. */
    private static JsonObject summary(StubShop shop, JsonObject order) {
        JsonObject summary = new JsonObject();
        for (Map.Entry<String, JsonElement> field : order.entrySet()) {
            if (!field.getKey().equals("products") && !field.getKey().equals("tracking")) {
                summary.add(field.getKey(), field.getValue().deepCopy());
            }
        }
        summary.addProperty("status", statusName(shop, order.get("status_code").getAsString()));
        return summary;
    }

    private static String statusName(StubShop shop, String code) {
        for (JsonElement status : shop.data.getAsJsonArray("order_statuses")) {
            if (status.getAsJsonObject().get("st_id").getAsString().equals(code)) {
                return status.getAsJsonObject().get("st_name").getAsString();
            }
        }
        return null;
    }

    private static JsonObject find(StubShop shop, String orderId) {
        for (JsonElement order : shop.data.getAsJsonArray("orders")) {
            if (order.getAsJsonObject().get("id_order").getAsString().equals(orderId)) {
                return order.getAsJsonObject();
            }
        }
        return null;
    }

    private static int indexOf(JsonArray tracking, String number) {
        for (int i = 0; i < tracking.size(); i++) {
            if (tracking.get(i).getAsJsonObject().get("tracking_number").getAsString().equals(number)) {
                return i;
            }
        }
        return -1;
    }
}
