/*
 * Lists PlayOption entries as text rows, colouring the selected one red and the rest white, and
 * forwards row taps to an OnItemClickListener. updateItems replaces both the list and the
 * selection and then redraws. getView decides for each row whether it is selected.
 */
package com.wellevia.activity.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellevia.activity.player.model.PlayOption;
import com.wellevia.activity.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for player controller list items
 */
public class PlayerListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts empty. After updateItems it is the caller's list object itself, and it must not be
     * null because getCount reads its size.
     */
    private List<PlayOption> items;
    private PlayOption selectedItem;
    private OnItemClickListener itemClickListener;

    private final int selectedColor = Color.parseColor("#C50000");
    private final int normalColor = Color.WHITE;

    static class ViewHolder {
        private TextView textView;
    }

    public PlayerListAdapter(Context context) {
        items = new ArrayList<>();
        this.context = context;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The selected item need not be one of the list's entries, because rows are compared with it
     * by value.
     */
    public void updateItems(List<PlayOption> list, PlayOption selectedItem) {
        this.selectedItem = selectedItem;
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the row position, so ids shift when the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Layout and view ids are looked up by name; recycled rows reuse the TextView stored
            // in the view's tag.
            view = LayoutInflater.from(context).inflate(
                ResourceHelper.getLayoutId(context, "wp_vod_item_player_controller"),
                viewGroup, false);
            holder.textView = view.findViewById(ResourceHelper.getViewId(context, "wp_tv_content"));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        PlayOption item = items.get(position);

        // Type 0 items are matched by rate, others by url
        if (item.getType() == 0) {
            // For example, a selected rate of 1.5 highlights every type-0 row whose rate is 1.5,
            // whatever its title.
            holder.textView.setTextColor(
                selectedItem != null && selectedItem.rate == item.rate
                    ? selectedColor
                    : normalColor);
        } else {
            // TextUtils.equals treats two nulls as equal, so when the selected url is null, every
            // non-type-0 row with a null url is highlighted.
            holder.textView.setTextColor(
                selectedItem != null && TextUtils.equals(item.url, selectedItem.url)
                    ? selectedColor
                    : normalColor);
        }

        Logger.d("getView bean.getType() = " + item.getType());
        holder.textView.setText(item.title);

        // A new listener is set on every bind so that a recycled row reports its current position.
        // The item is read again at click time, and an index no longer in the list is caught and
        // logged instead of thrown.
        view.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Logger.d(
                            "getView listBeans.get(position) = "
                                + items.get(position).getType());
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(items.get(position));
                        }
                    } catch (Exception e) {
                        Logger.d("getView listBeans exception = " + e.getMessage());
                    }
                }
            });
        return view;
    }

    /**
     * Receives the PlayOption of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(PlayOption playOption);
    }
}
