// Stand-in for the shop's server (part 3): cart, orders, payments and refunds of the test server.
package shopserver;

public class OrderRoutes {
    public static void register(ShopServer s) {}
}
