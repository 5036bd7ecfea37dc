/*
 * Keeps one debug console, a ConsoleView inside a PopupWindow pinned to the bottom of the screen,
 * and feeds it log entries. Entries that arrive before show() has built the view are collected in
 * pendingLogs and handed over in one batch on the next addLog call after the view exists. The
 * view's visibility callback switches the popup between a small box at the bottom right and a
 * full-width panel half the screen tall. show() must run first, because it sets the anchor, popup
 * and sizes that every other path reads; hide() dismisses the popup on the main thread and drops
 * it.
 */
package com.wellevia.activity.logconsole;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.wellevia.activity.console.widget.ConsoleView;
import com.wellevia.activity.logconsole.logger.Logger2;
import com.wellevia.activity.logconsole.model.LogEntry;
import com.wellevia.activity.console.ui.ConsoleConfig;
import com.wellevia.activity.console.ui.LogFileUtil;
import com.wellevia.activity.manager.SdkEnvironment;
import com.wellevia.activity.thread.ThreadExecutor;

import java.util.ArrayList;
import java.util.List;

public class ConsoleWindow {

    private static final String[] tabNames = new String[]{"All", "Info",
            "Debug", "Warn", "Error"};
    private static final String[] moduleNames = new String[]{"Apk", "Act",
            "Js", "Dfga", "Push", "Space", "Fairy", "Apk"};
    private ConsoleView consoleView;
    private View anchorView;
    /**
     * Collapsed popup height in pixels, set from 50 dp in show() and restored whenever the console
     * is collapsed.
     */
    private int defaultHeight = 0;
    private PopupWindow popupWindow;
    // console创建之前缓存的日志
    private List<LogEntry> pendingLogs;
    // 是否有window显示
    private static boolean showing = false;
    // 默认宽度
    private int popupWidth = 0;
    /**
     * Distance in pixels from the bottom edge for the collapsed popup; show() converts its dp
     * argument into this value.
     */
    private int marginBottom = 0;

    /**
     * Reacts to the view's expand/collapse toggle by dismissing the popup and showing it again at
     * the new size.
     */
    private ConsoleView.OnConsoleClickListener consoleClickListener = new ConsoleView.OnConsoleClickListener() {
        @Override
        public void onClear() {
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            dismissPopup();
            Logger2.logDebug("screenHeight = " + ConsoleConfig.getInstance().getScreenHeight());

            //console show
            if (visible) {
                popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                // Expanded mode: a 1920 px tall screen gives a 960 px panel, shown at offset (0,
                // 0) so it sits flush on the bottom edge.
                popupWindow.setHeight(ConsoleConfig.getInstance().getScreenHeight() / 2);
                showPopupAt(0, 0);
            } else {
                // 默认
                popupWindow.setWidth(popupWidth);
                popupWindow.setHeight(defaultHeight);
                // Left offset that puts the popup's right edge on the screen's right edge: a 1080
                // px screen and a 360 px popup give 720.
                int left = ConsoleConfig.getInstance().getScreenWidth() - popupWidth;
                showPopupAt(left, marginBottom);
            }


        }
    };

