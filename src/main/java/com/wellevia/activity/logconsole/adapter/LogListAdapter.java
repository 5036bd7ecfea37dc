/*
 * Backs a ListView with two lists: every entry received, and the subset matching the current
 * module and level filters. addLog appends to both, testing only the new entry, while setFilter
 * and setLogs rebuild the subset from the whole list. Rows are drawn from the subset, with text
 * and colour chosen by the level filter.
 */
package com.wellevia.activity.logconsole.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellevia.activity.logconsole.model.LogEntry;
import com.wellevia.activity.console.ui.ConsoleConfig;

import java.util.ArrayList;
import java.util.List;

class LogListAdapter extends BaseAdapter {

    /**
     * The list given to the constructor or to setLogs, not a copy, so addLog and clearLogs change
     * the caller's list.
     */
    private List<LogEntry> allLogs;
    private List<LogEntry> filteredLogs;
    private Context context;
    /**
     * Null until setFilter runs, so no module equals it and the filtered list stays empty until a
     * filter is set.
     */
    private String moduleFilter;
    /**
     * Empty or null lets every level through.
     */
    private String levelFilter;

    public LogListAdapter(Context paramContext,
                          List<LogEntry> paramList) {
        context = paramContext;
        allLogs = paramList;
        filteredLogs = new ArrayList<LogEntry>();
    }

    public void clearLogs() {
        allLogs.clear();
        filteredLogs.clear();
        notifyDataSetChanged();
    }

    public void addLog(LogEntry logEntry) {
        allLogs.add(logEntry);
        // Only the new entry is tested, so filteredLogs keeps the order entries arrived in.
        filterEntry(logEntry);
        notifyDataSetChanged();
    }

    public void setFilter(String module, String level) {
        moduleFilter = module;
        levelFilter = level;
        filteredLogs.clear();
        for (LogEntry e : allLogs) {
            filterEntry(e);
        }
        notifyDataSetChanged();
    }

    private void filterEntry(LogEntry logEntry) {
        // Module must match exactly; filters ("sdk", "warning") admit an "sdk" entry at level
        // "warning" but not one at "error" or one from module "Js".
        if (logEntry.getModule().equals(moduleFilter)) {
            if (TextUtils.isEmpty(levelFilter)
                    || logEntry.getLevel().equals(levelFilter)) {
                filteredLogs.add(logEntry);
            }
        }
    }

    public void setLogs(List<LogEntry> logs) {
        // Replaces the backing list and rebuilds filteredLogs from it with the current filters.
        allLogs = logs;
        filteredLogs.clear();
        for (LogEntry e : logs) {
            filterEntry(e);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filteredLogs.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredLogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the filtered list, so the same entry gets a different id after any
        // refilter.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View resultView;
        // A recycled row reuses the TextView found when it was first inflated, kept in the row's
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater mInflater = LayoutInflater.from(context);
            resultView = mInflater.inflate(
                    android.R.layout.activity_list_item, null, false);
            holder.textView = (TextView) resultView
                    .findViewById(android.R.id.text1);
            resultView.setTag(holder);
        } else {
            resultView = convertView;
            holder = (ViewHolder) resultView.getTag();
        }

        // 显示内容
        if (TextUtils.isEmpty(levelFilter)) {
            // log all logs
            holder.textView.setText(filteredLogs.get(position).getLevel()
                    + ":" + filteredLogs.get(position).getText());
        } else {
            // Rows whose level differs from the filter show blank text.
            if (!levelFilter.equals(filteredLogs.get(position).getLevel())) {
                // only log the filter
                holder.textView.setText("");
            } else {
                // With a level filter only the bare text is shown; without one each row reads
                // level, colon, text, such as "debug:hello".
                holder.textView
                        .setText(filteredLogs.get(position).getText());
            }
        }
        // 设置颜色
        if ("error".equals(levelFilter)) {
            // Colour follows the active filter, not the entry's own level, so in the unfiltered
            // list every row uses the log_console_level_all colour.
            holder.textView
                    .setTextColor(ConsoleConfig.getInstance().getColor(context,"log_console_level_error"));
        } else if ("warning".equals(levelFilter)) {
            // "warning" maps to the colour key ending in warn, matching the level name Logger2
            // produces for WARN.
            holder.textView.setTextColor(ConsoleConfig.getInstance().getColor(context,"log_console_level_warn"));
        } else if ("debug".equals(levelFilter)) {
            holder.textView.setTextColor(ConsoleConfig.getInstance().getColor(context,"log_console_level_debug"));
        } else if ("info".equals(levelFilter)) {
            holder.textView.setTextColor(ConsoleConfig.getInstance().getColor(context,"log_console_level_info"));
        } else {
            holder.textView.setTextColor(ConsoleConfig.getInstance().getColor(context,"log_console_level_all"));
        }

        return resultView;
    }

    static class ViewHolder {
        public TextView textView;
    }

}
