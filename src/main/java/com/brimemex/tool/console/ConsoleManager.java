/*
 * Singleton that shows a floating log console in a PopupWindow placed at the bottom of a given
 * view. init builds the ConsoleView2 and the window, sizes them from dp values and shows the
 * window half a second later. The view's expand toggle switches the window between a small box and
 * a full-width, half-screen panel. Logs added before init are buffered and handed to the view on
 * the first addLog after init, and release dismisses the window and drops it.
 */
package com.brimemex.tool.console;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.brimemex.tool.console.model.LogRecord;
import com.brimemex.tool.console.util.ConsoleConfig;
import com.brimemex.tool.console.log.PLog;
import com.brimemex.tool.console.widget.ConsoleView2;

import java.util.ArrayList;
import java.util.List;

public class ConsoleManager {

    private View mView;

    private PopupWindow mConsoleWindow;
    private List<LogRecord> mLogInfoList;

    private int mDefaultHeight = 0;
    private int mDefaultWidth = 0;
    private int mMarginBottom = 0;
    private ConsoleView2 mConsoleView;

    /**
     * Set true by init before the delayed show has run and cleared only by release; dissmiss does
     * nothing while it is false.
     */
    private static boolean mIsShowing = false;

    private static class InstanceHolder {
        private final static ConsoleManager INSTANCE = new ConsoleManager();
    }

    private ConsoleManager() {
    }

    /**
     * 获取单例对象
     */
    public static ConsoleManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final String[] TABS = {"All", "Info", "Debug", "Warn", "Error"};
    private static final String[] MODULES = { "Apk", "Act", "Js", "Dfga", "Push", "Space", "Fairy", "Apk"};
    private static final int CONSOLE_WIDTH = 120;

    public void init(View view) {
        init(view, 0);
    }

    public void init(View view, int marginBottom) {
        // Dismisses any window left from an earlier init before the view and window are replaced.
        dissmiss();

        mView = view;
        Context context = view.getContext();
        ConsoleConfig.getInstance().initDisplay(context);

        mConsoleView = new ConsoleView2(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A raw pixel value, not converted from dp, unlike the window sizes below.
        layoutParams.bottomMargin=100;
        mConsoleView.setLayoutParams(layoutParams);
        mConsoleView.setOnConsoleClickListener(mConsoleClickListener);
        mConsoleView.setModules(MODULES);

        mConsoleView.setTabs(TABS);

        mConsoleWindow = new PopupWindow(mConsoleView);

        mDefaultWidth = ConsoleConfig.getInstance().dpToPx(this.mView.getContext(), CONSOLE_WIDTH);
        mDefaultHeight = ConsoleConfig.getInstance().dpToPx(context, 50);
        mMarginBottom = ConsoleConfig.getInstance().dpToPx(context, marginBottom);
        PLog.d("marginBottom = " + marginBottom + ", mMarginBottom = " + mMarginBottom);
        mConsoleWindow.setWidth(mDefaultWidth);
        PLog.d("mDefaultHeight = " + mDefaultHeight);
        mConsoleWindow.setHeight(mDefaultHeight);
        // Showing is deferred 500 ms through the view's message queue, while mIsShowing is set
        // true straight away below.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                show(ConsoleConfig.getInstance().getWidth() - mDefaultWidth, mMarginBottom);
            }
        }, 500L);
        mIsShowing = true;

    }


    private void show(int offX, int offY) {
        // Any exception here is logged and swallowed, leaving the window hidden.
        try {
            mConsoleWindow.showAtLocation(mView, Gravity.BOTTOM, offX, offY);
        } catch (Exception e) {
            e.printStackTrace();
            PLog.e(e.toString());
        }
    }

    private void dissmiss() {
        if (mIsShowing && mConsoleWindow != null) {
            mConsoleWindow.dismiss();
        }
    }
    public void release(){
        // Unlike dissmiss, this also nulls the window reference, so init must run again before the
        // console can be shown.
        mIsShowing = false;
        PLog.d("consoleWindow " + (mConsoleWindow == null ? "= null" : "!= null"));
        if (mConsoleWindow != null) {
            mConsoleWindow.dismiss();
            mConsoleWindow = null;
        }
    }


    private ConsoleView2.OnConsoleClickListener mConsoleClickListener = new ConsoleView2.OnConsoleClickListener() {
        @Override
        public void onExpandChanged(boolean isExpand) {
            // The new size is applied by dismissing the window and showing it again with that
            // size.
            dissmiss();
            PLog.d("screenHeight = " + ConsoleConfig.getInstance().getHeight());
            if (isExpand) {
                mConsoleWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
                // Expanded means full width and half the screen height, shown at the bottom with
                // no offset; for example, a 2400 px tall screen gives a 1200 px panel.
                mConsoleWindow.setHeight(ConsoleConfig.getInstance().getHeight() / 2);
                show(0, 0);
            } else {
                mConsoleWindow.setWidth(mDefaultWidth);
                mConsoleWindow.setHeight(mDefaultHeight);
                show(ConsoleConfig.getInstance().getWidth() - mDefaultWidth, mMarginBottom);
            }
        }

        @Override
        public void onClear() {
        }
    };

    public void addLog(final LogRecord record) {
        // Once the view exists, any buffered records are handed over in one setLogs call and the
        // buffer is discarded, so it is flushed at most once.
        if (mConsoleView != null) {
            if (mLogInfoList != null) {
                mConsoleView.setLogs(mLogInfoList);
                mLogInfoList = null;
            }
            // The append is posted to run on the view's UI thread rather than the caller's.
            mConsoleView.post(new Runnable() {
                @Override
                public void run() {
                    mConsoleView.appendLog(record);
                }
            });
        } else {
            if (mLogInfoList == null) {
                mLogInfoList = new ArrayList<>();
            }
        }

        if (mLogInfoList != null) {
            mLogInfoList.add(record);
        }
    }

    /**
     * 添加日志
     */
    public void addSdkLog(String tag, String msg) {
        addLog(tag, msg, "sdk");
    }
    /**
     * 添加日志
     */
    public void addApkLog(String tag, String msg) {
        addLog(tag, msg, "apk");
    }

    /**
     * 添加日志
     */
    public void addLog(String tag, String msg, String type) {
        // Records with a null or empty tag are dropped silently.
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        addLog(new LogRecord(tag, msg, type));
    }

    public boolean isShowing(){
        return mIsShowing;
    }
}
