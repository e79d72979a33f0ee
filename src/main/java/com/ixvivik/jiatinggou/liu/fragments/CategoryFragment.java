/*
 * Tab host that switches among four CategoryChildFragment instances inside categoryContainer, one
 * for each index 0 to 3, and shows a matching indicator line under the selected menu. initData
 * rebuilds the map from tab index to fragment out of the child fragment manager and opens tab 0.
 * onClick maps the four menu views to change, which creates each child on first use and afterwards
 * only hides and shows the existing ones.
 */
package com.ixvivik.jiatinggou.liu.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.main.BaseFragment;

import java.util.HashMap;

/**
 * 分类Fragment
 *
 */

public class CategoryFragment extends BaseFragment
{
    @InjectView(R.id.categoryLeftItem)
    LinearLayout categoryLeftItem;
    @InjectView(R.id.categoryContainer)
    LinearLayout categoryContainer;
    @InjectView(R.id.categoryMenuLine1)
    View categoryMenuLine1;
    @InjectView(R.id.categoryMenuLine2)
    View categoryMenuLine2;
    @InjectView(R.id.categoryMenuLine3)
    View categoryMenuLine3;
    @InjectView(R.id.categoryMenuLine4)
    View categoryMenuLine4;
    private FragmentManager mFragmentManager;
    /**
     * Maps tab index to its child fragment; a null value means that tab has not been created yet,
     * and the tag for index i is always "category" + i.
     */
    HashMap<Integer, Fragment> fragments;
    /**
     * Starts at -1 so the first change call, for any index, is not skipped by the same-tab check.
     */
    int position = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        LinearLayout view = requestView(inflater, R.layout.liu_category_fragment, 0);
        ButterKnife.inject(this, view);
        initData();
        return view;
    }


    private void initData()
    {
        fragments = new HashMap<>();
        mFragmentManager = getChildFragmentManager();
        // Tab fragments the child manager restored (after recreation) are reused by their tags.
        for (int i = 0; i < 4; i++) fragments.put(i, mFragmentManager.findFragmentByTag("category" + i));
        change(0);
    }

    /**
     * The tab index doubles as the child's type, so tab 3 yields type 3, which is the case where
     * the child adds the brand extra.
     */
    private CategoryChildFragment getFragment(int i)
    {
        return CategoryChildFragment.getIntance(i);
    }

    private void change(int index)
    {
        if (position != index)
        {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            if (fragments.get(0) != null) ft.hide(fragments.get(0));
            if (fragments.get(1) != null) ft.hide(fragments.get(1));
            if (fragments.get(2) != null) ft.hide(fragments.get(2));
            if (fragments.get(3) != null) ft.hide(fragments.get(3));
            // The target was hidden along with the others just above, and showing it in the same
            // transaction leaves it visible. Example: moving from tab 0 to a never-opened tab 2
            // hides tab 0, creates a child of type 2 and adds it under the tag category2.
            if (fragments.get(index) != null) ft.show(fragments.get(index));
            else
            {
                fragments.put(index, getFragment(index));
                ft.add(categoryContainer.getId(), fragments.get(index), "category" + index);
            }
            ft.commit();
            // Because position is recorded after the commit, later taps on the current tab skip
            // both the whole transaction and the indicator update.
            position = index;

            categoryMenuLine1.setVisibility(View.INVISIBLE);
            categoryMenuLine2.setVisibility(View.INVISIBLE);
            categoryMenuLine3.setVisibility(View.INVISIBLE);
            categoryMenuLine4.setVisibility(View.INVISIBLE);
            switch (index)
            {
                case 0:
                    categoryMenuLine1.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    categoryMenuLine2.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    categoryMenuLine3.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    categoryMenuLine4.setVisibility(View.VISIBLE);
                    break;
            }

        }
    }


    @Override
    public void requestInit()
    {

    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @OnClick({R.id.categorymenu1, R.id.categorymenu2, R.id.categorymenu3, R.id.categorymenu4, R.id.categoryLeftItem})
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.categorymenu1:
                change(0);
                break;
            case R.id.categorymenu2:
                change(1);
                break;
            case R.id.categorymenu3:
                change(2);
                break;
            case R.id.categorymenu4:
                change(3);
                break;
        }
    }
}
