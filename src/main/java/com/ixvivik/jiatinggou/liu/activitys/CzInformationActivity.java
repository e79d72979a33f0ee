/*
 * Shows information articles by category, using one CzInformationFragment per tab. The intent's
 * type picks the mode. Type 4 adds a single fragment and leaves the menu hidden. Any other type
 * makes the four-item menu visible and opens tab 0. Tab fragments are created lazily and cached in
 * a map keyed by index. Each switch hides all cached tabs and then shows or adds the chosen one.
 */
package com.ixvivik.jiatinggou.liu.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.liu.fragments.CzInformationFragment;
import com.ixvivik.jiatinggou.main.BaseActivity;
import com.ixvivik.jiatinggou.main.MyToolBar;

import java.util.ArrayList;
import java.util.HashMap;

public class CzInformationActivity extends BaseActivity {
	@InjectView(R.id.menuLayout1)
	LinearLayout menuLayout;
	@InjectView(R.id.CzInforLayout)
	FrameLayout CzInforLayout;
	HashMap<Integer, CzInformationFragment> fragments;

	// 菜单
	// "CZ资讯", "国内财经","地方资讯", "国际资讯"
	private ArrayList<TextView> menus;
	int type = 0; // 0代表CZ咨询, 1，国内财经2，地方资讯3，国际资讯，4理念; 默认是0
	// 保存上次点击的item位置
	private int position = -1;
	/**
	 * The position in this array is the index given to change, the menus index and the getInstance
	 * argument, so the three must stay in the same order.
	 */
	private int[] ids = { R.id.menuItem0, R.id.menuItem1, R.id.menuItem2,
			R.id.menuItem3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			type = intent.getIntExtra("type", 0);
		}

		// Only the title differs between the two modes; no right-side text is set.
		if (type==4) {
			toolBar = new MyToolBar(this, R.drawable.zhang_left_arrow_icon, "CZ理念", "");
		}else {
			toolBar = new MyToolBar(this, R.drawable.zhang_left_arrow_icon, "CZ资讯", "");
		}
		setContentView(requestView(R.layout.liu_activity_cz_information, 1));
		ButterKnife.inject(this);
		//绑定点击事件
		bindMenu();
		if (type == 4) {
			fragments = new HashMap<Integer, CzInformationFragment>();
			// Key 4 is used only in this mode; change is never called here, so menus stay
			// unselected.
			fragments.put(4, CzInformationFragment.getInstance(4));
			getSupportFragmentManager().beginTransaction()
					.add(R.id.CzInforLayout, fragments.get(4)).commit();
		} else {
			fragments = new HashMap<Integer, CzInformationFragment>();
			// The incoming type does not choose the first tab: any type other than 4 starts on tab
			// 0.
			change(0);
			menuLayout.setVisibility(View.VISIBLE);
		}

	}
	
	/**
	 * 绑定菜单点击事件
	 */	
	private void bindMenu() {
		menus = new ArrayList<TextView>();
		for (int i = 0; i < ids.length; i++) {
			TextView menu = (TextView) findViewById(ids[i]);
			// The loop index is copied so the anonymous listener captures a fixed value per menu
			// item.
			int finalI = i;
			menu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					change(finalI);
				}
			});
			menus.add(menu);
		}

	}

	@Override
	public void requestInit() {

	}

	private void change(int index) {
		// 如果position没有改变，不再执行下面的切换
		if (position != index) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			// Only keys 0 to 3 are hidden, which covers every tab reachable from the menu.
			if (fragments.get(0) != null) {
				ft.hide(fragments.get(0));
			}
			if (fragments.get(1) != null) {
				ft.hide(fragments.get(1));
			}
			if (fragments.get(2) != null) {
				ft.hide(fragments.get(2));
			}
			if (fragments.get(3) != null) {
				ft.hide(fragments.get(3));
			}

			// The first visit creates and adds the fragment; later visits only show the cached
			// instance, which keeps its state.
			if (fragments.get(index) != null) {
				ft.show(fragments.get(index));
			} else {
				fragments.put(index, getFragment(index));
				ft.add(R.id.CzInforLayout, fragments.get(index));
			}
			ft.commit();
			// 记录上次点击的位置
			position = index;
			// The index also selects the menu view, so it must lie within 0 to 3.
			reset(index);
		}
	}

	/**
	 * 点击某个TextView，将其设为选中状态
	 * 
	 * @param position
	 */
	private void reset(int position) {
		for (int i = 0; i < menus.size(); i++) {
			menus.get(i).setSelected(false);
		}
		// All items are cleared first, so exactly one item ends up selected.
		menus.get(position).setSelected(true);
	}
	private CzInformationFragment getFragment(int index){
		return CzInformationFragment.getInstance(index);
	}
}
