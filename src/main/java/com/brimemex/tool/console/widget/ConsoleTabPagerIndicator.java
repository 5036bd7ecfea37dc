/*
 * Shows a row of equal-width tabs and keeps them in step with a `ViewPager` in both directions. A
 * tab tap and a page swipe both end in `selectTab`, which restyles every tab, moves the pager and
 * tells the `LogPagerAdapter` the selected index. `setViewPager` must be called with a pager that
 * already holds a `LogPagerAdapter` before `setTabs`, because `setTabs` immediately selects tab 0
 * through that pager and its adapter.
 */
package com.brimemex.tool.console.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.brimemex.tool.console.adapter.LogPagerAdapter;
import com.brimemex.tool.console.log.PLog;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

class ConsoleTabPagerIndicator extends LinearLayout {
	private List<ConsoleTabView> tabs;
	private ViewPager viewPager;
	private Context context;

	public ConsoleTabPagerIndicator(Context context) {
		this(context,null);
	}

	public ConsoleTabPagerIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public ConsoleTabPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		setHorizontalGravity(Gravity.NO_GRAVITY);
		tabs = new ArrayList<>();
	}

	/**
	 * Throws `NullPointerException` for a null or empty array, and again when every label is
	 * empty.
	 */
	public void setTabs(String[] tabs) {
		if (tabs == null || tabs.length < 1) {
			PLog.e("tab is null!!!");
			throw new NullPointerException("tab is null!!!");
		}
		// One params object is shared by all tabs; zero width with weight 1 gives each tab an
		// equal share of the row.
		LayoutParams layoutParams = new LayoutParams(
				0, LayoutParams.MATCH_PARENT, 1.0f);
		TabClickListener tabListener = new TabClickListener();
		int index = 0;
		// `index` counts only non-empty labels, so for {"A", "", "B"} tab "B" gets position 1,
		// which matches its slot in `this.tabs`.
		for (String tabLable : tabs) {
			if (TextUtils.isEmpty(tabLable)) {
				continue;
			}
			ConsoleTabView consoleTabView = new ConsoleTabView(context);
			consoleTabView.setLayoutParams(layoutParams);
			consoleTabView.setTab(tabLable, index++);
			consoleTabView.setOnTabClickListener(tabListener);
			addView(consoleTabView);
			// Each call appends tabs; tabs from an earlier call are not removed.
			this.tabs.add(consoleTabView);
		}
		if (this.tabs.size() <= 0) {
			PLog.e("The count of tabs that has name is 0!!!");
			throw new NullPointerException("The count of tabs that has name is 0!!!");
		}
		selectTab(0);
	}

	private void selectTab(int index) {
		for (int i = 0; i < tabs.size(); i++) {
			ConsoleTabView tab = tabs.get(i);
			tab.updateSelected(context, i == index);
		}
		// When the page actually changes, this fires `onPageSelected`, which calls `selectTab`
		// with the same index. That second `setCurrentItem` changes nothing, so the round trip
		// stops there.
		viewPager.setCurrentItem(index);
		((LogPagerAdapter)viewPager.getAdapter()).setSelectedIndex(index);
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		// This setter keeps a single listener, so it replaces any page-change listener set on the
		// pager before.
		this.viewPager.setOnPageChangeListener(pageChangeListener);
	}

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			selectTab(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	class TabClickListener implements ConsoleTabView.OnTabClickListener {

		@Override
		public void onTabClick(int position) {
			selectTab(position);
		}
	}
}
