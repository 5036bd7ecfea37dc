/*
 * Shows a browser view inside a dialog window whose system bars and focus are set up in stages.
 * onCreate picks the dialog style and theme from whether the activity has a navigation bar.
 * onCreateDialog builds a CustomActivityDialog, routes the Back key to the browser and applies
 * system UI flags. onCreateView supplies the browser as the whole content, and onViewCreated holds
 * back focus and the final fullscreen flags until the dialog is shown. Subclasses adjust behaviour
 * through the protected fields and hook methods, and they call setDialogSize and setDialogPosition
 * once the dialog exists.
 */
package com.wellevia.activity.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.wellevia.activity.jsaction.WebViewManager;
import com.wellevia.activity.manager.ScreenManager;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ScreenUtils;
import com.wellevia.activity.utils.ScreenUtils2;
import com.wellevia.activity.widget.Brower;

/**
 * 在对话框中显示浏览器。
 */
public class BrowserDialogFragment extends DialogFragment {

    /**
     * When greater than zero, setDialogSize treats a negative width or height as a request to fill
     * the parent in both directions.
     */
    protected int offScreenLoad = 0;

    /**
     * Read only when lightStatusBar is true and isImmersiveSupported returns true: true also hides
     * the navigation bar, false hides only the status bar.
     */
    protected boolean fullScreen = false;

    /**
     * When true, setDialogPosition anchors the window at top-start and skips the display-cutout
     * horizontal offset.
     */
    protected boolean alignTopStart = false;

    /**
     * Passed to CustomActivityDialog, and when focusable is false the shown window is made
     * non-touch-modal so touches outside it reach the windows behind.
     */
    protected boolean canTouchOutside = false;

    /**
     * When true, the show listener adds FLAG_NOT_FOCUSABLE back right after clearing it; when
     * false, canTouchOutside decides touch modality instead.
     */
    protected boolean focusable = false;

    /**
     * Null until onCreateView runs, and while it is null the Back listener ignores the key.
     */
    protected Brower browser;

