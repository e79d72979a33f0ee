// Stand-in for the shop server's catalog paths (part 2): shop/*, web/*, collections and browsing history.
package shopserver;

public class CatalogRoutes {
    public static void register(ShopServer s) {}
}
