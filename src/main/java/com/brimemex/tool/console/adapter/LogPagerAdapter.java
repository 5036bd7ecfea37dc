/*
 * Shows one ListView page for each level name. All pages share one LogListAdapter, so every page
 * lists the same filtered records, and only the selected index decides the filter. addLog, addLogs
 * and clear pass straight to that adapter. setSelectedIndex maps the page's level name to the
 * level string the records carry and filters again, always with the tag "sdk".
 */
package com.brimemex.tool.console.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brimemex.tool.console.model.LogRecord;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class LogPagerAdapter extends PagerAdapter {

    private String[] levels;
    private List<ListView> pageViews;
    private LogListAdapter listAdapter;
    private int selectedIndex = 0;
    private String tag = "sdk";

    public LogPagerAdapter(Context context, String[] levels) {
        this.levels = levels;
        pageViews = new ArrayList<>();
        // Until setSelectedIndex is called, the shared adapter has no tag filter, so the lists
        // stay empty.
        listAdapter = new LogListAdapter(context, new ArrayList<LogRecord>());
        for (String ignore : levels) {
            //Pager的子页面
            ListView listView = new ListView(context);
            listView.setAdapter(listAdapter);
            pageViews.add(listView);
        }
    }

    public void addLog(LogRecord record) {
        listAdapter.addRecord(record);
    }

    public void addLogs(List<LogRecord> records) {
        listAdapter.setRecords(records);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        updateFilter();
    }

    private void updateFilter() {
        String level = levels[selectedIndex];
        // Example: "Error" becomes "error" and "Warn" becomes "warning"; any other name, such as
        // "All", becomes "", which lets every level through.
        if ("Error".equals(level) || "Debug".equals(level) || "Info".equals(level)) {
            listAdapter.setFilter(tag, level.toLowerCase());
        } else if ("Warn".equals(level)) {
            listAdapter.setFilter(tag, "warning");
        } else {
            listAdapter.setFilter(tag, "");
        }
    }

    public void clear() {
        listAdapter.clear();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //Pager的当前页面
        ListView item = pageViews.get(position);
        // The pages are built once in the constructor, so the same ListView is added and removed
        // as the pager scrolls.
        container.addView(item);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return levels.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return levels[position];
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity comparison is
        // enough.
        return view == object;
    }
}
