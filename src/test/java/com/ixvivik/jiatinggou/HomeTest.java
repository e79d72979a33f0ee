/*
 * Drives the home tab of MainActivity through Robolectric against the shared test server. The
 * tests tweak banners and goods under synchronized (server), wait for the index data to fill the
 * grid, the food row and the banner pager, and check that the items, popup entries and WebView
 * pane links they tap start the expected activity with the expected extras. Pane links come from
 * the HTML the pane loaded: that URL is fetched again with get, parsed by links, and handed to the
 * pane's WebViewClient as a tap would be. The district tests steer the location through the
 * amap.district system property, which clearDistrict resets after each test.
 */
package com.ixvivik.jiatinggou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.liu.activitys.CommodityDetailActivity;
import com.ixvivik.jiatinggou.liu.activitys.CzInformationActivity;
import com.ixvivik.jiatinggou.liu.activitys.GroupBuyActivity;
import com.ixvivik.jiatinggou.liu.activitys.LoginActivity;
import com.ixvivik.jiatinggou.liu.activitys.StoreDeatilActivity;
import com.ixvivik.jiatinggou.main.MainActivity;
import com.ixvivik.jiatinggou.zhang.activitys.CommdityListActivity;
import com.ixvivik.jiatinggou.zhang.activitys.CommunityActivity;
import com.ixvivik.jiatinggou.zhang.activitys.DiscountActivity;
import com.ixvivik.jiatinggou.zhang.activitys.IntegralRankActivity;
import com.ixvivik.jiatinggou.zhang.activitys.SearchActivity;
import com.ixvivik.jiatinggou.zhang.activitys.ShopGreatActivity;
import com.ixvivik.jiatinggou.zhang.views.CycleViewPager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** J4-J6: the home tab. */
public class HomeTest extends AppTest {

    /**
     * Runs after each test so a district set by one test cannot reach the next.
     */
    @After
    public void clearDistrict() {
        System.clearProperty("amap.district");
    }

