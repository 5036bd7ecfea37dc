/*
 * Floating console overlay: a small button at the top right opens a log panel, and the panel's
 * hide button brings the button back. The panel is inflated from a layout resource. If inflating
 * or wiring it throws, a ConsolePanelView built in code is used instead, and both paths fill the
 * same fields. The owner calls setTabs to create the LogPagerAdapter and bind it to the pager and
 * indicator; addLog and initData do nothing before that. An OnConsoleClickListener is told about
 * clear presses and visibility changes.
 */
package com.wellevia.activity.console.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import com.wellevia.activity.logconsole.adapter.LogPagerAdapter;
import com.wellevia.activity.logconsole.model.LogEntry;
import com.wellevia.activity.logconsole.logger.Logger2;
import com.wellevia.activity.console.ui.ConsoleConfig;
import com.wellevia.activity.console.ui.ConsoleDrawables;
import com.wellevia.activity.console.ui.ResourceUtil;

import java.util.List;

public class ConsoleView extends RelativeLayout {
    /**
     * onClear is called before the log pages are emptied, and only when a listener is set.
     */
    public interface OnConsoleClickListener {
        void onClear();
        void onVisibilityChanged(boolean show);
    }

    private Context mContext;
    private RelativeLayout mConsoleLayout;
    private TextView mConsoleBtn;
    private ViewPager mViewPager;

    private TextView mClearBtn;
    private TextView mHideBtn;
    /**
     * Created by the first setTabs call and null until then.
     */
    private LogPagerAdapter mConsoleAdapter;
    private OnConsoleClickListener onConsoleClickListener;
    private ConsoleModuleView mConsoleModuleView;
    private ConsoleTabPagerIndicator mTabPagerIndicator;

    public ConsoleView(Context context) {
        this(context, null);
    }

