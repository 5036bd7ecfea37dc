/*
 * Builds the log console panel entirely in code. A module strip sits at the top with a tab
 * indicator beneath it, and a clear/hide button bar is pinned to the bottom. A horizontal line
 * sits just above the bar, and a ViewPager fills the space between the indicator and the line. The
 * RelativeLayout rules refer to child ids set through ViewUtil.assignViewId, so each child gets
 * its id before a later rule references it. Getters expose the children so an owner can attach an
 * adapter and click handlers.
 */
package com.wellevia.activity.console.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import com.wellevia.activity.console.ui.ConsoleConfig;
import com.wellevia.activity.console.ui.ConsoleDrawables;
import com.wellevia.activity.console.ui.ViewUtil;

class ConsolePanelView extends RelativeLayout {
    private ConsoleModuleView moduleView;
    private LinearLayout buttonBar;
    private ViewPager viewPager;
    private ConsoleTabPagerIndicator tabIndicator;
    private TextView clearButton;
    private TextView hideButton;

    public ConsolePanelView(Context context) {
        this(context, null);
    }

    public ConsolePanelView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, -1);
    }

    public ConsolePanelView(Context context, AttributeSet attributeSet, int defAttrSet) {
        super(context, attributeSet, defAttrSet);

        initViews(context);
    }

    // type 0: horizontal line inside this layout; otherwise a vertical separator inside the button bar.
    private View createDivider(int type) {
        View divider = new View(getContext());

        int dividerSize =
                ConsoleConfig.getInstance().getIntSize(getContext(), "log_console_divider");
        // A horizontal line spans the full width at divider thickness; a vertical separator spans
        // the full height instead.
        int width = type == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : dividerSize;
        int height = type != 0 ? ViewGroup.LayoutParams.MATCH_PARENT : dividerSize;
        ViewGroup.MarginLayoutParams layoutParams = null;

        // The params type must match the parent. A horizontal line gets RelativeLayout params
        // because it is added to this view. A separator gets LinearLayout params with vertical
        // margins because it goes into the button bar.
        if (type == 0) {
            layoutParams =
                    new LayoutParams(width, height);
        } else{
            layoutParams =
                    new LinearLayout.LayoutParams(width, height);

            int margin = ConsoleConfig.getInstance().getIntSize(getContext(),
                    "log_console_divider_v_margin");
            layoutParams.topMargin = margin;
            layoutParams.bottomMargin = margin;
        }

        divider.setLayoutParams(layoutParams);
        divider.setBackgroundColor(ConsoleConfig.getInstance().getColor(getContext(), "log_console_gray_dark"));

        return divider;
    }

    private TextView createButton() {
        TextView btn = new TextView(getContext());

        // Zero width with weight 1 makes the two buttons split the bar equally, beside the
        // separator.
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        btn.setLayoutParams(layoutParams);
        btn.setGravity(Gravity.CENTER);
        btn.setTextSize(ConsoleConfig.getInstance().getSize(getContext(), "log_console_text_size_btn", false));
        btn.setTextColor(ConsoleConfig.getInstance().getColor(getContext(), "log_console_black"));

        return btn;
    }

    private void initViews(Context context) {
        // The background drawable shows through the padding set below, forming a border of divider
        // thickness around all children.
        setBackground(ConsoleDrawables.createDividerDrawable(context));

        // 设置边框
        int dividerSize =
                ConsoleConfig.getInstance().getIntSize(context, "log_console_divider");
        setPadding(dividerSize, dividerSize, dividerSize, dividerSize);

        // create moduleView.
        moduleView = new ConsoleModuleView(context);
        // The ids assigned here let the later BELOW and ABOVE rules refer to these children.
        ViewUtil.assignViewId(moduleView, 10000);
        LayoutParams layoutParams =
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ConsoleConfig.getInstance().getIntSize(context, "log_console_height_tab"));
        moduleView.setLayoutParams(layoutParams);
        moduleView.setScrollBarStyle(SCROLLBARS_INSIDE_INSET);
        addView(moduleView);

        // create tabIndicator.
        tabIndicator = new ConsoleTabPagerIndicator(context);
        ViewUtil.assignViewId(tabIndicator, 10001);
        layoutParams =
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ConsoleConfig.getInstance().getIntSize(context, "log_console_height_tab_second"));
        layoutParams.addRule(BELOW, moduleView.getId());
        tabIndicator.setLayoutParams(layoutParams);
        tabIndicator.setBackgroundColor(ConsoleConfig.getInstance().getColor(context, "log_console_gray_light"));
        addView(tabIndicator);

        // 设置按钮。
        buttonBar= new LinearLayout(context);
        ViewUtil.assignViewId(buttonBar, 10002);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        layoutParams =
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ConsoleConfig.getInstance().getIntSize(context, "log_console_height_tab"));
        // The bar is pinned to the bottom so the line and the ViewPager can be stacked upward from
        // it.
        layoutParams.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        buttonBar.setLayoutParams(layoutParams);
        buttonBar.setBackgroundColor(ConsoleConfig.getInstance().getColor(context, "log_console_gray"));
        addView(buttonBar);

        // The bar order is clear button, vertical separator, hide button.
        addButtons();

        // 创建Line.
        View line = createDivider(0);
        // createDivider(0) returns RelativeLayout params, which the cast on the next line needs in
        // order to add the ABOVE rule against buttonBar's id.
        ViewUtil.assignViewId(line, 10003);
        ((LayoutParams)line.getLayoutParams()).addRule(ABOVE, buttonBar.getId());
        addView(line);

        viewPager = new ViewPager(context);
        layoutParams =
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Constrained between the line and the tab indicator, so MATCH_PARENT height fills only
        // the remaining middle space.
        layoutParams.addRule(ABOVE, line.getId());
        layoutParams.addRule(BELOW, tabIndicator.getId());
        viewPager.setLayoutParams(layoutParams);
        viewPager.setBackgroundColor(ConsoleConfig.getInstance().getColor(context, "log_console_white"));
        addView(viewPager);
    }

    private void addButtons() {
        // 创建清理按钮。
        clearButton = createButton();
        clearButton.setText(ConsoleConfig.getInstance().getText(getContext(), "console_clear"));
        buttonBar.addView(clearButton);

        // 创建分割线。
        buttonBar.addView(createDivider(1));

        // 创建隐藏按钮。
        hideButton = createButton();
        hideButton.setText(ConsoleConfig.getInstance().getText(getContext(), "console_hide"));
        buttonBar.addView(hideButton);
    }

    /**
     * ConsoleView uses these getters in its fallback path to attach the adapter to the ViewPager
     * and click handlers to the buttons.
     */
    public ConsoleModuleView getModuleView() {
        return moduleView;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public ConsoleTabPagerIndicator getTabIndicator() {
        return tabIndicator;
    }

    public TextView getClearButton() {
        return clearButton;
    }

    public TextView getHideButton() {
        return hideButton;
    }
}
