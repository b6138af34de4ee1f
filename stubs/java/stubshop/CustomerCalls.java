/*
 * Part of the stub shop (see StubShop): the connector's calls for this part of the shop.
 */
package stubshop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class CustomerCalls {

    private CustomerCalls() {
    }

    static void register(StubShop shop) {
        // The customers, newest first.
        shop.register("get_customers", (params, files) -> {
            List<JsonObject> customers = new ArrayList<>();
            for (JsonElement customer : shop.data.getAsJsonArray("customers")) {
                customers.add(customer.getAsJsonObject());
            }
            customers.sort(Comparator.comparing((JsonObject customer) -> customer.get("date_added").getAsString()).reversed());
            JsonArray list = new JsonArray();
            customers.forEach(list::add);
            JsonObject answer = new JsonObject();
            answer.add("customers", list);
            answer.addProperty("customers_count", list.size());
            return answer;
        });
        // One customer, with the count and the sum of the orders made under the customer's email.
        shop.register("get_customers_info", (params, files) -> {
            JsonObject answer = new JsonObject();
            for (JsonElement element : shop.data.getAsJsonArray("customers")) {
                JsonObject customer = element.getAsJsonObject().deepCopy();
                if (customer.get("customer_id").getAsString().equals(params.get("customer_id"))) {
                    int count = 0;
                    double total = 0;
                    for (JsonElement order : shop.data.getAsJsonArray("orders")) {
                        if (order.getAsJsonObject().get("email").getAsString().equals(customer.get("email").getAsString())) {
                            count++;
                            total += order.getAsJsonObject().get("total").getAsDouble();
                        }
                    }
                    customer.addProperty("orders_count", count);
                    customer.addProperty("orders_total", String.format(java.util.Locale.US, "%.2f", total));
                    answer.add("customer", customer);
                    return answer;
                }
            }
            answer.addProperty("error", "no customer " + params.get("customer_id"));
            return answer;
        });
        shop.register("get_abandoned_carts", (params, files) -> {
            JsonObject answer = new JsonObject();
            answer.add("carts", shop.data.getAsJsonArray("abandoned_carts"));
            return answer;
        });
        // What the dashboard counts.
        shop.register("get_store_stats", (params, files) -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("orders_count", shop.data.getAsJsonArray("orders").size());
            answer.addProperty("customers_count", shop.data.getAsJsonArray("customers").size());
            answer.addProperty("products_count", shop.data.getAsJsonArray("products").size());
            answer.addProperty("abandoned_carts_count", shop.data.getAsJsonArray("abandoned_carts").size());
            return answer;
        });
    }
}
