/*
 * Drives SearchActivity through one long scenario: hot words loaded from the test server, a blank
 * keyword refused, keyword searches that open CommdityListActivity, the history list shown after
 * pause and resume, and history cleared. searchFor types into the box and fires the IME search
 * action, which is how each keyword search starts. assertList checks that a started intent targets
 * the goods list and carries the keyword in its NAME extra.
 */
package com.ixvivik.jiatinggou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.zhang.activitys.CommdityListActivity;
import com.ixvivik.jiatinggou.zhang.activitys.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** J7: the search screen. */
public class SearchTest extends AppTest {

    // J7: SearchActivity shows the hot words and the last 4 searches; a keyword opens the goods list; a blank one toasts; 删除 clears history.
    @Test
    public void j7_searchShowsHotWordsAndHistoryAndOpensTheList() throws Exception {
        // A hot word with 99 searches is added under the server lock, as other server changes in
        // these tests are; it is expected as the first hot word.
        synchronized (server) {
            JSONObject word = new JSONObject();
            word.put("word", "榴莲");
            word.put("times", 99);
            server.table("hotWords").add(word);
        }
        ActivityController<SearchActivity> controller =
                Robolectric.buildActivity(SearchActivity.class, new Intent()).setup();
        SearchActivity search = controller.get();
        final GridView hot = (GridView) search.findViewById(R.id.gv_search);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hot.getAdapter().getCount() > 0;
            }
        });
        // the most searched first, six at most (eight on the server)
        assertEquals(6, hot.getAdapter().getCount());
        assertEquals("榴莲", hot.getAdapter().getItem(0));
        // No search has been made yet, so the history section is hidden.
        assertEquals(View.GONE, search.findViewById(R.id.ll_search_history).getVisibility());

        // A keyword of only spaces counts as blank: a toast appears and no screen is started.
        searchFor(search, "   ");
        assertEquals("请输入搜索关键字", toast());
        assertNull(nextStarted(search));

        // Five typed keywords plus the hot word click make six searches; the history later shows
        // only the last four, newest first, so 苹果 and 牛奶 drop out.
        String[] words = {"苹果", "牛奶", "大米", "茶叶", "衬衫"};
        for (String word : words) {
            searchFor(search, word);
            assertList(nextStarted(search), word);
        }
        hot.performItemClick(null, 0, 0);
        assertList(nextStarted(search), "榴莲");

        // The test pauses and resumes the activity before the history is read, and the section is
        // then visible.
        controller.pause().resume();
        ListView history = (ListView) search.findViewById(R.id.lv_search_history);
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_search_history).getVisibility());
        String[] last = {"榴莲", "衬衫", "茶叶", "大米"};
        assertEquals(last.length, history.getAdapter().getCount());
        for (int i = 0; i < last.length; i++) {
            // Rows are built straight from the adapter with getView rather than read from laid-out
            // list children.
            View row = history.getAdapter().getView(i, null, history);
            assertEquals(last[i], ((TextView) row.findViewById(R.id.tv_search_text)).getText().toString());
        }
        // Position 2 of the newest-first history is 茶叶.
        history.performItemClick(null, 2, 2);
        assertList(nextStarted(search), "茶叶");

        // Delete hides the section at once, it stays hidden after another resume, and the stored
        // "search" preference becomes an empty string rather than being removed.
        search.findViewById(R.id.tv_search_delete).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.ll_search_history).getVisibility());
        controller.pause().resume();
        assertEquals(View.GONE, search.findViewById(R.id.ll_search_history).getVisibility());
        assertEquals("", RuntimeEnvironment.getApplication()
                .getSharedPreferences("search", Context.MODE_PRIVATE).getString("search", null));
    }

    private static void searchFor(SearchActivity search, String keyword) {
        EditText box = (EditText) search.findViewById(R.id.et_search);
        box.setText(keyword);
        // Fires the search action as the keyboard would, without a key event.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static void assertList(Intent intent, String name) {
        assertEquals(CommdityListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(name, intent.getStringExtra(CommdityListActivity.NAME));
    }
}
