/*
 * Provides a floating log console made of a small open button pinned top-right and a content panel
 * that starts hidden. Tapping open expands the panel, the hide button collapses it, and each
 * change is reported to the registered listener. The panel is inflated from a layout resource
 * found by name, and if any step of that throws, a `ConsoleLayout` built in code supplies the same
 * child roles. Callers must call `setTabs` first, which creates the pager adapter. `setLogs` and
 * `appendLog` feed records into that adapter, and `appendLog` also writes each record to a file.
 */
package com.brimemex.tool.console.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimemex.tool.console.adapter.LogPagerAdapter;
import com.brimemex.tool.console.model.LogRecord;
import com.brimemex.tool.console.log.PLog;
import com.brimemex.tool.console.util.ConsoleConfig;
import com.brimemex.tool.console.util.ConsoleDrawables;
import com.brimemex.tool.console.util.LogFileWriter;
import com.brimemex.tool.console.util.ResourceUtil;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class ConsoleView2 extends RelativeLayout {
    private Context context;
    private TextView openButton;
    private OnConsoleClickListener listener;
    private RelativeLayout contentView;
    private ViewPager viewPager;
    private ConsoleModuleView moduleView;
    private ConsoleTabPagerIndicator tabIndicator;

    private TextView clearButton;
    private TextView hideButton;

    /**
     * Null until the first `setTabs` call; until then the log methods do not display anything.
     */
    private LogPagerAdapter adapter;


    public ConsoleView2(Context context) {
        this(context, null);
    }

    public ConsoleView2(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ConsoleView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Any exception lands in the fallback: a failed resource lookup or inflation, the inflated
        // root not being a `RelativeLayout`, a wrong view type, or a missing id leaving a null
        // button in `bindViews`.
        try {
            int layoutId = ResourceUtil.getLayoutId(context, "console_log_layout");
            contentView = (RelativeLayout) LayoutInflater.from(context).inflate(
                    layoutId, null, false);
            bindViews();
        } catch (Exception e) {
            e.printStackTrace();
            PLog.e(e.toString());

            // The code-built layout's clear and hide buttons act as the inflated layout's do.
            ConsoleLayout consoleLayout = new ConsoleLayout(context);
            contentView = consoleLayout;
            ConsoleLayout consoleContentLayout = (ConsoleLayout) contentView;
            moduleView = consoleLayout.getModuleView();
            viewPager = consoleLayout.getViewPager();
            tabIndicator = consoleLayout.getTabIndicator();
            clearButton = consoleLayout.getClearButton();
            hideButton = consoleLayout.getHideButton();
            clearButton.setOnClickListener(v -> {
                // Clearing needs a registered listener; with none, a tap clears neither the
                // listener side nor the adapter.
                if (listener != null) {
                    listener.onClear();
                    if (adapter != null) {
                        adapter.clear();
                    }
                }
            });
            hideButton.setOnClickListener(v -> setExpanded(false));
        }
        // The panel starts hidden, so only the open button shows at first.
        contentView.setVisibility(GONE);
        addView(contentView);

        openButton = new TextView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = ConsoleConfig.getInstance().getPixelSize(context, "console_margin_left");
        // -1 is `RelativeLayout.TRUE`, pinning the button to the right edge.
        layoutParams.addRule(ALIGN_PARENT_RIGHT, -1);
        openButton.setLayoutParams(layoutParams);
        openButton.setGravity(Gravity.CENTER);
        openButton.setText(ConsoleConfig.getInstance().getText(context, "console_name"));
        openButton.setTextColor(0xffffffff);
        openButton.setTextSize(ConsoleConfig.getInstance().getDimension(context, "log_console_text_size_btn", false));
        int paddingV = ConsoleConfig.getInstance().getPixelSize(context, "console_padding_v");
        int paddingH = ConsoleConfig.getInstance().getPixelSize(context, "console_padding_h");
        openButton.setPadding(paddingH, paddingV, paddingH, paddingV);
        openButton.setBackground(ConsoleDrawables.createConsoleBackground(context));
        addView(openButton);

        openButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setExpanded(true);
            }
        });
    }

    private void bindViews() {
        // Each cast requires the inflated layout to use these exact widget classes for these ids,
        // or the inflated path is abandoned for the fallback.
        moduleView = (ConsoleModuleView) contentView.findViewById(
                ResourceUtil.getIdId(getContext(), "log_console_module"));
        viewPager = (ViewPager) contentView.findViewById(
                ResourceUtil.getIdId(getContext(), "console_viewpager"));
        tabIndicator = (ConsoleTabPagerIndicator)
                contentView.findViewById(ResourceUtil.getIdId(getContext(), "console_tab_indicator"));

        clearButton = (TextView) contentView.findViewById(
                ResourceUtil.getIdId(getContext(), "console_clear"));
        hideButton = (TextView) contentView.findViewById(
                ResourceUtil.getIdId(getContext(), "console_hide"));
        clearButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClear();
                    // The adapter is read from the pager, which holds the same object `setTabs`
                    // stores in `adapter`.
                    LogPagerAdapter adapter = (LogPagerAdapter) viewPager.getAdapter();
                    if (adapter != null) {
                        adapter.clear();
                    }
                }
            }
        });
        hideButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setExpanded(false);
            }
        });
    }

    public void setModules(String[] modules) {
        // A null array throws here. Each name goes through `addModule`, which rejects empty names
        // and skips duplicates.
        for (String module : modules) {
            if (moduleView != null) {
                moduleView.addModule(module);
            }
        }
    }

    public void setTabs(String[] modules) {
        // Only the first call builds the adapter and attaches it before the tabs are created,
        // which `ConsoleTabPagerIndicator.setTabs` needs. Later calls keep that adapter but still
        // append tabs.
        if (adapter == null) {
            adapter = new LogPagerAdapter(context, modules);
            viewPager.setAdapter(adapter);
            tabIndicator.setViewPager(viewPager);
        }
        tabIndicator.setTabs(modules);
    }

    public void setLogs(List<LogRecord> logRecords) {
        if (adapter != null) {
            adapter.addLogs(logRecords);
        }
    }

    /**
     * Runs on every call, even when the state does not change, and notifies the listener after the
     * views have switched.
     */
    private void setExpanded(boolean expanded) {
        openButton.setVisibility(expanded ? GONE : VISIBLE);
        contentView.setVisibility(expanded ? VISIBLE : GONE);
        // Expanded shows an opaque gray backdrop; collapsed is fully transparent, so only the
        // button is visible.
        setBackgroundColor(expanded ? 0xff888888 : 0x00000000);
        if (listener != null) {
            listener.onExpandChanged(expanded);
        }
    }

    public void appendLog(LogRecord logRecord) {
        if (adapter != null) {
            adapter.addLog(logRecord);
        }
        // 写入文件
        LogFileWriter.getInstance().write(getContext().getApplicationContext(), logRecord);
    }

    public void setOnConsoleClickListener(OnConsoleClickListener listener) {
        this.listener = listener;
    }

    /**
     * `onClear` fires only from the clear button; `onExpandChanged` fires from both open and hide.
     */
    public interface OnConsoleClickListener {
        void onExpandChanged(boolean expanded);
        void onClear();
    }
}
