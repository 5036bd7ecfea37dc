/*
 * Backs the console's log lists. It keeps every record it receives in allRecords, and a second
 * list of those records whose type equals the tag filter and whose level equals the level filter,
 * and the ListView reads only that second list. addRecord tests each new record as it arrives,
 * while setRecords and setFilter rebuild the shown list from scratch; each of these ends with
 * notifyDataSetChanged so the rows redraw. getView adds the level as a prefix only when no level
 * filter is set, and it colours the text by the current level filter.
 */
package com.brimemex.tool.console.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brimemex.tool.console.model.LogRecord;
import com.brimemex.tool.console.util.ConsoleConfig;

import java.util.ArrayList;
import java.util.List;

class LogListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Every record received, whether or not it passes the filters.
     */
    private List<LogRecord> allRecords;
    /**
     * The records that pass both filters, in arrival order; getCount, getItem and getView index
     * only into this list.
     */
    private List<LogRecord> filteredRecords;
    /**
     * Null until setFilter runs, and no record type equals null, so nothing is shown before the
     * first setFilter call.
     */
    private String tagFilter;
    /**
     * Null or empty means every level passes.
     */
    private String levelFilter;

    public LogListAdapter(Context context, List<LogRecord> records) {
        this.context = context;
        allRecords = records;
        filteredRecords = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return filteredRecords.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id changes whenever the filtered list is rebuilt.
        return position;
    }

    public void addRecord(LogRecord record) {
        // The record is kept even when it does not match, so a later setFilter can still show it.
        allRecords.add(record);
        addIfMatches(record);
        notifyDataSetChanged();
    }

    public void setRecords(List<LogRecord> records) {
        // The given list becomes the backing store without being copied. Its records replace the
        // shown ones and are filtered against the current filters.
        allRecords = records;
        filteredRecords.clear();
        for (LogRecord log : records) {
            addIfMatches(log);
        }
        notifyDataSetChanged();
    }

    public void setFilter(String tag, String level) {
        tagFilter = tag;
        levelFilter = level;
        // Clearing first stops records from appearing twice when the filter is applied again.
        filteredRecords.clear();
        for (LogRecord log : allRecords) {
            addIfMatches(log);
        }
        notifyDataSetChanged();
    }

    private void addIfMatches(LogRecord record) {
        //tagFilter为必须满足的条件
        if (!record.getType().equals(tagFilter)) {
            return;
        }
        // Example: with levelFilter "warning", a record of level "debug" is dropped and one of
        // level "warning" is kept; with levelFilter "" both are kept.
        if (TextUtils.isEmpty(levelFilter) || record.getLevel().equals(levelFilter)) {
            filteredRecords.add(record);
        }
    }

    public void clear() {
        allRecords.clear();
        filteredRecords.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        // The holder stores the TextView on the row, so a recycled row skips findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(android.R.layout.activity_list_item, null, false);
            viewHolder.text = (TextView) view.findViewById(android.R.id.text1);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        // Example: with no level filter, a record with level "info" and message "ready" shows
        // "info:ready".
        if (TextUtils.isEmpty(levelFilter)) {
            viewHolder.text.setText(filteredRecords.get(position).getLevel() + ":" + filteredRecords.get(position).getMessage());
        } else if (levelFilter.equals(filteredRecords.get(position).getLevel())) {
            viewHolder.text.setText(filteredRecords.get(position).getMessage());
        } else {
            viewHolder.text.setText("");
        }

        // The colour follows the selected filter rather than each record's own level, so under the
        // all-levels filter every row uses the "log_console_level_all" colour.
        if ("error".equals(levelFilter)) {
            viewHolder.text.setTextColor(ConsoleConfig.getInstance().getColor(context, "log_console_level_error"));
        } else if ("warning".equals(levelFilter)) {
            viewHolder.text.setTextColor(ConsoleConfig.getInstance().getColor(context, "log_console_level_warn"));
        } else if ("debug".equals(levelFilter)) {
            viewHolder.text.setTextColor(ConsoleConfig.getInstance().getColor(context, "log_console_level_debug"));
        } else if ("info".equals(levelFilter)) {
            viewHolder.text.setTextColor(ConsoleConfig.getInstance().getColor(context, "log_console_level_info"));
        } else {
            viewHolder.text.setTextColor(ConsoleConfig.getInstance().getColor(context, "log_console_level_all"));
        }

        return view;
    }

    static class ViewHolder {
        public TextView text;
    }

}
