/*
 * Builds a navigation bar inside a RelativeLayout: a thin ProgressBar plus five ImageView buttons
 * for back, forward, refresh, menu and close, each tagged with one of the MSG_ constants. Clicks
 * go through onClick, which maps the tag to a NavListener call. initButtons tears down and
 * rebuilds every child, first in the constructor and again whenever setPosition gets a new
 * progress position, so buttons and bar layout rules are recreated each time. setProgressColor and
 * updateProgress share the progressHidden flag so a hidden bar stays hidden while progress updates
 * arrive.
 */
package com.wellevia.global.core.web.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.web.manager.ActivityResources;
import com.wellevia.global.core.web.manager.ScreenMetrics;

class Navigation extends RelativeLayout implements View.OnClickListener {

    /**
     * Callbacks for the buttons; goBack reports whether it could go back, and a false result makes
     * onClick show a short first-page toast.
     */
    interface NavListener {
        void goForward();
        boolean goBack();
        void reload();
        void openMenu();
        void close();
    }

    /**
     * Tag values stored on each button with setTag and read back in onClick and layoutButton;
     * setButtonIcon and setButtonVisible take the same values to pick a button.
     */
    private static final int MSG_BACK = 0;
    private static final int MSG_FORWARD = 1;
    private static final int MSG_REFRESH = 2;
    private static final int MSG_MENU = 3;
    private static final int MSG_CLOSE = 4;

    private static final int BACK_ID = 10100;
    private static final int CLOSE_ID = 10101;
    private static final int FORWARD_ID = 10102;

    /**
     * Recreated by initProgress on every initButtons call, so rules added by applyProgressLayout
     * start from a fresh object.
     */
    private RelativeLayout.LayoutParams progressParams;
    private ProgressBar progressBar;
    private ImageView backButton, forwardButton, closeButton, menuButton, refreshButton;

    /**
     * Compared case-insensitively; "top" or "bottom" give the row layout with a full-width bar,
     * any other value gives the column layout with a full-height bar.
     */
    private String progressPosition = "top";
    private NavListener navListener = null;
    /**
     * Set by setProgressColor("#0") and read by updateProgress; it survives rebuilds because only
     * the views are recreated.
     */
    private boolean progressHidden = false;

    public Navigation(Context context) {
        this(context, null);
    }

    public Navigation(Context context, AttributeSet attr) {
        this(context, attr, -1);
    }

    /**
     * Always starts with the row layout, which matches the default "top" position.
     */
    public Navigation(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initButtons(context, true);
    }

