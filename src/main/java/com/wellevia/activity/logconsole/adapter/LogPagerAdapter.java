/*
 * Supplies one ListView page per tab to a ViewPager, but every page shares a single
 * LogListAdapter, so all pages show the same list. Selecting a tab rewrites that adapter's filter,
 * always with module "sdk"; pages are built once in the constructor and only attached or detached
 * by the pager.
 */
package com.wellevia.activity.logconsole.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;
import com.wellevia.activity.logconsole.model.LogEntry;

import java.util.ArrayList;
import java.util.List;

public class LogPagerAdapter extends PagerAdapter {

    private List<ListView> pageViews;
    private LogListAdapter listAdapter;
    private String[] tabNames;
    private int selectedIndex = 0;
    private String defaultModule = "sdk";

    public LogPagerAdapter(Context context, String[] tabs) {
        tabNames = tabs;
        pageViews = new ArrayList<>();
        listAdapter = new LogListAdapter(context,
                new ArrayList<LogEntry>());
        for (String tab : tabs) {
            ListView page = new ListView(context);
            page.setAdapter(listAdapter);
            pageViews.add(page);
        }
    }

    private void applyFilter() {
        // Maps the tab caption to a level: "Error", "Debug" and "Info" become their lower-case
        // form, "Warn" becomes "warning", and any other caption, such as "All", clears the level
        // filter.
        String tabText = tabNames[selectedIndex];
        if ("Error".equals(tabText) || "Debug".equals(tabText)
                || "Info".equals(tabText)) {
            listAdapter
                    .setFilter(defaultModule, tabText.toLowerCase());
        } else if ("Warn".equals(tabText)) {
            listAdapter.setFilter(defaultModule, "warning");
        } else {
            listAdapter.setFilter(defaultModule, "");
        }
    }

    @Override
    public int getCount() {
        return tabNames.length;
    }

    @Override
    public boolean isViewFromObject(View paramView, Object paramObject) {
        // Pages are their own keys, because instantiateItem returns the ListView it adds.
        return paramView == paramObject;
    }

    @Override
    public Object instantiateItem(ViewGroup paramViewGroup, int paramInt) {
        ListView currentView = pageViews.get(paramInt);

        paramViewGroup.addView(currentView);
        return currentView;
    }

    @Override
    public void destroyItem(ViewGroup paramViewGroup, int paramInt,
                            Object paramObject) {
        paramViewGroup.removeView((View) paramObject);
    }

    public void addEntry(LogEntry paramLogEntry) {
        listAdapter.addLog(paramLogEntry);
    }

    public void setEntries(List<LogEntry> paramList) {
        listAdapter.setLogs(paramList);
    }

    /**
     * Index must be within the tab array; until this first runs no filter is set, so the list
     * shows nothing.
     */
    public void selectLevel(int paramInt) {
        selectedIndex = paramInt;
        applyFilter();
    }

    public void clear() {
        listAdapter.clearLogs();
    }

}
