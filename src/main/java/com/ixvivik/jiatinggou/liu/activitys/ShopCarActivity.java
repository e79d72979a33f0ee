/*
 * Hosts a ShopCarFragment created with getInstance(1) in the shopCarActivity container. The layout
 * is set directly, without requestView or a toolbar.
 */
package com.ixvivik.jiatinggou.liu.activitys;

import android.os.Bundle;

import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.liu.fragments.ShopCarFragment;
import com.ixvivik.jiatinggou.main.BaseActivity;

public class ShopCarActivity extends BaseActivity {


    ShopCarFragment shopCarFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liu_activity_shop_car);
        shopCarFragment= ShopCarFragment.getInstance(1);
        getSupportFragmentManager().beginTransaction().add(R.id.shopCarActivity,shopCarFragment).commit();
    }


    @Override
    public void requestInit() {

    }
}
