/*
 * Row of equal-width tabs kept in step with a ViewPager of log pages. A tab can be selected by
 * clicking it or by the pager settling on a page; either way the call goes through selectTab.
 * selectTab recolors every tab, moves the pager and tells the LogPagerAdapter which level is
 * chosen. setViewPager must be called before setTabs, because setTabs immediately selects tab 0
 * and selectTab uses both the pager and its adapter.
 */
package com.wellevia.activity.console.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;
import com.wellevia.activity.logconsole.adapter.LogPagerAdapter;
import com.wellevia.activity.logconsole.logger.Logger2;

import java.util.ArrayList;
import java.util.List;

class ConsoleTabPagerIndicator extends LinearLayout {
    /**
     * Only page selection is handled; the scroll callbacks do nothing.
     */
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

    private ViewPager viewPager;

    private List<TabItemView> tabViews;
    private Context context;

    public ConsoleTabPagerIndicator(Context context) {
        this(context, null);
    }

    public ConsoleTabPagerIndicator(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, -1);
    }

    public ConsoleTabPagerIndicator(Context context, AttributeSet attributeSet, int defInt) {
        super(context, attributeSet, defInt);

        init(context);
    }

    /**
     * The pager's adapter must be a LogPagerAdapter, and the tab position also serves as its level
     * index.
     */
    private void selectTab(int position) {
        for (int i=0; i<tabViews.size(); i++) {
            TabItemView tabItemView = tabViews.get(i);

            tabItemView.setSelectedState(context, i == position);
        }

        viewPager.setCurrentItem(position);
        LogPagerAdapter adapter = (LogPagerAdapter)viewPager.getAdapter();
        adapter.selectLevel(position);
    }

    private void init(Context context) {
        this.context = context;

        setHorizontalGravity(Gravity.NO_GRAVITY);

        tabViews = new ArrayList<>();
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        this.viewPager.setOnPageChangeListener(pageChangeListener);
    }


    class TabClickHandler implements TabItemView.OnTabClickListener {

        @Override
        public void onTabClick(int index) {
            selectTab(index);
        }
    }
    /**
     * Throws for a null or empty array and skips empty names. The remaining tabs are numbered
     * consecutively, so each index matches the tab's place in tabViews. Example: {"A", "", "B"}
     * gives A index 0 and B index 1.
     */
    public void setTabs(String[] tabs) {
        if (tabs == null || tabs.length < 1) {
            Logger2.logError("tab is null!!!");
            throw new NullPointerException("tab is null!!!");
        }

        // One params object is shared by every tab; zero width with weight 1 splits the row
        // equally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        TabClickHandler handler = new TabClickHandler();
        int index = 0;
        for (String tab : tabs) {
            if (TextUtils.isEmpty(tab)) {
                continue;
            }

            TabItemView tabItemView = new TabItemView(context);
            tabItemView.setLayoutParams(params);
            tabItemView.bind(tab, index++);
            tabItemView.setOnTabClickListener(handler);

            addView(tabItemView);
            tabViews.add(tabItemView);
        }

        // Throws when every name was empty, because selectTab(0) below needs at least one tab.
        if (tabViews.size() <=0) {
            Logger2.logError("The count of tabs that has name is 0!!!");
            throw new NullPointerException("The count of tabs that has name is 0!!!");
        }

        selectTab(0);
    }
}
