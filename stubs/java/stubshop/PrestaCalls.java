/*
 * Part of the stub shop (see StubShop): the connector's calls for this part of the shop.
 */
package stubshop;

final class PrestaCalls {

    private PrestaCalls() {
    }

    static void register(StubShop shop) {
    }
}
