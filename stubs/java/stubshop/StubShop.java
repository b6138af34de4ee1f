/*
 * Stand-in for the shop connector (a server we cannot have): an HTTP server on this machine that
 * keeps a small shop in memory, seeded from stubs/shop.json, and answers each call_function the
 * app sends with real work on that data. Not the real connector.
 */
package stubshop;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubShop {

    /** One call_function: the request's params and uploaded files in, the JSON answer out. */
    public interface Call {
        JsonObject answer(Map<String, String> params, Map<String, byte[]> files);
    }

    /** The shop's data, as seeded and as changed by the calls since. */
    public final JsonObject data;
    /** What the connector reports with every answer ("info"): version, platform, permissions. */
    public final JsonObject info;
    /** Files the shop serves under /images/NAME. */
    public final Map<String, byte[]> images = new HashMap<>();

    private final Map<String, Call> calls = new HashMap<>();
    private HttpServer server;

    public StubShop() {
        this(Paths.get(System.getProperty("stubshop.data", "stubs/shop.json")));
    }

    public StubShop(Path seed) {
        try (Reader reader = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + seed, e);
        }
        info = data.getAsJsonObject("info");
        ProductCalls.register(this);
        ProductDetailsCalls.register(this);
        ProductEditCalls.register(this);
        PrestaCalls.register(this);
        OrderCalls.register(this);
        CustomerCalls.register(this);
    }

    public void register(String function, Call call) {
        calls.put(function, call);
    }

    /** The call registered under function, for a part that answers it in its own way for its platform. */
    Call call(String function) {
        return calls.get(function);
    }

    /** Starts serving on this machine; port 0 takes a free one. */
    public StubShop start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/connector", this::handleCall);
        server.createContext("/images/", this::handleImage);
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The address that the app's shop URL setting takes. */
    public String getUrl() {
        return "http://localhost:" + getPort() + "/connector";
    }

    /** The address under which the shop serves an image file. */
    public String imageUrl(String name) {
        return "http://localhost:" + getPort() + "/images/" + name;
    }

    public void stop() {
        server.stop(0);
    }

    /** The product of data "products" with this id, or null. */
    JsonObject product(String productId) {
        for (JsonElement element : data.getAsJsonArray("products")) {
            if (text(element.getAsJsonObject(), "product_id").equals(productId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The main image, then the product's other images. */
    static List<String> imageNames(JsonObject product) {
        List<String> names = new ArrayList<>();
        if (!text(product, "image").isEmpty()) {
            names.add(text(product, "image"));
        }
        if (product.has("images") && product.get("images").isJsonArray()) {
            for (JsonElement name : product.getAsJsonArray("images")) {
                names.add(name.getAsString());
            }
        }
        return names;
    }

    static JsonObject success() {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", "true");
        return answer;
    }

    static JsonObject error(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", message);
        return answer;
    }

    /** The field's value as text; "" when it is missing or null. */
    static String text(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    public static void main(String[] args) throws IOException {
        StubShop shop = new StubShop().start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("stub shop at " + shop.getUrl());
    }

    private void handleImage(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/images/".length());
        byte[] image = images.get(name);
        if (image == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "image/png", image);
        }
    }

    private synchronized void handleCall(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        parseQuery(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params, files);
        } else if (body.length > 0) {
            parseQuery(new String(body, StandardCharsets.UTF_8), params);
        }
        Call call = calls.get(params.get("call_function"));
        JsonObject answer;
        if (call == null) {
            answer = error("unknown call_function " + params.get("call_function"));
        } else {
            answer = call.answer(params, files);
        }
        answer.add("info", info);
        send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void parseQuery(String query, Map<String, String> params) throws IOException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                files.put(name.group(1), bytes);
            } else {
                params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}
