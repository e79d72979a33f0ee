/*
 * Binds the two RecyclerView fields of CategoryChildFragment: inject looks up each required view
 * by id in the given source, casts it and assigns the field, and reset sets both fields back to
 * null so the fragment no longer refers to the destroyed views.
 */
package com.ixvivik.jiatinggou.liu.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.ixvivik.jiatinggou.R;

public class CategoryChildFragment$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final CategoryChildFragment target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.categoryTopMenu, "field 'menuRecycler'");
        target.menuRecycler = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.categoryList, "field 'subMenuRecycler'");
        target.subMenuRecycler = (RecyclerView) view;

    }

    public static void reset(CategoryChildFragment target)
    {
        target.menuRecycler = null;
        target.subMenuRecycler = null;

    }
}
