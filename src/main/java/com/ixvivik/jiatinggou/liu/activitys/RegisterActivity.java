/*
 * Registration screen that only inflates liu_activity_register through the base class's
 * requestView and has nothing to set up in requestInit.
 */
package com.ixvivik.jiatinggou.liu.activitys;

import android.os.Bundle;

import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.main.BaseActivity;

public class RegisterActivity extends BaseActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(requestView(R.layout.liu_activity_register,1));
    }

    @Override
    public void requestInit() {

    }
}