    /**
     * Set in onCreate and used again when the dialog is built and shown, so style, theme and both
     * system UI flag sets follow the same choice.
     */
    private boolean lightStatusBar = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style;
        int theme;
        // Decided before setStyle, because the style and theme must be set before DialogFragment
        // creates the dialog.
        lightStatusBar = ScreenUtils.hasNavigationBar(getActivity());
        if (lightStatusBar) {
            // With a navigation bar the dialog has no title and uses the light Material theme with
            // a light status bar; without one it is frameless and translucent.
            style = DialogFragment.STYLE_NO_TITLE;
            theme = android.R.style.Theme_Material_Light_LightStatusBar;
        } else {
            style = DialogFragment.STYLE_NO_FRAME;
            theme = android.R.style.Theme_Translucent;
        }
        setStyle(style, theme);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Logger.d("SDK_INT = " + Build.VERSION.SDK_INT);
        return createDialog(savedInstanceState);
    }

    /**
     * Reuses the fragment's existing dialog when there is one; otherwise it builds a
     * CustomActivityDialog from the fragment theme, shouldPassTouchEvents() and canTouchOutside.
     */
    private Dialog createDialog(Bundle savedInstanceState) {
        Dialog dialog;
        if (getDialog() != null) {
            dialog = getDialog();
        } else {
            // shouldPassTouchEvents is called here, so any subclass that reaches this path must
            // override it.
            dialog = new CustomActivityDialog(getActivity(), getTheme(), shouldPassTouchEvents(), canTouchOutside);
        }
        Logger.d("createDialog getDialog() = " + getDialog());
        if (dialog == null) {
            Logger.e("dialog is null!!!");
            return null;
        }

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // requestFeature has to run before content is set on the window, and onCreateView's
            // browser is attached only later.
            dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        }

        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                Logger.d("event.getKeyCode() = " + event.getKeyCode() + ", event.getAction() = " + event.getAction());
                // Acts only on ACTION_UP of Back, so each press is handled once; every other key
                // returns false and gets the dialog's default handling.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && browser != null) {
                    boolean goBack = browser.onBack();
                    Logger.d("BaseFragment onBackKey goBack=" + goBack);
                    // If the browser did not consume Back, the key still counts as handled when
                    // WebViewManager has an activity host; otherwise false lets the dialog's own
                    // Back handling proceed.
                    if (!goBack) {
                        if (WebViewManager.getInstance().getActivityHost() != null) {
                            goBack = true;
                        }
                        onBackKeyIgnored();
                    } else {
                        onBackConsumed();
                    }
                    return goBack;
                }
                return false;
            }
        });
        // lightStatusBar without immersive support leaves 0, so no flags and no listener are
        // installed; lightStatusBar with support uses fullScreen to decide whether the navigation
        // bar hides too; no lightStatusBar always hides both.
        int navigationVisibility = 0;
        if (lightStatusBar) {
            if (!isImmersiveSupported()) {
                navigationVisibility = 0;
            } else {
                if (!fullScreen) {
                    // 沉浸式，只隐藏状态栏
                    navigationVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN;
                } else {
                    // 沉浸式，隐藏状态栏和导航栏
                    navigationVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                }
            }
        } else {
            // 沉浸式，隐藏状态栏和导航栏
            navigationVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (dialogWindow != null && navigationVisibility != 0) {
            final View decorView = dialogWindow.getDecorView();
            decorView.setSystemUiVisibility(navigationVisibility);
            final int uiVisibility = navigationVisibility;
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // 状态栏重新显示时，恢复隐藏
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(uiVisibility);

                    }
                }
            });
        }
        if (dialogWindow != null) {
            // Set whatever flags were chosen, so any navigation bar that is visible appears white.
            dialogWindow.setNavigationBarColor(Color.WHITE);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built in code to fill the dialog, and storing it in the field is what lets the Back
        // listener reach it.
        browser = new Brower(getActivity());
        browser.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return browser;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A second flag set is chosen here with IMMERSIVE instead of IMMERSIVE_STICKY and without
        // the layout flags, and it is applied only once the dialog is shown.
        if (getDialog() != null) {
            final Window dialogWindow = getDialog().getWindow();
            if (dialogWindow != null) {
                final int uiVisibility;
                if (lightStatusBar) {
                    if (!isImmersiveSupported()) {
                        uiVisibility = 0;
                    } else {
                        if (!fullScreen) {
                            uiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE |
                                    View.SYSTEM_UI_FLAG_FULLSCREEN;
                        } else {
                            uiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE |
                                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                        }
                    }
                } else {
                    uiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                }
                if (uiVisibility != 0) {
                    // The window stays not focusable from here until onShow clears the flag; when
                    // uiVisibility is 0 no show listener is set, the window keeps its default
                    // focus and onShown is never called.
                    dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            // Order in onShow: clear not-focusable, force window fullscreen, apply
                            // the focus or touch choice, apply system UI flags, and only then call
                            // the hook.
                            dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                            dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            if (!focusable) {
                                if (canTouchOutside) {
                                    dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                                }
                            } else {
                                dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                            }
                            dialogWindow.getDecorView().setSystemUiVisibility(uiVisibility);
                            // Runs after every window flag is final, so the subclass sees the
                            // window in its shown state.
                            onShown();
                        }
                    });
                }
            }
        }
    }

    /**
     * 设置对话框的大小。
     */
    protected void setDialogSize(int width, int height) {
        Logger.d("setDialogSize width = " + width + ", height = " + height);
        Logger.d("setDialogSize mOffScreenLoad=" + offScreenLoad);
        // For example, with offScreenLoad 1, (-1, 300) becomes MATCH_PARENT by MATCH_PARENT and
        // the method returns early, without the null-dialog log.
        if (offScreenLoad > 0 && (width < 0 || height < 0)) {
            if (getDialog() != null && getDialog().getWindow() != null) {
                getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            }
            Logger.d("setDialogSize width = " + width + ", height = " + height);
            return;
        }

        Dialog dialog = getDialog();
        if (dialog == null) {
            Logger.e("setDialogSize dialog is null!");
            return;
        }
        Logger.d("setDialogSize dialog = " + dialog);

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // Sizes arrive in dp, and zero or negative values fall back to MATCH_PARENT; for
            // example, (320, 0) becomes dipToPx(320) by MATCH_PARENT.
            int w = width > 0 ? ScreenManager.getInstance().dipToPx(getActivity(), width) : WindowManager.LayoutParams.MATCH_PARENT;
            int h = height > 0 ? ScreenManager.getInstance().dipToPx(getActivity(), height) : WindowManager.LayoutParams.MATCH_PARENT;
            Logger.d("setDialogSize w = " + w + ", h = " + h);
            dialogWindow.setLayout(w, h);
        }
    }

    /**
     * 设置对话框的位置。
     *
     * @param x         x坐标
     * @param y         y坐标
     * @param adjustFor 用于判断是否需要横向偏移的宽度（dp）
     */
    protected void setDialogPosition(int x, int y, int adjustFor) {
        Logger.d("x = " + x + ", y = " + y);
        Dialog dialog = getDialog();
        if (dialog == null) {
            Logger.e("dialog is null!");
            return;
        }

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            int adjust2s = 0;
            // START|TOP makes x and y offsets from the top-start corner; otherwise the window
            // keeps its current gravity.
            if (alignTopStart) {
                layoutParams.gravity = Gravity.START | Gravity.TOP;
            } else {
                // The offset is applied only on a device with a display cutout and when adjustFor
                // in px is narrower than the screen, and it is half the decor view's left edge on
                // screen; for example, a decor view at x = 80 px gives 40.
                if (ScreenUtils.hasDisplayCutout(getActivity()) && adjustFor > 0 && ScreenManager.getInstance().dipToPx(getActivity(), adjustFor) < ScreenUtils2.getScreenWidth(getActivity())) {
                    try {
                        int[] location = new int[2];
                        getActivity().getWindow().getDecorView().getLocationOnScreen(location);
                        adjust2s = location[0] / 2;
                    } catch (Exception e) {
                        Logger.e("setDialogPos e = " + e.getMessage());
                    }
                }
            }

            int xPos = ScreenManager.getInstance().dipToPx(getActivity(), x);
            int yPos = ScreenManager.getInstance().dipToPx(getActivity(), y);
            Logger.d("xPos = " + xPos + ", yPos = " + yPos + ", xDelta = " + adjust2s);
            // x and y are converted from dp, while the cutout offset is already in px and is added
            // after the conversion.
            layoutParams.x = xPos + adjust2s;
            layoutParams.y = yPos;
            dialogWindow.setAttributes(layoutParams);
        }
    }

    /**
     * Decides whether touches the dialog does not handle go on to the host activity; it is read
     * only when createDialog builds a new dialog.
     */
    protected boolean shouldPassTouchEvents() {
        // 由子类实现
        throw null;
    }

    /**
     * Consulted only when lightStatusBar is true, both when the dialog is built and when it is
     * shown; false installs no system UI flags.
     */
    protected boolean isImmersiveSupported() {
        // 由子类实现
        throw null;
    }

    /**
     * Called when the browser did not consume Back, whether or not the key ends up counted as
     * handled.
     */
    protected void onBackKeyIgnored() {

    }

    /**
     * Called at the end of onShow, and only when a non-zero flag set was installed.
     */
    protected void onShown() {

    }

    /**
     * Called when the browser consumed Back; the listener then reports the key as handled.
     */
    protected void onBackConsumed() {
        // 由子类实现
        throw null;
    }
}
