/*
 * Checks the buyers' show list, the CZ news tabs and the web page screen against the test server
 * held by AppTest. Each test starts a screen, waits for the server rows to show, then compares the
 * shown texts with the server's tables and follows clicks through the next started intent. item
 * maps a data position to the child view on screen, taking the header rows and the scroll position
 * into account, so rows must be scrolled into view before they are read. Failure cases send the
 * community path through DOWN and register OrderRoutes again to let it answer once more.
 */
package com.ixvivik.jiatinggou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.liu.activitys.CommodityDetailActivity;
import com.ixvivik.jiatinggou.liu.activitys.CzInformationActivity;
import com.ixvivik.jiatinggou.liu.tools.ParamsUtils;
import com.ixvivik.jiatinggou.zhang.activitys.CommunityActivity;
import com.ixvivik.jiatinggou.zhang.activitys.WebActivity;
import com.ixvivik.jiatinggou.zhang.activitys.ZoomImgActivity;

import org.belvevex.sdk.base.ActionBase;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import shopserver.OrderRoutes;

/** J46 buyers' show, J47 CZ news and J48 the web page. */
public class CommunityTest extends AppTest {

    // J46: the buyers' show pages the posts under a banner; a banner or product name opens the goods, a picture the zoom.
    @Test
    public void j46_communityPagesPostsAndOpensGoodsAndImages() throws Exception {
        CommunityActivity activity = start(CommunityActivity.class, new Intent());
        ListView list = (ListView) activity.findViewById(R.id.lv_community);
        // A first page of 10 posts, with the footer inviting more.
        waitForRows(list, 10);
        assertEquals("上拉加载更多买家秀", footer(list));
        // Post 12 is the newest, so it is the first row.
        JSONObject newest = server.find("communities", "communityId", 12);
        JSONObject poster = server.find("users", "userId", newest.get("userId"));
        View first = item(list, 0);
        assertEquals(poster.getString("code"), text(first, R.id.tv_com_nickname));
        assertEquals(poster.getIntValue("score") + "积分", text(first, R.id.tv_com_grade));
        assertEquals(newest.getString("brand") + newest.getString("name"), text(first, R.id.tv_com_product_name));
        assertEquals(newest.getString("content"), text(first, R.id.tv_com_comment));

        // The banner is the list's header, so adapter position 0 is the header view that holds the
        // pager.
        ViewPager banner = findPager((ViewGroup) list.getAdapter().getView(0, null, list));
        View ad = banner.getChildAt(0);
        ad.performClick();
        Intent goods = nextStarted(activity);
        assertEquals(CommodityDetailActivity.class.getName(), goods.getComponent().getClassName());
        String adGood = server.find("banners", "place", "community").getString("goodShopBrandId");
        // The banner stores the good id as a string, so it is parsed before comparing with the int
        // extra.
        assertEquals(Integer.parseInt(adGood), goods.getIntExtra("goodId", 0));

        first.findViewById(R.id.tv_com_product_name).performClick();
        assertEquals(newest.getIntValue("goodId"), nextStarted(activity).getIntExtra("goodId", 0));
        // Selecting the second data row scrolls it into view so item can find its child.
        list.setSelection(list.getHeaderViewsCount() + 1);
        idleFrames();
        item(list, 1).findViewById(R.id.rl_com_img).performClick();
        Intent zoom = nextStarted(activity);
        assertEquals(ZoomImgActivity.class.getName(), zoom.getComponent().getClassName());
        JSONObject second = server.find("communities", "communityId", 11);
        ArrayList<String> urls = zoom.getStringArrayListExtra("url");
        assertEquals(1, urls.size());
        // The second post has one picture, and the zoom screen gets exactly that url.
        assertEquals(second.getJSONArray("goodValuationImgList").getJSONObject(0).getString("imgUrl"), urls.get(0));

        // Reaching the tenth row asks for the next page, which brings the last two posts for 12 in
        // all.
        list.setSelection(list.getHeaderViewsCount() + 9);
        idleFrames();
        waitForRows(list, 12);
        assertEquals("没有更多买家秀啦", footer(list));
    }

