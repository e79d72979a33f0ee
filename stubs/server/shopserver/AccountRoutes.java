// Stand-in for the shop's server (part 1): account paths of the test server.
package shopserver;

public class AccountRoutes {
    public static void register(ShopServer s) {}
}