    private void dismissPopup() {
        // Nothing to dismiss before the first show() or after hide() has cleared the popup.
        if (!showing || popupWindow == null) {
            return;
        }
        // PopupWindow is changed on the UI thread, so the dismissal is posted there; any exception
        // is logged instead of thrown.
        ThreadExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Logger2.logDebug("dissmiss");
                try {
                    popupWindow.dismiss();
                } catch (Exception e) {
                    Logger2.logError(e.toString());
                }
            }
        });

    }


    public static ConsoleWindow getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 显示debug console
     *
     * @param anchor       需要展示popupwindow的view
     * @param marginBottom console距离屏幕底部的距离
     */
    public void show(View anchor, int marginBottom) {
        // Runs while the fields still refer to any earlier popup, and does nothing if nothing is
        // showing.
        dismissPopup();
        anchorView = anchor;
        Context context = anchor.getContext();
        // Screen size is measured before any offset or height is derived from getScreenWidth or
        // getScreenHeight.
        ConsoleConfig.getInstance().measureScreen(context);
        consoleView = new ConsoleView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Set as a raw value, so this margin is in pixels, unlike the dp-based sizes below.
        layoutParams.bottomMargin = 100;
        consoleView.setLayoutParams(layoutParams);
        consoleView.setOnConsoleClickListener(consoleClickListener);
        consoleView.setModules(moduleNames);
        consoleView.setTabs(tabNames);
        popupWindow = new PopupWindow(consoleView);
        // Collapsed size is 120 dp wide by 50 dp high, converted to pixels.
        popupWidth = ConsoleConfig.getInstance().dpToPx(anchorView.getContext(), 120);
        defaultHeight = ConsoleConfig.getInstance().dpToPx(context, 50);
        this.marginBottom = ConsoleConfig.getInstance().dpToPx(context, marginBottom);
        Logger2.logDebug("marginBottom = " + marginBottom + ", mMarginBottom = " + this.marginBottom);
        popupWindow.
                setWidth(popupWidth);
        Logger2.logDebug("mDefaultHeight = " + defaultHeight);
        popupWindow.setHeight(defaultHeight);
        // 延迟一段时间再显示
        anchorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                showPopupAt(ConsoleConfig.getInstance().getScreenWidth() - popupWidth, ConsoleWindow.this.marginBottom);
            }
        }, 500);
        // Set before the delayed show runs, so isShowing() already reports true during the 500 ms
        // gap.
        showing = true;
    }

    /**
     * An entry goes into pendingLogs only while that list exists; once the view is built, the
     * first call hands the buffer to initData and clears it, so this entry reaches the view only
     * through the main-thread post below.
     */
    public void addLog(final LogEntry entry) {
        if (consoleView != null) {
            if (pendingLogs != null) {
                consoleView.initData(pendingLogs);
                pendingLogs = null;
            }
        } else {
            if (pendingLogs == null) {
                pendingLogs = new ArrayList<>();
            }
        }
        if (pendingLogs != null) {
            pendingLogs.add(entry);
        }
        // Without a main handler the entry is neither shown nor written to the log file, though it
        // may still be kept in pendingLogs.
        if (SdkEnvironment.getInstance().getMainHandler() != null) {
            SdkEnvironment.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (consoleView != null) {
                        consoleView.addLog(entry);
                    }
                    // Each entry is also passed to LogFileUtil when an app context is available,
                    // whether or not the console view exists.
                    if (SdkEnvironment.getInstance().getAppContext() != null) {
                        LogFileUtil.getInstance().printLog(SdkEnvironment.getInstance().getAppContext(), entry);
                    }
                }
            });
        }
    }


    /**
     * 设置展示位置，此处是从底部开始
     *
     * @param left 距离左侧偏移量
     * @param top  距离底部偏移量
     */
    private void showPopupAt(int left, int top) {
        try {
            // With Gravity.BOTTOM the y offset counts up from the bottom edge; any exception here
            // is logged instead of thrown.
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, left, top);
        } catch (Exception e) {
            Logger2.logError(e.toString());
        }
    }


    /**
     * 添加sdk模块的日志
     *
     * @param logText  日志内容
     * @param logLevel 日志等级
     */

    public void logWithLevel(String logText, String logLevel) {
        // Entries from this path all carry the module "sdk".
        logWithModule(logText, logLevel, "sdk");
    }

    /**
     * 利用日志等级，日志模块添加筛选日志
     *
     * @param logText   日志内容
     * @param logLevel  日志等级
     * @param logModule 日志模块
     */
    public void logWithModule(String logText, String logLevel, String logModule) {
        // Null or empty text is dropped without creating an entry.
        if (!TextUtils.isEmpty(logText)) {
            LogEntry entry = new LogEntry(logText, logLevel, logModule);
            addLog(entry);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * 隐藏debug window
     */
    public void hide() {
        // Cleared at once while the dismissal is posted; nulling popupWindow makes later
        // dismissPopup() calls do nothing until show() builds a new popup.
        showing = false;
        ThreadExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Logger2.logDebug("consoleWindow " + ((popupWindow != null) ? "!= null" : "= null"));
                try {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                } catch (Exception e) {
                    Logger2.logError(e.toString());
                }
            }
        });
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance() first touches this class, and class
     * initialisation yields a single instance.
     */
    private static class SingletonHolder {
        private static final ConsoleWindow INSTANCE = new ConsoleWindow();
    }

    private ConsoleWindow() {

    }
}
