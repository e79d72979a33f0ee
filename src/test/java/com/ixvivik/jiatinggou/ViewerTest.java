package com.ixvivik.jiatinggou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixvivik.jiatinggou.liu.activitys.AboutMeActivity;
import com.ixvivik.jiatinggou.zhang.activitys.ZoomImgActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** J56 the image zoom and J57 the about page. */
public class ViewerTest extends AppTest {

    // J56: the zoom shows the image list it is given, from the page it is given, and a tap closes it.
    @Test
    public void j56_zoomShowsGivenImagesFromGivenPage() throws Exception {
        ArrayList<String> urls = new ArrayList<String>(Arrays.asList(
                "images/community/1.png", "images/community/3.png", "images/community/5.png"));
        ZoomImgActivity activity = start(ZoomImgActivity.class,
                new Intent().putStringArrayListExtra("url", urls).putExtra("pageIndex", 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View root = activity.getWindow().getDecorView();
        ViewPager pager = findPager(root);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertNotNull(findText(root, "2/3"));

        pager.setCurrentItem(2, false);
        assertNotNull(findText(root, "3/3"));
        assertFalse(activity.isFinishing());
        pager.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }

    // J57: the about page shows the app's name and version.
    @Test
    public void j57_aboutShowsAppNameAndVersion() throws Exception {
        AboutMeActivity activity = start(AboutMeActivity.class, new Intent());
        assertEquals("家庭购", text(activity, R.id.aboutAppName));
        assertEquals("版本 1.0", text(activity, R.id.aboutVersion));
        assertNotNull(findText(activity.getWindow().getDecorView(), "关于我们"));
    }
}
