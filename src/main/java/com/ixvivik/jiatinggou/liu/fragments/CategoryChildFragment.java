/*
 * Fragment that shows a two-level category picker: a horizontal top menu and a vertical sub-list,
 * both filled from one network request whose type parameter comes from the fragment arguments.
 * getIntance stores the type, onCreate reads it, onCreateView binds the views and sends the
 * request, and onActionSuccess parses the reply into categoryItem and feeds both adapters. Tapping
 * a top entry swaps the sub-list to that entry's categories. Tapping a sub entry opens the
 * commodity list screen for the chosen category.
 */
package com.ixvivik.jiatinggou.liu.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.liu.adapters.CategoryMenuAdapter;
import com.ixvivik.jiatinggou.liu.adapters.CategorySubMenuAdapter;
import com.ixvivik.jiatinggou.liu.beans.CategoryItem;
import com.ixvivik.jiatinggou.liu.tools.ParamsUtils;
import com.ixvivik.jiatinggou.liu.tools.ToastUtils;
import com.ixvivik.jiatinggou.main.BaseFragment;
import com.ixvivik.jiatinggou.main.ZhUtils;
import com.ixvivik.jiatinggou.zhang.activitys.CommdityListActivity;

import java.util.HashMap;

import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.OnActionListener;

/**
 * 分类Fragment
 *
 */

public class CategoryChildFragment extends BaseFragment implements OnActionListener
{
    @InjectView(R.id.categoryTopMenu)
    RecyclerView menuRecycler;
    @InjectView(R.id.categoryList)
    RecyclerView subMenuRecycler;
    CategoryMenuAdapter menuAdapter;
    CategorySubMenuAdapter subMenuAdapter;
    private CategoryItem categoryItem = null;
    int type;
    public final static String TYPE = "type";

    /**
     * Passing the type through arguments rather than a field lets it survive the framework
     * recreating the fragment from its saved arguments.
     */
    public static CategoryChildFragment getIntance(int type)
    {
        CategoryChildFragment fragment = new CategoryChildFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            // Missing arguments or a missing key leave type at 0, so the request is then sent with
            // type 0.
            type = bundle.getInt(TYPE, 0);
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Views must be injected before initDate and initEvent run, because initEvent dereferences
        // both RecyclerView fields.
        LinearLayout view = requestView(inflater, R.layout.liu_category_child_fragment, 0);
        ButterKnife.inject(this, view);
        initDate();
        initEvent();
        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    private void initEvent()
    {
        final LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        menuRecycler.setLayoutManager(manager);
        menuRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
        final LinearLayoutManager manager2 = new LinearLayoutManager(getActivity());
        manager2.setOrientation(LinearLayoutManager.VERTICAL);
        subMenuRecycler.setLayoutManager(manager2);
        subMenuRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Both adapters start with null data and stay empty until onActionSuccess supplies the
        // loaded lists.
        menuAdapter = new CategoryMenuAdapter(null, getActivity());
        subMenuAdapter = new CategorySubMenuAdapter(null, getActivity());
        menuRecycler.setAdapter(menuAdapter);
        subMenuRecycler.setAdapter(subMenuAdapter);
        menuAdapter.setListener(new CategoryMenuAdapter.ItemClickListener()
        {
            @Override
            public void onItemClick(CategoryItem.ResultEntity resultEntity, View v, int position)
            {
                // Clicks that arrive before the category list has loaded are ignored, because
                // categoryItem is still null at that point.
                if (categoryItem != null) subMenuAdapter.setDatas(resultEntity.getCategoryList());
            }
        });
        subMenuAdapter.setListener(new CategorySubMenuAdapter.ItemClickListener()
        {
            @Override
            public void onItemClick(CategoryItem.ResultEntity.CategoryListEntity categoryListEntity, View v, int position)
            {
                Intent intent = new Intent(getActivity(), CommdityListActivity.class);
                intent.putExtra(CommdityListActivity.TYPE, categoryListEntity.getCategoryId());
                intent.putExtra(CommdityListActivity.NAME, categoryListEntity.getName());
                // Type 3 is the only case that also sends the name as the brand extra;
                // CategoryFragment gives this type to its tab index 3.
                if (type == 3) intent.putExtra(CommdityListActivity.BRAND, categoryListEntity.getName());
                startActivity(intent);
            }
        });
    }

    private void initDate()
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "" + type);
        // Action id 100 is the value onActionSuccess switches on, and this fragment is passed as
        // the listener that receives the reply.
        ActionHelper.request(1, 100, ParamsUtils.getClassify, params, this);
    }

    @Override
    public void requestInit()
    {

    }

    @Override
    public void onActionSuccess(int actionId, String ret)
    {
        // The reply is parsed before the action id is checked. getIntValue yields 0 for a missing
        // status, which falls into the toast branch.
        JSONObject object = JSON.parseObject(ret);
        int status = object.getIntValue("status");
        String msg = object.getString("msg");
        switch (actionId)
        {
            case 100:
                if (status == 1)
                {
                    categoryItem = ZhUtils.string2Object(CategoryItem.class, ret);
                    // Example: status 1 with three results marks the first one as selected, gives
                    // all three to the top menu and shows the first one's categoryList in the
                    // sub-list. An empty or null result list leaves both lists as they were and
                    // shows no message.
                    if (categoryItem.getResult() != null && categoryItem.getResult().size() > 0)
                    {
                        categoryItem.getResult().get(0).setSelected(true);
                        menuAdapter.setDatas(categoryItem.getResult());
                        subMenuAdapter.setDatas(categoryItem.getResult().get(0).getCategoryList());
                    }
                } else ToastUtils.MyToast(getActivity(), msg);
                break;
        }
    }

    @Override
    public void onActionFailed(int actionId, int httpStatus)
    {

    }

    @Override
    public void onActionException(int actionId, String exception)
    {

    }

}
