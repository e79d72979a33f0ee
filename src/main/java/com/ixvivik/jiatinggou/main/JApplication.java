/*
 * Application subclass whose onCreate stores the context and instance, creates the activity list,
 * and records the screen size and version name in ToolUtils2. It also sets the ActionBase base
 * addresses and initializes the shared ImageLoader. BaseActivity adds each screen to the static
 * list and removes it on destroy, so killAllActivities and finishActivity finish every tracked
 * screen. The list exists only after onCreate, so the static helpers depend on it having run.
 */
package com.ixvivik.jiatinggou.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;

import org.belvevex.sdk.base.ActionBase;

public class JApplication  extends Application{

    public static String currentUserNick = "";
    public static Context applicationContext;
    private static JApplication instance;
    public final String PREF_USERNAME = "username";
    /**
     * addActivity skips entries already present, so repeated requestView calls register a screen
     * only once.
     */
    private static ArrayList<Activity> activities;

    public static void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }
    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }
    /**
     * Only calls finish; each entry leaves the list later, when that activity's onDestroy calls
     * removeActivity.
     */
    public static void killAllActivities(){
        if (activities!=null) {
            for (Activity activity:activities){
                activity.finish();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = this;
        instance = this;
        activities = new ArrayList<Activity>();

        ToolUtils2.SCREEN_WIDTH = ZhUtils.getScreenWidth(getApplicationContext());
        ToolUtils2.SCREEN_HEIGHT = ZhUtils.getScreenHeight(getApplicationContext());
        ToolUtils2.versionName = ZhUtils.getAppVersionName(this);


        ActionBase.setDebug(true);
        // Both base addresses are set here, before any request or image load reads them.
        ActionBase.BASE_URL = "http://shop.example:8080/";
        ActionBase.PIC_BASE_URL = "http://shop.example/";
        configImageLoader(getApplicationContext());

    }

    public static void configImageLoader(Context applicationContext) {


        // Default options for every display call: the same placeholder for loading, empty and
        // failed URIs, RGB_565 at 2 bytes per pixel, and caching in memory and on disc.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.empty_photo_new)
                .showImageForEmptyUri(R.drawable.empty_photo_new)
                .showImageOnFail(R.drawable.empty_photo_new)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();//构建完成
        // The memory cache is an LRU of 2 * 1024 * 1024 = 2097152 bytes. Disc files go to
        // ZhUtils.getCacheDir and are named by an MD5 hash of the URI. LIFO order loads the most
        // recently requested images first.
        ImageLoaderConfiguration defaultLoaderConfiguration = new ImageLoaderConfiguration.Builder(applicationContext)
                .defaultDisplayImageOptions(defaultOptions)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .discCacheFileCount(100)
                .discCacheSize(50 * 1024 * 1024)
                .discCache(new UnlimitedDiscCache(ZhUtils.getCacheDir(applicationContext)))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // This must run before ToolUtils2.display or any other ImageLoader call.
        ImageLoader.getInstance().init(defaultLoaderConfiguration);

    }



    public static JApplication getInstance() {
        return instance;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Finishes every tracked activity, then kills this process, so no code after the call runs.
     */
    public static void finishActivity() {
        for (Activity activity : activities) {
            if (null != activity) {
                activity.finish();
            }
        }

        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
