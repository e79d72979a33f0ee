/*
 * Shows two collection pages, CollectionFragment instances 1 and 2, stacked in one container. Two
 * tab rows switch which page is visible, and a toolbar button toggles edit mode on the visible
 * page. pos holds the visible page and matches the map keys, so the tab handler and the edit
 * button act on the same fragment. Both pages are added once and after that only hidden or shown,
 * so each keeps its state across switches.
 */
package com.ixvivik.jiatinggou.zhang.activitys;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.main.BaseActivity;
import com.ixvivik.jiatinggou.main.MyToolBar;
import com.ixvivik.jiatinggou.main.ZhUtils;
import com.ixvivik.jiatinggou.zhang.fragments.CollectionFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的收藏的Activity
 */
public class CollectionActivity extends BaseActivity{

    @InjectView(R.id.tv_community)
    TextView mTextCommodity;
    @InjectView(R.id.ll_community)
    LinearLayout mLinearCommodity;
    @InjectView(R.id.tv_shop)
    TextView mTextShop;
    @InjectView(R.id.ll_shop)
    LinearLayout mLinearShop;
    @InjectView(R.id.ll_collection_container)
    LinearLayout mLinearContainer;   //中部Fragment_View

    /**
     * The keys are "1" and "2", built from pos as strings.
     */
    private Map<String , CollectionFragment> maps;

    private FragmentManager manager;

    /**
     * Shown in initEvents; nothing in this class dismisses it, and because it is public, code
     * outside the class can reach it.
     */
    public ProgressDialog progressDialog;

    /**
     * Holds 1 or 2, starting at 1 to match the page that initEvents shows.
     */
    private int pos = 1;

    @Override
    public void requestInit() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved pages are not restored: initEvents adds both pages anew on every create, and a
        // restored page would hold no link to this screen.
        super.onCreate(null);
        toolBar = new MyToolBar(this, R.drawable.zhang_left_arrow_icon, "我的收藏", "编辑");
        setContentView(requestView(R.layout.zhang_activity_main, toolBar, 0));
        ButterKnife.inject(this);
        initEvents();
    }

    private void initEvents(){
        progressDialog = ZhUtils.ProgressDialog.showProgressDialog(this);
        progressDialog.show();

        manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();

        maps = new HashMap<String,CollectionFragment>();
        // Each page gets its number and this activity.
        maps.put("1",CollectionFragment.getInstance(1,this));
        maps.put("2",CollectionFragment.getInstance(2,this));

        ft.add(R.id.ll_collection_container,maps.get("1"));
        ft.add(R.id.ll_collection_container,maps.get("2"));

        // Page 1 starts visible and page 2 hidden, which matches pos = 1.
        ft.show(maps.get("1"));
        ft.hide(maps.get("2"));
        ft.commit();

        toolBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the visible page's isEditFlag, then calls changeEdit so the page can apply
                // it; the hidden page's flag is left as it was.
                maps.get(""+pos).isEditFlag = !maps.get(""+pos).isEditFlag;
                maps.get(""+pos).changeEdit();
            }
        });
    }

    @OnClick({R.id.ll_community, R.id.ll_shop})
    public void onClick(View view) {
        Log.d("zhang", "aasdasd");
        switch (view.getId()) {
            case R.id.ll_community:
                // Tapping the tab that is already shown does nothing.
                if(pos != 1) {
                    FragmentTransaction ftc = manager.beginTransaction();
                    ftc.hide(maps.get("2"));
                    ftc.show(maps.get("1"));
                    ftc.commit();
                    mTextCommodity.setTextColor(ContextCompat.getColor(this,R.color.black));
                    mTextShop.setTextColor(ContextCompat.getColor(this,R.color._999999));
                    pos = 1;
                    // changeEdit runs on the newly shown page without changing its flag, so each
                    // page keeps its own edit state.
                    maps.get(""+pos).changeEdit();
                }
                break;
            case R.id.ll_shop:
                if(pos != 2) {
                    mTextShop.setTextColor(ContextCompat.getColor(this,R.color.black));
                    mTextCommodity.setTextColor(ContextCompat.getColor(this,R.color._999999));
                    FragmentTransaction fts = manager.beginTransaction();
                    fts.hide(maps.get("1"));
                    fts.show(maps.get("2"));
                    fts.commit();
                    pos = 2;
                    maps.get(""+pos).changeEdit();
                }
                break;
        }
    }

}