    // J46 (issue 27): a failed first load closes the loading dialog; without banners the posts still show,
    // and a page that fails is loaded on the next scroll to the end.
    @Test
    public void j46_failedLoadsReleaseTheScreenAndPagingGoesOn() throws Exception {
        server.route(ParamsUtils.community, DOWN);
        start(CommunityActivity.class, new Intent());
        // settle lets the failed request end before the dialog is checked.
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        OrderRoutes.register(server);
        synchronized (server) {
            // Removing the community banners makes the list start without a header row.
            server.table("banners").removeAll(server.where("banners", "place", "community"));
        }
        CommunityActivity activity = start(CommunityActivity.class, new Intent());
        ListView list = (ListView) activity.findViewById(R.id.lv_community);
        waitForRows(list, 10);
        assertEquals(0, list.getHeaderViewsCount());
        // The path fails again, so scrolling to the end keeps 10 rows.
        server.route(ParamsUtils.community, DOWN);
        list.setSelection(9);
        idleFrames();
        settle();
        assertEquals(10, rows(list));
        OrderRoutes.register(server);
        // Scrolling to the top and back to the end asks for the failed page again, which now
        // loads.
        list.setSelection(0);
        idleFrames();
        list.setSelection(9);
        idleFrames();
        waitForRows(list, 12);
        assertEquals("没有更多买家秀啦", footer(list));
    }

    // J47: the CZ news tabs list the articles of their type; an article opens WebActivity on its page.
    @Test
    public void j47_newsTabsListArticlesAndOpenOne() throws Exception {
        CzInformationActivity activity = start(CzInformationActivity.class, new Intent());
        // Tab 0 lists the first type's articles; tab 1 is only checked after its menu item is
        // clicked.
        ListView news = articles(activity, 0);
        waitForRows(news, 2);
        assertEquals("五一好物清单", text(item(news, 0), R.id.czTitle));
        assertEquals("CZ家庭购新版上线", text(item(news, 1), R.id.czTitle));

        click(activity, R.id.menuItem1);
        assertTrue(activity.findViewById(R.id.menuItem1).isSelected());
        ListView finance = articles(activity, 1);
        waitForRows(finance, 1);
        assertEquals("消费市场稳步回暖", text(item(finance, 0), R.id.czTitle));
        item(finance, 0).performClick();
        Intent web = nextStarted(activity);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("CZ资讯", web.getStringExtra(WebActivity.TITLE));
        // The page url is the base url plus the article id.
        assertEquals(ActionBase.BASE_URL + "web/findArticleById?articleId=7", web.getStringExtra(WebActivity.URL));
    }

    // J47 (type 4): the CZ idea page lists the type 4 articles under "CZ理念" and opens them under that title.
    @Test
    public void j47_ideaPageListsItsArticlesUnderItsTitle() throws Exception {
        // Type 4 turns the screen into the idea page with its own title and single list.
        CzInformationActivity activity = start(CzInformationActivity.class, new Intent().putExtra("type", 4));
        assertNotNull(findText(activity.getWindow().getDecorView(), "CZ理念"));
        ListView idea = articles(activity, 0);
        waitForRows(idea, 1);
        assertEquals("CZ理念：让家庭购物更简单", text(item(idea, 0), R.id.czTitle));
        item(idea, 0).performClick();
        Intent web = nextStarted(activity);
        assertEquals("CZ理念", web.getStringExtra(WebActivity.TITLE));
        assertEquals(ActionBase.BASE_URL + "web/findArticleById?articleId=10", web.getStringExtra(WebActivity.URL));
    }

    // J48: the web page loads the url it is given under its title ("CZ资讯" when none is given).
    @Test
    public void j48_webPageLoadsUrlUnderItsTitle() throws Exception {
        String url = ActionBase.BASE_URL + "web/findArticleById?articleId=4";
        WebActivity activity = start(WebActivity.class,
                new Intent().putExtra("title", "常见问题").putExtra("url", url));
        assertNotNull(findText(activity.getWindow().getDecorView(), "常见问题"));
        // The WebView's last loaded url shows the screen loaded exactly the url passed to it.
        assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.wb)).getLastLoadedUrl());

        WebActivity untitled = start(WebActivity.class, new Intent().putExtra("url", url));
        // With no title extra the screen falls back to its default title.
        assertNotNull(findText(untitled.getWindow().getDecorView(), "CZ资讯"));
    }

    private static ListView articles(CzInformationActivity activity, int tab) {
        // Fragments are indexed in tab order, so tab picks the matching list.
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(tab);
        return (ListView) fragment.getView().findViewById(R.id.CzInformationList);
    }

    /** The row of that data position as the list shows it. */
    private static View item(ListView list, int position) {
        // ListView children hold only the laid-out rows, headers included, so the index subtracts
        // the first visible position; a row off screen gives null.
        return list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
    }
}
