/*
 * Drives MainActivity's category tab against the ShopServer that AppTest starts, and checks what
 * its CategoryFragment shows and which screen it starts. Menus fill from background answers, so
 * every check first polls with waitForMenu until the top menu lists the expected names. shown,
 * item and names all read the RecyclerViews of the child fragment that is not hidden, so each
 * check follows the tab tapped last. The second test recreates the activity and counts the
 * restored child fragments.
 */
package com.ixvivik.jiatinggou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivik.jiatinggou.liu.fragments.CategoryFragment;
import com.ixvivik.jiatinggou.main.MainActivity;
import com.ixvivik.jiatinggou.zhang.activitys.CommdityListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** J10: the category tab. */
public class CategoryTest extends AppTest {

    // J10. Category tab: CategoryFragment's four tabs load shop/getClassify; a sub-category opens the goods list.
    @Test
    public void j10_categoryTabsLoadClassifyAndOpenGoodsList() throws Exception {
        final MainActivity main = start(MainActivity.class, new Intent());
        LinearLayout tabs = (LinearLayout) main.findViewById(R.id.ll_container_button);
        // Child 1 of the bottom bar opens the category tab; its menu fills only after the server
        // answers, hence the wait rather than an assert.
        tabs.getChildAt(1).performClick();
        waitForMenu(main, Arrays.asList("水果生鲜", "零食饮料"));
        assertEquals(Arrays.asList("水果", "海鲜"), names(shown(main), R.id.categoryList));

        // a top entry fills the sub list with its own categories
        item(shown(main), R.id.categoryTopMenu, 1).performClick();
        // Laying out binds the new rows, so names finds view holders for every position.
        layout(main);
        assertEquals(Arrays.asList("零食", "饮料"), names(shown(main), R.id.categoryList));

        // the brand tab: a sub category opens the goods list by its id, name and brand
        click(main, R.id.categorymenu4);
        waitForMenu(main, Arrays.asList("热门品牌"));
        assertEquals(Arrays.asList("鲜丰", "优衣", "良品"), names(shown(main), R.id.categoryList));
        item(shown(main), R.id.categoryList, 1).performClick();
        // Robolectric hands each recorded intent out once, so the later nextStarted call sees only
        // the intent from the later tap.
        Intent list = nextStarted(main);
        assertEquals(CommdityListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(402, list.getIntExtra(CommdityListActivity.TYPE, 0));
        assertEquals("优衣", list.getStringExtra(CommdityListActivity.NAME));
        assertEquals("优衣", list.getStringExtra(CommdityListActivity.BRAND));

        // the other tabs ask their own type; their sub categories carry no brand
        click(main, R.id.categorymenu2);
        waitForMenu(main, Arrays.asList("女装", "男装"));
        item(shown(main), R.id.categoryList, 0).performClick();
        list = nextStarted(main);
        assertEquals(201, list.getIntExtra(CommdityListActivity.TYPE, 0));
        assertEquals(null, list.getStringExtra(CommdityListActivity.BRAND));
        click(main, R.id.categorymenu3);
        // Tab 3 is only checked to load its own menu; nothing in it is tapped.
        waitForMenu(main, Arrays.asList("家居", "个护"));
    }

    // J10: a recreated screen (e.g. a rotation) reuses the restored tabs: one fragment per visited tab, one shown.
    @Test
    public void j10_recreatedCategoryTabReusesRestoredTabs() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        opened.add(c);
        ((LinearLayout) c.get().findViewById(R.id.ll_container_button)).getChildAt(1).performClick();
        waitForMenu(c.get(), Arrays.asList("水果生鲜", "零食饮料"));
        click(c.get(), R.id.categorymenu4);
        waitForMenu(c.get(), Arrays.asList("热门品牌"));

        // After recreation the wait expects the first tab's menu to show again, not the brand
        // tab's that was picked last.
        c.recreate();
        waitForMenu(c.get(), Arrays.asList("水果生鲜", "零食饮料"));
        int categories = 0;
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
            if (!(f instanceof CategoryFragment)) continue;
            categories++;
            int tabs = 0;
            int shown = 0;
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                // Null slots in the child manager's list are skipped. The two visited tabs, the
                // first and the brand tab, must each come back once, with exactly one of them not
                // hidden.
                if (child == null) continue;
                tabs++;
                if (!child.isHidden()) shown++;
            }
            assertEquals(2, tabs);
            assertEquals(1, shown);
        }
        // Keeps the loop from passing when no CategoryFragment was restored at all.
        assertTrue(categories > 0);
    }

    private void waitForMenu(final MainActivity main, final List<String> names) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View view = shown(main);
                // While the tab is still being set up, no child view is shown yet, so polling goes
                // on.
                if (view == null) return false;
                layout(main);
                return names.equals(names(view, R.id.categoryTopMenu));
            }
        });
    }

    /** The view of the category tab's child fragment now shown. */
    private static View shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof CategoryFragment)) continue;
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                // Hidden tabs keep their views, so isHidden decides which one is shown.
                if (!child.isHidden() && child.getView() != null) return child.getView();
            }
        }
        return null;
    }

    private static View item(View view, int recyclerId, int position) {
        RecyclerView recycler = (RecyclerView) view.findViewById(recyclerId);
        // findViewHolderForAdapterPosition gives null for rows that are not laid out, so callers
        // lay the screen out first.
        return recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.menuLayout);
    }

    private static List<String> names(View view, int recyclerId) {
        RecyclerView recycler = (RecyclerView) view.findViewById(recyclerId);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(i);
            // A row without a holder adds null, so the comparison in waitForMenu fails until every
            // row is bound.
            names.add(holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.menuItem)).getText().toString());
        }
        return names;
    }
}
