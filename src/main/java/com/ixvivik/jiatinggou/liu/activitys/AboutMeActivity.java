/*
 * Builds the about screen under a toolbar titled 关于我们, filling the two TextViews once, in
 * onCreate, with the application label and the version name of the running package.
 */
package com.ixvivik.jiatinggou.liu.activitys;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.main.BaseActivity;
import com.ixvivik.jiatinggou.main.MyToolBar;

/**
 * The about page: the app's name and version name, both read from the PackageManager.
 */
public class AboutMeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolBar = new MyToolBar(this, R.drawable.zhang_left_arrow_icon, "关于我们", "");
        setContentView(requestView(R.layout.liu_activity_about_me, 1));
        TextView appName = (TextView) findViewById(R.id.aboutAppName);
        TextView version = (TextView) findViewById(R.id.aboutVersion);
        PackageManager pm = getPackageManager();
        appName.setText(getApplicationInfo().loadLabel(pm));
        try {
            version.setText("版本 " + pm.getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestInit() {
    }
}
