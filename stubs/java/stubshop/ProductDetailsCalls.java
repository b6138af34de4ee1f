/*
 * Part of the stub shop (see StubShop): the connector's calls for this part of the shop.
 */
package stubshop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubshop.StubShop.error;
import static stubshop.StubShop.imageNames;
import static stubshop.StubShop.text;

/**
 * The product details screen: get_products_info (a product's fields, its status, how many were
 * ordered and its images as URLs the stub serves) and get_products_descr (its short and full
 * descriptions, HTML sent with its characters escaped as entities, the way the connector stores
 * them). The seed's images p1.png..p5.png are made here: small solid-colour PNGs.
 */
final class ProductDetailsCalls {

    private static final int[] IMAGE_COLOURS = {0x1E88E5, 0xE53935, 0x43A047, 0xFDD835, 0x8D6E63};

    private ProductDetailsCalls() {
    }

    static void register(StubShop shop) {
        for (int i = 0; i < IMAGE_COLOURS.length; i++) {
            shop.images.put("p" + (i + 1) + ".png", Png.solid(64, 64, IMAGE_COLOURS[i]));
        }

        shop.register("get_products_info", (params, files) -> {
            JsonObject product = shop.product(params.get("product_id"));
            if (product == null) {
                return error("product not found");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("product_id", text(product, "product_id"));
            answer.addProperty("shop_name", text(shop.data, "shop_name"));
            for (String field : new String[]{"name", "model", "sku", "ean13", "upc", "price", "quantity"}) {
                if (!text(product, field).isEmpty()) {
                    answer.addProperty(field, text(product, field));
                }
            }
            boolean enabled = "1".equals(text(product, "status"));
            answer.addProperty("status_code", enabled ? "1" : "0");
            answer.addProperty("status_title", enabled ? "Published" : "Unpublished");
            answer.addProperty("total_ordered", String.valueOf(totalOrdered(shop, text(product, "product_id"))));

            JsonArray images = new JsonArray();
            for (String name : imageNames(product)) {
                JsonObject image = new JsonObject();
                image.addProperty("small", shop.imageUrl(name));
                image.addProperty("large", shop.imageUrl(name));
                images.add(image);
            }
            answer.add("images", images);
            return answer;
        });

        shop.register("get_products_descr", (params, files) -> {
            JsonObject product = shop.product(params.get("product_id"));
            if (product == null) {
                return error("product not found");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("short_descr", escape(text(product, "short_description")));
            answer.addProperty("descr", escape(text(product, "description")));
            return answer;
        });
    }

    private static int totalOrdered(StubShop shop, String productId) {
        int total = 0;
        for (JsonElement order : shop.data.getAsJsonArray("orders")) {
            for (JsonElement line : order.getAsJsonObject().getAsJsonArray("products")) {
                if (text(line.getAsJsonObject(), "product_id").equals(productId)) {
                    total += line.getAsJsonObject().get("quantity").getAsInt();
                }
            }
        }
        return total;
    }

    private static String escape(String html) {
        return html.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A PNG file of one colour (8-bit RGB, no filter). */
    static final class Png {
        static byte[] solid(int width, int height, int rgb) {
            byte[] rows = new byte[height * (1 + width * 3)];
            for (int y = 0, at = 0; y < height; y++) {
                rows[at++] = 0;
                for (int x = 0; x < width; x++) {
                    rows[at++] = (byte) (rgb >> 16);
                    rows[at++] = (byte) (rgb >> 8);
                    rows[at++] = (byte) rgb;
                }
            }
            java.io.ByteArrayOutputStream compressed = new java.io.ByteArrayOutputStream();
            try (java.util.zip.DeflaterOutputStream deflater = new java.util.zip.DeflaterOutputStream(compressed)) {
                deflater.write(rows);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(13).putInt(width).putInt(height)
                    .put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
            chunk(png, "IHDR", header.array());
            chunk(png, "IDAT", compressed.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        }

        private static void chunk(java.io.ByteArrayOutputStream png, String type, byte[] data) {
            java.util.zip.CRC32 crc = new java.util.zip.CRC32();
            crc.update(type.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
            crc.update(data);
            java.nio.ByteBuffer chunk = java.nio.ByteBuffer.allocate(12 + data.length).putInt(data.length)
                    .put(type.getBytes(java.nio.charset.StandardCharsets.US_ASCII)).put(data).putInt((int) crc.getValue());
            png.write(chunk.array(), 0, chunk.capacity());
        }
    }
}
