/*
 * Wires CategoryFragment to its layout: inject finds each required view by id in source, stores
 * the views that back fields and gives the clickable views a listener that forwards to
 * target.onClick. categoryLeftItem gets both a field and a click listener, and the four indicator
 * lines become plain View fields. The four menu views are not stored at all and are only given
 * listeners. reset clears the six fields but leaves the listeners set on the views.
 */
package com.ixvivik.jiatinggou.liu.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.ixvivik.jiatinggou.R;

public class CategoryFragment$$ViewInjector
{
    /**
     * target is final so the anonymous listeners below can capture it; each listener forwards the
     * clicked view unchanged, letting onClick tell the sources apart by id.
     */
    public static void inject(ButterKnife.Finder finder, final CategoryFragment target, Object source)
    {
        View view;
        // The description string names the field or method that needed the view, and
        // findRequiredView uses it when reporting a missing view.
        view = finder.findRequiredView(source, R.id.categoryLeftItem, "field 'categoryLeftItem' and method 'onClick'");
        target.categoryLeftItem = (LinearLayout) view;
        view.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(
                            View p0
                    )
                    {
                        target.onClick(p0);
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.categoryContainer, "field 'categoryContainer'");
        target.categoryContainer = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.categoryMenuLine1, "field 'categoryMenuLine1'");
        target.categoryMenuLine1 = view;
        view = finder.findRequiredView(source, R.id.categoryMenuLine2, "field 'categoryMenuLine2'");
        target.categoryMenuLine2 = view;
        view = finder.findRequiredView(source, R.id.categoryMenuLine3, "field 'categoryMenuLine3'");
        target.categoryMenuLine3 = view;
        view = finder.findRequiredView(source, R.id.categoryMenuLine4, "field 'categoryMenuLine4'");
        target.categoryMenuLine4 = view;
        // Menu views are looked up only for their listener; the fragment keeps no reference to
        // them, so reset has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.categorymenu1, "method 'onClick'");
        view.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(
                            View p0
                    )
                    {
                        target.onClick(p0);
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.categorymenu2, "method 'onClick'");
        view.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(
                            View p0
                    )
                    {
                        target.onClick(p0);
                    }
                }
        );
        // menu4 is bound before menu3 here, and the order has no effect because each binding is
        // independent.
        view = finder.findRequiredView(source, R.id.categorymenu4, "method 'onClick'");
        view.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(
                            View p0
                    )
                    {
                        target.onClick(p0);
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.categorymenu3, "method 'onClick'");
        view.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(
                            View p0
                    )
                    {
                        target.onClick(p0);
                    }
                }
        );

    }

    public static void reset(CategoryFragment target)
    {
        target.categoryLeftItem = null;
        target.categoryContainer = null;
        target.categoryMenuLine1 = null;
        target.categoryMenuLine2 = null;
        target.categoryMenuLine3 = null;
        target.categoryMenuLine4 = null;

    }
}
