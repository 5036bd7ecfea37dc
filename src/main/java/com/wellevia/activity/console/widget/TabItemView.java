/*
 * A single tab cell: a centered title fills the cell, and a thin indicator bar runs along its
 * bottom edge. bind stores the tab's position and title. A click on the cell reports that position
 * to the listener, but only after bind and when a listener is set. setSelectedState switches the
 * title and bar between the selected color and their default colors.
 */
package com.wellevia.activity.console.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellevia.activity.console.ui.ConsoleConfig;

class TabItemView extends RelativeLayout {
    public interface OnTabClickListener{
        void onTabClick(int index);
    }

    private TextView titleView;
    private View indicatorView;
    /**
     * Stays -1 until bind is called, and clicks are ignored while it is -1.
     */
    private int position = -1;
    private OnTabClickListener listener;

    public TabItemView(Context context) {
        this(context, null);
    }

    public TabItemView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, -1);
    }

    public TabItemView(Context context, AttributeSet attributeSet, int defAttrSet) {
        super(context, attributeSet, defAttrSet);

        initViews(context);
    }

    private void initViews(Context context) {
        titleView = new TextView(context);
        LayoutParams layoutParams =
                new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
        titleView.setLayoutParams(layoutParams);
        titleView.setTextColor(ConsoleConfig.getInstance().getColor(context, "log_console_black"));
        titleView.setTextSize(ConsoleConfig.getInstance().getSize(context,
                "log_console_text_size_tab", false));
        titleView.setGravity(Gravity.CENTER);
        addView(titleView);

        indicatorView = new View(context);
        int height =
                ConsoleConfig.getInstance().getIntSize(context, "log_console_indicator_height");
                layoutParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, height);
        // Aligned to the bottom, the bar overlays the lower edge of the full-size title.
        layoutParams.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        indicatorView.setBackgroundColor(ConsoleConfig.getInstance().getColor(context, "log_console_gray_dark"));
        indicatorView.setLayoutParams(layoutParams);
        addView(indicatorView);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && position > -1) {
                    listener.onTabClick(position);
                }
            }
        });
    }


    /**
     * Selected uses log_console_tab_select for both the title and the bar. Unselected restores the
     * black title and dark gray bar set in initViews.
     */
    public void setSelectedState(Context context, boolean isSelected) {
        titleView.setTextColor(isSelected ?
                ConsoleConfig.getInstance().getColor(getContext(),"log_console_tab_select") :
                ConsoleConfig.getInstance().getColor(getContext(), "log_console_black"));
        indicatorView.setBackgroundColor(isSelected ?
                ConsoleConfig.getInstance().getColor(getContext(), "log_console_tab_select") :
                ConsoleConfig.getInstance().getColor(getContext(),"log_console_gray_dark"));
    }

    /**
     * This position is what clicks report, so it must equal the tab's index in the indicator and
     * the pager.
     */
    public void bind(String name, int position) {
        this.position = position;

        titleView.setText(name);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }
}