    public ConsoleView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, -1);
    }

    public ConsoleView(Context context, AttributeSet attributeSet, int defAttrSet) {
        super(context, attributeSet, defAttrSet);

        init(context);
    }

    private void init(Context context) {
        mContext = context;

        // Any exception here, from a missing layout or from initUI, switches to the panel built in
        // code.
        try {
            int resoureId = ResourceUtil.getLayoutId(context, "wp_act_console_log_layout");
            mConsoleLayout = (RelativeLayout)LayoutInflater.from(context).inflate(resoureId, null, false);

            initUI();
        } catch (Exception e) {
            Logger2.logError(e.toString());

            // Fall back to a panel built in code when the layout resource is unavailable.
            ConsolePanelView panelView = new ConsolePanelView(context);
            mConsoleLayout = panelView;
            // The fallback panel's clear and hide buttons act as the inflated layout's do.
            mConsoleModuleView = panelView.getModuleView();
            mViewPager = panelView.getViewPager();
            mTabPagerIndicator = panelView.getTabIndicator();
            mClearBtn = panelView.getClearButton();
            mHideBtn = panelView.getHideButton();
            // Pages are cleared only when a listener is set, and only once setTabs has created the
            // adapter.
            mClearBtn.setOnClickListener(v -> {
                if (onConsoleClickListener != null) {
                    onConsoleClickListener.onClear();
                    if (mConsoleAdapter != null) {
                        mConsoleAdapter.clear();
                    }
                }
            });
            mHideBtn.setOnClickListener(v -> showConsole(false));
        }

        // The panel starts hidden, so only the button shows until it is clicked.
        mConsoleLayout.setVisibility(GONE);
        addView(mConsoleLayout);

        mConsoleBtn = new TextView(context);
        LayoutParams mBtnLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The button sits at the right edge of this view, inset by the console_margin_left size.
        mBtnLayout.rightMargin = ConsoleConfig.getInstance().getIntSize(context, "console_margin_left");
mBtnLayout.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        mConsoleBtn.setLayoutParams(mBtnLayout);
        mConsoleBtn.setGravity(Gravity.CENTER);
        mConsoleBtn.setText(ConsoleConfig.getInstance().getText(context, "console_name"));
        mConsoleBtn.setTextColor(Color.WHITE);
        mConsoleBtn.setTextSize(ConsoleConfig.getInstance().getSize(context, "log_console_text_size_btn", false));
        int consolePaddingV = ConsoleConfig.getInstance().getIntSize(context, "console_padding_v");
        int consolePaddingH = ConsoleConfig.getInstance().getIntSize(context, "console_padding_h");
        mConsoleBtn.setPadding(consolePaddingH, consolePaddingV, consolePaddingH, consolePaddingV);
        mConsoleBtn.setBackground(ConsoleDrawables.createConsoleBackground(context));
        addView(mConsoleBtn);
        mConsoleBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showConsole(true);
            }
        });
    }

    private void initUI() {
        // If the clear or hide button is missing, setting its listener throws, which sends init to
        // the fallback panel. The other views are simply left null when missing.
        mConsoleModuleView = mConsoleLayout.findViewById(ResourceUtil.getViewId(getContext(),
                "log_console_module"));
        mViewPager = mConsoleLayout.findViewById(ResourceUtil.getViewId(getContext(),
                "console_viewpager"));
        mTabPagerIndicator = mConsoleLayout.findViewById(ResourceUtil.getViewId(getContext(),
                "console_tab_indicator"));
        mClearBtn = mConsoleLayout.findViewById(ResourceUtil.getViewId(getContext(), "console_clear"));
        mHideBtn = mConsoleLayout.findViewById(ResourceUtil.getViewId(getContext(), "console_hide"));

        mClearBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onConsoleClickListener != null) {
                    onConsoleClickListener.onClear();

                    // The adapter is read from the pager, so it is null until setTabs installs
                    // one.
                    LogPagerAdapter adapter = (LogPagerAdapter)mViewPager.getAdapter();

                    if (adapter != null) {
                        adapter.clear();
                    }

                }
            }
        });

        mHideBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showConsole(false);
            }
        });
    }

    /**
     * The button and the panel swap visibility, and the overlay has a gray backdrop only while the
     * panel is open.
     */
    private void showConsole(boolean isShow) {
        mConsoleBtn.setVisibility(isShow ? GONE : VISIBLE);
        mConsoleLayout.setVisibility(isShow ? VISIBLE : GONE);
        setBackgroundColor(isShow ? Color.GRAY : Color.TRANSPARENT);

        if (onConsoleClickListener != null) {
            onConsoleClickListener.onVisibilityChanged(isShow);
        }
    }

    private void switchTab(int index) {
    }

    /**
     * Ignored until setTabs has created the adapter.
     */
    public void addLog(LogEntry logEntry) {
        if (mConsoleAdapter !=null) {
            mConsoleAdapter.addEntry(logEntry);
        }
    }

    /**
     * Ignored until setTabs has created the adapter.
     */
    public void initData(List<LogEntry> data) {
        if (mConsoleAdapter !=null) {
            mConsoleAdapter.setEntries(data);
        }
    }

    /**
     * addModule throws for a null or empty name and skips duplicates; a null array throws here.
     */
    public void setModules(String[] modules) {
        for (String module : modules) {
            if (mConsoleModuleView != null) {
                mConsoleModuleView.addModule(module);
            }
        }
    }

    public void setOnConsoleClickListener(OnConsoleClickListener listener) {
        onConsoleClickListener = listener;
    }

    /**
     * Only the first call creates the adapter from these tabs. A later call keeps that adapter but
     * still adds the new tabs to the indicator. The adapter must be on the pager before the
     * indicator's setTabs, which selects tab 0 through it.
     */
    public void setTabs(String[] tabs) {
        if (mConsoleAdapter == null) {
            mConsoleAdapter = new LogPagerAdapter(mContext, tabs);
            mViewPager.setAdapter(mConsoleAdapter);
            mTabPagerIndicator.setViewPager(mViewPager);
        }

        mTabPagerIndicator.setTabs(tabs);
    }
}
