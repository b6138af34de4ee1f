/*
 * Part of the stub shop (see StubShop): the connector's calls for this part of the shop.
 */
package stubshop;

final class ProductDetailsCalls {

    private ProductDetailsCalls() {
    }

    static void register(StubShop shop) {
    }
}