    // J4: HomeFragment loads shop/getIndex; a banner, food item, pane link or grid item opens what it names; the search bar opens SearchActivity.
    @Test
    public void j4_homeShowsIndexAndOpensWhatItNames() throws Exception {
        String apple;
        synchronized (server) {
            JSONObject banner = server.where("banners", "place", "home").get(0);
            // Serial 1 and shop id "3" make this home banner the first page, naming shop 3, and
            // 99999 sales make good 1 the best seller; its name is kept to compare against below.
            banner.put("serial", 1);
            banner.put("goodShopBrandId", "3");
            JSONObject good = server.find("goods", "goodId", 1);
            good.put("sales", 99999);
            apple = good.getString("name");
        }
        final MainActivity main = start(MainActivity.class, new Intent());
        final GridView grid = (GridView) main.findViewById(R.id.gv_home);
        final RecyclerView food = (RecyclerView) main.findViewById(R.id.rv_home_goods);
        // The test waits until both the grid and the food row have content before tapping into
        // them.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getCount() > 0 && food.getChildCount() > 0;
            }
        });

        // the best seller leads the food row and the guess-you-like grid
        View first = food.getChildAt(0);
        assertEquals(apple, ((TextView) first.findViewById(R.id.tv_item_good_name)).getText().toString());
        first.findViewById(R.id.iv_home_recycleview).performClick();
        assertDetail(nextStarted(main), 1);
        // getView with a null convertView builds the first cell directly, and performItemClick
        // passes it as the clicked view at position 0.
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals(apple, ((TextView) cell.findViewById(R.id.item_search_item1_text1)).getText().toString());
        grid.performItemClick(cell, 0, 0);
        assertDetail(nextStarted(main), 1);

        // the first banner names shop 3
        ViewPager pager = (ViewPager) ((CycleViewPager) main.findViewById(R.id.fragment_cycle_viewpager_content)).getChildAt(0);
        currentPage(pager).performClick();
        Intent shop = nextStarted(main);
        assertEquals(StoreDeatilActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(3, shop.getIntExtra("shopId", 0));

        // a link of the clothes pane opens the good it names
        WebView pane = (WebView) main.findViewById(R.id.wv_home_second);
        // Fetches the pane's last loaded URL again and decodes it as UTF-8 to read the links the
        // page offers.
        String link = links(new String(get(shadowOf(pane).getLastLoadedUrl()), "UTF-8")).get(0);
        // 7 is the length of "goodId=", so a link ending in goodId=12 gives "12"; the id has to be
        // the link's last parameter for parseInt to succeed.
        int goodId = Integer.parseInt(link.substring(link.indexOf("goodId=") + 7));
        // A true result means the client handled the link itself rather than letting the WebView
        // load it.
        assertTrue(shadowOf(pane).getWebViewClient().shouldOverrideUrlLoading(pane, link));
        assertDetail(nextStarted(main), goodId);
        // The linked good's typeId must belong to a category of type 1.
        assertEquals(1, server.find("categories", "categoryId", server.find("goods", "goodId", goodId).get("typeId"))
                .getIntValue("type"));

        click(main, R.id.rl_search);
        assertEquals(SearchActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    // J5: the district label shows the cached district or "定位中", then the location fix (stored under prefs "location").
    @Test
    public void j5_districtShowsCacheOrPlaceholderThenTheFix() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        // With no cached district and no district property, the label keeps the placeholder.
        assertEquals("定位中", text(main, R.id.tv_location));

        System.setProperty("amap.district", "天河区");
        main = start(MainActivity.class, new Intent());
        // Idling the main looper delivers the location result, which must both be shown and be
        // saved under key "location" in prefs "location".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("天河区", text(main, R.id.tv_location));
        assertEquals("天河区", RuntimeEnvironment.getApplication()
                .getSharedPreferences("location", Context.MODE_PRIVATE).getString("location", null));

        // With the property cleared the first run showed only the placeholder, so "天河区" here can
        // only come from the saved value.
        System.clearProperty("amap.district");
        main = start(MainActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("天河区", text(main, R.id.tv_location));
    }

    // J6: the filter popup and the three "more" links open the goods lists; the category pane's links &1..&8 open their screens.
    @Test
    public void j6_menusAndCategoryPaneOpenTheirScreens() throws Exception {
        final MainActivity main = start(MainActivity.class, new Intent());
        // These are parallel arrays: entry i expects the name at index i and category id i. The
        // popup and the "more" link share an id but differ in the third name.
        int[] popupItems = {R.id.ll_meishi, R.id.ll_meiyi, R.id.ll_pinzhi};
        String[] popupNames = {"精选美食", "穿美衣", "品质生活"};
        int[] moreLinks = {R.id.ll_food_more, R.id.ll_clothes_more, R.id.ll_zhuti_more};
        String[] moreNames = {"精选美食", "穿美衣", "主题生活"};
        for (int i = 0; i < 3; i++) {
            click(main, R.id.rl_saixuan);
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            popup.getContentView().findViewById(popupItems[i]).performClick();
            assertList(nextStarted(main), popupNames[i], i);
            // Picking an entry must also dismiss the popup.
            assertFalse(popup.isShowing());
            click(main, moreLinks[i]);
            assertList(nextStarted(main), moreNames[i], i);
        }

        final WebView pane = (WebView) main.findViewById(R.id.wv_home_category);
        // The category pane's URL is read only once the pane has loaded something.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(pane).getLastLoadedUrl() != null;
            }
        });
        List<String> links = links(new String(get(shadowOf(pane).getLastLoadedUrl()), "UTF-8"));
        WebViewClient client = shadowOf(pane).getWebViewClient();
        // Links &1 to &8 map in order to these screens. The two CzInformationActivity links are
        // told apart only by the type extra, which is 4 for &6 and 0 for all the others.
        Class<?>[] screens = {ShopGreatActivity.class, GroupBuyActivity.class, DiscountActivity.class,
                CommunityActivity.class, CzInformationActivity.class, CzInformationActivity.class,
                LoginActivity.class, IntegralRankActivity.class};
        for (int i = 0; i < screens.length; i++) {
            assertTrue(links.get(i).endsWith("&" + (i + 1)));
            assertTrue(client.shouldOverrideUrlLoading(pane, links.get(i)));
            Intent opened = nextStarted(main);
            assertEquals(links.get(i), screens[i].getName(), opened.getComponent().getClassName());
            if (i == 2) {
                assertEquals("折扣专区", opened.getStringExtra(DiscountActivity.NAME));
            }
            assertEquals(i == 5 ? 4 : 0, opened.getIntExtra("type", 0));
        }
        // the brand links after them open the list of that brand
        assertTrue(client.shouldOverrideUrlLoading(pane, links.get(8)));
        Intent brand = nextStarted(main);
        assertEquals(CommdityListActivity.class.getName(), brand.getComponent().getClassName());
        assertEquals(server.find("goods", "goodId", 1).getString("brand"),
                brand.getStringExtra(CommdityListActivity.BRAND));
    }

    // J4 (issue 30): a pane link that names no good opens nothing; a new view of the tab shows the banners
    // once; an empty banner list leaves the pager empty and fills the rest.
    @Test
    public void j4_oddLinksNewViewAndNoBanners() throws Exception {
        final MainActivity main = start(MainActivity.class, new Intent());
        final GridView grid = (GridView) main.findViewById(R.id.gv_home);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getCount() > 0;
            }
        });
        WebView second = (WebView) main.findViewById(R.id.wv_home_second);
        // Both links are handled by their client yet must start nothing: one carries goodId 3
        // followed by another parameter, the other is a paged category URL. The single nextStarted
        // check after them covers both.
        assertTrue(shadowOf(second).getWebViewClient().shouldOverrideUrlLoading(second,
                "http://jiatinggou/goodsDetail?goodId=3&from=home"));
        WebView third = (WebView) main.findViewById(R.id.wv_home_third);
        assertTrue(shadowOf(third).getWebViewClient().shouldOverrideUrlLoading(third,
                server.baseUrl() + "h5/goods?categoryId=2&page=2"));
        assertNull(nextStarted(main));

        // The pager is expected to hold the home banners plus two extra pages.
        final int pages = server.where("banners", "place", "home").size() + 2;
        final Fragment home = main.getSupportFragmentManager().getFragments().get(0);
        // Detach and attach rebuild the home fragment's view; waiting for exactly that page count
        // catches banners being added twice.
        main.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewPager pager = findPager(home.getView());
                return pager.getAdapter() != null && pager.getAdapter().getCount() == pages;
            }
        });
        layout(main);

        synchronized (server) {
            // With every home banner removed, the new activity's pager must get no adapter while
            // the grid still fills.
            server.table("banners").removeAll(server.where("banners", "place", "home"));
        }
        MainActivity empty = start(MainActivity.class, new Intent());
        final GridView grid2 = (GridView) empty.findViewById(R.id.gv_home);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid2.getAdapter().getCount() > 0;
            }
        });
        assertNull(findPager(empty.findViewById(R.id.fragment_cycle_viewpager_content)).getAdapter());
    }

    /**
     * A missing goodId extra reads as 0, so it fails for any nonzero id.
     */
    private static void assertDetail(Intent intent, int goodId) {
        assertEquals(CommodityDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(goodId, intent.getIntExtra("goodId", 0));
    }

    /**
     * The default of -1 keeps a missing extra apart from category id 0, which the first entry
     * uses.
     */
    private static void assertList(Intent intent, String name, int categoryId) {
        assertEquals(CommdityListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(name, intent.getStringExtra(CommdityListActivity.NAME));
        assertEquals(categoryId, intent.getIntExtra(CommdityListActivity.CATEGORYID, -1));
    }

    /** The links of a pane's page as the WebView would hand them over. */
    private static List<String> links(String page) {
        // Captures each href value in document order. &amp; is turned back into & because the HTML
        // escapes ampersands in attributes, so href="a?x=1&amp;y=2" yields a?x=1&y=2.
        List<String> links = new ArrayList<String>();
        Matcher m = Pattern.compile("href=\"([^\"]*)\"").matcher(page);
        while (m.find()) {
            links.add(m.group(1).replace("&amp;", "&"));
        }
        return links;
    }
}
