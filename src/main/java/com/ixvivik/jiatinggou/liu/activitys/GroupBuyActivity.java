/*
 * Shows a group-buy screen with three tabs in a horizontal RecyclerView menu, each backed by a
 * GroupBuyFragment in the R.id.contain container. A tap on a menu item calls change with its
 * position. change hides every cached fragment, then shows the chosen one or creates and adds it
 * the first time. Fragments are kept in a map keyed by tab index, so switching back reuses the
 * same instance.
 */
package com.ixvivik.jiatinggou.liu.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.liu.adapters.CategoryMenuAdapter;
import com.ixvivik.jiatinggou.liu.beans.CategoryItem;
import com.ixvivik.jiatinggou.liu.fragments.GroupBuyFragment;
import com.ixvivik.jiatinggou.main.BaseActivity;
import com.ixvivik.jiatinggou.main.MyToolBar;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupBuyActivity extends BaseActivity {

    @InjectView(R.id.groupTopMenu)
    RecyclerView groupTopMenu;
    CategoryMenuAdapter adapter;
    /**
     * Cache of fragments by tab index, filled lazily by change; the keys are only 0 to 2.
     */
    HashMap<Integer,GroupBuyFragment> fragments=new HashMap<>();
    /**
     * Index of the tab shown now; it starts at -1 so the first change(0) is not skipped.
     */
    private int position=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolBar=new MyToolBar(this,R.drawable.zhang_left_arrow_icon,"团购","");
        setContentView(requestView(R.layout.liu_activity_group_buy,1));
        ButterKnife.inject(this);
        initEvent();
    }
    private void initEvent() {
        adapter=new CategoryMenuAdapter(null,this);
        LinearLayoutManager manager=new LinearLayoutManager(GroupBuyActivity.this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        groupTopMenu.setLayoutManager(manager);
        groupTopMenu.setAdapter(adapter);
        initMenu();

        // Opens on the first tab, which initMenu also marks as selected.
        change(0);
    }

    private void initMenu() {
        ArrayList<CategoryItem.ResultEntity> da=new ArrayList<>();
        // The order of the entries sets the position passed to change, and so which fragment index
        // each tab uses.
        da.add(new CategoryItem.ResultEntity(0,"凑单",true));
        da.add(new CategoryItem.ResultEntity(0,"预热",false));
        da.add(new CategoryItem.ResultEntity(0,"精品",false));
        adapter.setDatas(da);
        adapter.setListener(new CategoryMenuAdapter.ItemClickListener() {
            @Override
            public void onItemClick(CategoryItem.ResultEntity resultEntity, View v, int position) {
                change(position);
            }
        });
    }

    private void change(int index){
        // Tapping the tab already shown does nothing.
        if(position!=index){
            FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
            if(fragments.get(0)!=null){
                ft.hide(fragments.get(0));
            }
            if(fragments.get(1)!=null){
                ft.hide(fragments.get(1));
            }
            if(fragments.get(2)!=null){
                ft.hide(fragments.get(2));
            }
            if(fragments.get(index)!=null){
                ft.show(fragments.get(index));
            }else{
                fragments.put(index,getFragment(index));
                ft.add(R.id.contain,fragments.get(index));
            }
            ft.commit();
            position=index;
        }
    }

    private GroupBuyFragment getFragment(int index){
        return GroupBuyFragment.getInstance(index);
    }

    @Override
    public void requestInit() {

    }
}