    /**
     * The bar is 2dp thick across the full width in a row layout, or 2dp wide and full height in a
     * column layout.
     */
    private void initProgress(Context context, boolean horizontal) {
        int progressBarHeight = ScreenMetrics.getInstance().dpToPx(context, 2);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        if (horizontal) {
            progressParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, progressBarHeight);
        } else {
            progressParams = new RelativeLayout.LayoutParams(
                    progressBarHeight, RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        // Added before the buttons, so RelativeLayout draws it beneath them; its layout params are
        // replaced right after by applyProgressLayout.
        addView(progressBar);
        applyProgressLayout();
    }

    private void initButtons(Context context, boolean horizontal) {
        // Clears the old bar and buttons so a rebuild from setPosition does not stack a second
        // set; the new views carry no earlier icons, visibility changes or progress colour.
        removeAllViews();
        initProgress(context, horizontal);

        backButton = new ImageView(context);
        backButton.setTag(MSG_BACK);
        forwardButton = new ImageView(context);
        forwardButton.setTag(MSG_FORWARD);
        // Order matters because layoutButton anchors to a sibling's id: in a row forward sits
        // RIGHT_OF back, so back is laid out first; in a column back sits ABOVE forward, so
        // forward goes first.
        if (horizontal) {
            layoutButton(backButton, true);
            layoutButton(forwardButton, true);
        } else {
            layoutButton(forwardButton, false);
            layoutButton(backButton, false);
        }
        refreshButton = new ImageView(context);
        refreshButton.setTag(MSG_REFRESH);
        layoutButton(refreshButton, horizontal);
        // 菜单按钮的位置依赖关闭按钮的 id，因此关闭按钮先布局
        closeButton = new ImageView(context);
        closeButton.setTag(MSG_CLOSE);
        layoutButton(closeButton, horizontal);

        menuButton = new ImageView(context);
        menuButton.setTag(MSG_MENU);
        layoutButton(menuButton, horizontal);
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before setNavListener are only logged and dropped.
        if(navListener == null){
            Logger2.warn("onNavListener is null");
            return;
        }
        // The cast relies on every child using this listener carrying an Integer tag, which holds
        // because layoutButton reads the same tag before registering the listener.
        switch ((Integer) v.getTag()) {
            case MSG_BACK:
                if (!navListener.goBack()) {
                    Toast.makeText(getContext(),
                            ActivityResources.getLocalizedString(getContext(), "global_lib_wp_act_web_first_page"), Toast.LENGTH_SHORT).show();
                }
                break;
            case MSG_FORWARD:
                navListener.goForward();
                break;
            case MSG_REFRESH:
                navListener.reload();
                break;
            case MSG_MENU:
                navListener.openMenu();
                break;
            case MSG_CLOSE:
                navListener.close();
                break;
        }
    }

    /**
     * A null or empty string changes nothing; "#0" hides the bar and keeps it hidden until a later
     * valid colour clears progressHidden.
     */
    void setProgressColor(String percolorPart) {
        if(TextUtils.isEmpty(percolorPart)){
            return;
        }
        if(percolorPart.equals("#0")){
            progressHidden = true;
            progressBar.setVisibility(INVISIBLE);
            return;
        }
        // A string that is not a valid colour makes createProgressDrawable throw; the exception is
        // logged and the old drawable and hidden state stay. A successful colour clears
        // progressHidden, but the bar only reappears on the next updateProgress below 100.
        try{
            progressBar.setProgressDrawable(ProgressDrawables.createProgressDrawable(percolorPart));
            progressHidden = false;
        }catch (Exception e){
            e.printStackTrace();
            Logger2.error(e.toString());
        }
    }

    /**
     * Pins the bar to the edge opposite the named one: "top" aligns it to this view's bottom,
     * "bottom" to its top, "left" to its right and "right" to its left. An unknown value adds no
     * rule, leaving the bar at the RelativeLayout default top-left. Passing MATCH_PARENT works as
     * the rule value because it equals RelativeLayout.TRUE, -1.
     */
    void applyProgressLayout() {
        if ("top".equalsIgnoreCase(progressPosition)) {
            progressParams.addRule(ALIGN_PARENT_BOTTOM, LayoutParams.MATCH_PARENT);
        } else if ("bottom".equalsIgnoreCase(progressPosition)) {
            progressParams.addRule(ALIGN_PARENT_TOP, LayoutParams.MATCH_PARENT);
        } else if ("left".equalsIgnoreCase(progressPosition)) {
            progressParams.addRule(ALIGN_PARENT_RIGHT, LayoutParams.MATCH_PARENT);
        } else if ("right".equalsIgnoreCase(progressPosition)) {
            progressParams.addRule(ALIGN_PARENT_LEFT, LayoutParams.MATCH_PARENT);
        }
        progressBar.setLayoutParams(progressParams);
    }

    /**
     * Requires the button's tag to be set first and, for anchored buttons, the anchor's id to be
     * assigned already. Each button is a 40dp square with 10dp padding on every side, leaving 20dp
     * for the icon, centred across the bar's thickness.
     */
    private void layoutButton(ImageView button, boolean horizontal) {
        int wrapSize = ScreenMetrics.getInstance().dpToPx(button.getContext(), 40);
        int closeButtonPadding = ScreenMetrics.getInstance().dpToPx(button.getContext(), 10);

        LayoutParams params = new LayoutParams(wrapSize, wrapSize);
        params.addRule(horizontal ? CENTER_VERTICAL : CENTER_HORIZONTAL, LayoutParams.MATCH_PARENT);
        // Unboxing the tag throws a NullPointerException if no tag was set.
        int resourceId = -1, tag = (int) button.getTag();
        Logger2.debug("tag = "+tag);
        switch (tag) {
            case MSG_BACK:
                // Back, forward and close get generated ids because siblings anchor to them;
                // refresh and menu get none.
                ViewIds.assignViewId(button,BACK_ID);
                if (horizontal) {
                    params.setMargins(ScreenMetrics.getInstance().dpToPx(getContext(), 10), 0, 0, 0);
                } else {
                    params.addRule(ABOVE, forwardButton.getId());
                }
                resourceId = ActivityResources.getBackIconId(getContext());
                break;
            case MSG_FORWARD:
                ViewIds.assignViewId(button,FORWARD_ID);
                if (horizontal) {
                    params.addRule(RIGHT_OF, backButton.getId());
                } else {
                    params.addRule(ALIGN_PARENT_BOTTOM, LayoutParams.MATCH_PARENT);
                    params.setMargins(0, 0, 0, ScreenMetrics.getInstance().dpToPx(getContext(), 10));
                }
                resourceId = ActivityResources.getForwardIconId(getContext());
                break;
            case MSG_REFRESH:
                // Refresh ignores the direction and sits in the exact centre, independent of the
                // other buttons.
                params.addRule(CENTER_IN_PARENT, LayoutParams.MATCH_PARENT);
                resourceId = ActivityResources.getRefreshIconId(getContext());
                break;
            case MSG_MENU:
                if (horizontal) {
                    // Row: just left of close; column: just below it.
                    params.addRule(LEFT_OF, closeButton.getId());
                } else {
                    params.addRule(BELOW, closeButton.getId());
                }
                resourceId = ActivityResources.getOpenIconId(getContext());
                break;
            case MSG_CLOSE:
                ViewIds.assignViewId(button,CLOSE_ID);
                if (horizontal) {
                    params.addRule(ALIGN_PARENT_RIGHT, LayoutParams.MATCH_PARENT);
                    params.setMargins(0, 0, ScreenMetrics.getInstance().dpToPx(getContext(), 10), 0);
                } else {
                    params.addRule(ALIGN_PARENT_TOP, LayoutParams.MATCH_PARENT);
                    params.setMargins(0, ScreenMetrics.getInstance().dpToPx(getContext(), 10), 0, 0);
                }
                resourceId = ActivityResources.getCloseIconId(getContext());
                break;
        }
        // The looked-up icon is applied only when its id is above -1; otherwise the button is
        // added with no image.
        if (resourceId > -1) {
            button.setImageResource(resourceId);
        }
        button.setLayoutParams(params);
        button.setPadding(closeButtonPadding, closeButtonPadding, closeButtonPadding, closeButtonPadding);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // All five buttons share this view as click listener, and onClick tells them apart by tag.
        button.setOnClickListener(this);
        addView(button);
    }

    /**
     * A null bitmap is logged and ignored, and a tag outside the five MSG_ values does nothing.
     * The bitmap replaces the resource icon until the next rebuild.
     */
    void setButtonIcon(int buttonTag, Bitmap image) {
        if (image == null) {
            Logger2.error("bitmap is null!!!");
            return;
        }

        ImageView targetButton = null;
        switch (buttonTag) {
            case MSG_BACK:
                targetButton = backButton;
                break;
            case MSG_FORWARD:
                targetButton = forwardButton;
                break;
            case MSG_CLOSE:
                targetButton = closeButton;
                break;
            case MSG_MENU:
                targetButton = menuButton;
                break;
            case MSG_REFRESH:
                targetButton = refreshButton;
                break;
        }
        if (targetButton != null) {
            targetButton.setImageBitmap(image);
        }
    }

    /**
     * Back and forward hide with INVISIBLE so they keep their 40dp slot in the layout; refresh,
     * menu and close use GONE and drop out of layout. Unknown tags do nothing.
     */
    void setButtonVisible(int buttonTag, boolean visible) {
        switch (buttonTag) {
            case MSG_BACK:
                backButton.setVisibility(visible ? VISIBLE : INVISIBLE);
                return;
            case MSG_FORWARD:
                forwardButton.setVisibility(visible ? VISIBLE : INVISIBLE);
                return;
        }
        ImageView targetButton = null;
        switch (buttonTag) {
            case MSG_CLOSE:
                targetButton = closeButton;
                break;
            case MSG_MENU:
                targetButton = menuButton;
                break;
            case MSG_REFRESH:
                targetButton = refreshButton;
                break;
        }
        if (targetButton != null) {
            targetButton.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Values below 100 set the level and show the bar unless progressHidden is set; 100 or more
     * hides it. For example 45 shows it at 45 of the default maximum of 100, and a later 100 hides
     * it.
     */
    void updateProgress(int progress) {
        Logger2.debug("progress: " + progress + ", current: " + progressBar.getProgress());
        if (progress < 100) {
            progressBar.setVisibility(progressHidden ? INVISIBLE : VISIBLE);
            progressBar.setProgress(progress);
        } else {
            progressBar.setVisibility(INVISIBLE);
        }
    }

    /**
     * The case-insensitive match skips rebuilding for an unchanged position, such as "TOP" after
     * "top". Any other value rebuilds every child through initButtons: "top" or "bottom" give a
     * row, anything else a column.
     */
    public void setPosition(String pos) {
        if (progressPosition.equalsIgnoreCase(pos)) {
            return;
        }
        progressPosition = pos;
        if (isVertical()) {
            initButtons(getContext(), true);
        } else {
            initButtons(getContext(), false);
        }
    }

    /**
     * True for "top" and "bottom", for which setPosition builds the row layout.
     */
    private boolean isVertical(){
        return progressPosition.equalsIgnoreCase("top") || progressPosition.equalsIgnoreCase("bottom");
    }

    /**
     * Kept across rebuilds, since initButtons only recreates views.
     */
    public void setNavListener(NavListener navListener) {
        this.navListener = navListener;
    }
}
