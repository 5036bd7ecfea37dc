/*
 * Builds a browser toolbar in code: a thin progress bar plus back, forward, refresh,
 * open-in-browser and close buttons, laid out as a row when the progress side is top or bottom and
 * as a column for left or right. Each button carries an integer tag from 0 to 4 that setupButton,
 * setIconBitmap, setButtonVisible and onClick all switch on, so those numbers must stay in step.
 * Clicks go to a NavListener set from outside. setProgressSide rebuilds every child view, so icon
 * bitmaps and a custom progress drawable applied earlier are lost; call it before setIconBitmap
 * and setProgressDrawable.
 */
package com.wellevia.activity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.wellevia.activity.manager.ScreenManager;
import com.wellevia.activity.manager.TipResources;
import com.wellevia.activity.utils.Logger;

/**
 * A toolbar widget for browser.
 */
class BrowserToolbar extends RelativeLayout implements View.OnClickListener {

    private ImageView backView;
    private ImageView frontView;
    private ImageView refreshView;
    private ImageView openInBrowserView;
    private ImageView closeView;

    private ProgressBar progressBar;
    /**
     * Side of the toolbar the progress bar belongs to, compared case-insensitively against "top",
     * "bottom", "left" and "right"; "top" and "bottom" select the row layout.
     */
    private String progressSide = "top";
    private LayoutParams progressParams;

    private NavListener navListener = null;
    /**
     * Set by the "#0" color and cleared by any other valid color; setProgress reads it to keep a
     * hidden bar hidden.
     */
    private boolean progressHidden = false;

    public BrowserToolbar(Context context) {
        this(context, null);
    }

    public BrowserToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BrowserToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, true);
    }

    private void initViews(Context context, boolean isVertical) {
        // Clears the old children so a rebuild after setProgressSide does not stack a second set
        // of buttons and bars.
        this.removeAllViews();

        initProgressBar(context, isVertical);

        backView = new ImageView(context);
        backView.setTag(0);
        frontView = new ImageView(context);
        frontView.setTag(1);
        // Creation order matters: each view is given an id in setupButton before another view
        // anchors to it. In a row, back is set up first and forward goes RIGHT_OF it; in a column,
        // forward is set up first and back goes ABOVE it.
        if (isVertical) {
            setupButton(backView, true);
            setupButton(frontView, true);
        } else {
            setupButton(frontView, false);
            setupButton(backView, false);
        }

        // Close is added before refresh because refresh is positioned relative to close's id.
        closeView = new ImageView(context);
        closeView.setTag(4);
        setupButton(closeView, isVertical);

        openInBrowserView = new ImageView(context);
        openInBrowserView.setTag(3);
        setupButton(openInBrowserView, isVertical);

        refreshView = new ImageView(context);
        refreshView.setTag(2);
        setupButton(refreshView, isVertical);
    }

    /**
     * Gives each button a 40dp by 40dp box with 10dp padding, then chooses its position and icon
     * by its tag. Only back, forward and close get ids, since they are the only anchors other
     * buttons refer to.
     */
    private void setupButton(ImageView imgView, boolean isVertical) {
        int width = ScreenManager.getInstance().dipToPx(imgView.getContext(), 40F);
        int height = ScreenManager.getInstance().dipToPx(imgView.getContext(), 40F);
        int paddingPx = ScreenManager.getInstance().dipToPx(imgView.getContext(), 10F);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        // -1 is RelativeLayout.TRUE; a row centers buttons vertically, a column centers them
        // horizontally.
        lp.addRule(isVertical ? RelativeLayout.CENTER_VERTICAL : RelativeLayout.CENTER_HORIZONTAL, -1);
        int navTag = (Integer) imgView.getTag();
        int navIconId = -1;
        switch (navTag) {
            case 0:// HELP_ENUM_BACK
                ViewIdHelper.setViewIdSafely(imgView, 10100);

                if (isVertical) {
                    lp.setMargins(ScreenManager.getInstance().dipToPx(getContext(), 10F), 0, 0, 0);
                } else {
                    // In a column, back sits just above forward, which setupButton has already
                    // pinned to the bottom.
                    lp.addRule(RelativeLayout.ABOVE, frontView.getId());
                }
                navIconId = TipResources.getNavBackId(getContext());
                break;
            case 1:// HELP_ENUM_FORWARD
                ViewIdHelper.setViewIdSafely(imgView, 10102);
                if (isVertical) {
                    lp.addRule(RelativeLayout.RIGHT_OF, backView.getId());
                } else {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                    lp.setMargins(0, 0, 0, ScreenManager.getInstance().dipToPx(getContext(), 10F));
                }
                navIconId = TipResources.getNavForwardId(getContext());
                break;
            case 2:// HELP_ENUM_REFRESH
                // Refresh sits beside close: to its left in a row, below it in a column.
                lp.addRule(isVertical ? RelativeLayout.LEFT_OF : RelativeLayout.BELOW, closeView.getId());
                navIconId = TipResources.getNavRefreshId(getContext());
                break;
            case 3:// HELP_ENUM_OPEN_IN_BROWSER
                // Open-in-browser is centered in the toolbar whatever the orientation.
                lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                navIconId = TipResources.getNavOpenId(getContext());
                break;
            case 4:// HELP_ENUM_CLOSE
                ViewIdHelper.setViewIdSafely(imgView, 10101);

                lp.addRule(isVertical ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_TOP, -1);
                if (isVertical) {
                    lp.setMargins(0, 0, ScreenManager.getInstance().dipToPx(getContext(), 10F), 0);
                } else {
                    lp.setMargins(0, ScreenManager.getInstance().dipToPx(getContext(), 10F), 0, 0);
                }
                navIconId = TipResources.getNavCloseId(getContext());
                break;
            default:
                break;
        }
        // An unknown tag leaves navIconId at -1, so no image is set.
        if (navIconId > -1) {
            imgView.setImageResource(navIconId);
        }

        imgView.setLayoutParams(lp);
        imgView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imgView.setOnClickListener(this);

        BrowserToolbar.this.addView(imgView);
    }

    private boolean isVertical() {
        // True for "top" and "bottom", where the bar spans the full width and buttons form a row.
        return progressSide.equalsIgnoreCase("top") || progressSide.equalsIgnoreCase("bottom");
    }

    private void initProgressBar(Context context, boolean isVertical) {
        int barSizePx = ScreenManager.getInstance().dipToPx(context, 2F);
        this.progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);

        // A 2dp bar: full width and 2dp high in a row, 2dp wide and full height in a column.
        this.progressParams = isVertical ? new LayoutParams(LayoutParams.MATCH_PARENT, barSizePx) :
                new LayoutParams(barSizePx, LayoutParams.MATCH_PARENT);

        this.addView(this.progressBar);
        // Created fresh on each rebuild, so rules added by layoutProgressBar never pile up from an
        // earlier side.
        layoutProgressBar();
    }

    void setProgress(int value) {
        Logger.d("progress: " + value + ", current: " + progressBar.getProgress());
        // Values of 100 or more hide the bar without updating its value; a bar hidden by "#0" stays hidden.
        if (value < 100) {
            // Below 100 the bar shows unless "#0" hid it; for example 40 shows 40 percent and 100
            // hides the bar, keeping its last value.
            progressBar.setVisibility(progressHidden ? View.INVISIBLE : View.VISIBLE);
            progressBar.setProgress(value);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    void setIconBitmap(int index, Bitmap bitmap) {
        if (bitmap == null) {
            Logger.e("bitmap is null!!!");
            return;
        }

        ImageView imgView = null;
        switch (index) {
            case 0:
                imgView = backView;
                break;
            case 1:
                imgView = frontView;
                break;
            case 2:
                imgView = refreshView;
                break;
            case 3:
                imgView = openInBrowserView;
                break;
            case 4:
                imgView = closeView;
                break;
            default:
                break;
        }
        if (imgView != null) {
            imgView.setImageBitmap(bitmap);
        }
    }

    /**
     * Back and forward become INVISIBLE and keep their space, since each is the other's anchor;
     * refresh, open and close become GONE and give up their space.
     */
    void setButtonVisible(int type, boolean isVisible) {
        switch (type) {
            case 0:
                backView.setVisibility(isVisible ? VISIBLE : INVISIBLE);
                break;
            case 1:
                frontView.setVisibility(isVisible ? VISIBLE : INVISIBLE);
                break;
            case 2:
                refreshView.setVisibility(isVisible ? VISIBLE : GONE);
                break;
            case 3:
                openInBrowserView.setVisibility(isVisible ? VISIBLE : GONE);
                break;
            case 4:
                closeView.setVisibility(isVisible ? VISIBLE : GONE);
                break;
            default:
                break;
        }
    }

    public void setNavListener(NavListener listener) {
        this.navListener = listener;
    }

    public void setProgressSide(String progressSide) {
        if (this.progressSide.equalsIgnoreCase(progressSide)) {
            return;
        }

        this.progressSide = progressSide;
        // Rebuilds all children with the new orientation; the listener field survives, but bitmaps
        // and drawables set on the old views do not.
        initViews(getContext(), isVertical());
    }

    void layoutProgressBar() {
        // The bar goes on the edge opposite the named side: "top" aligns it to the toolbar's
        // bottom, "left" to its right. Any other value adds no rule.
        if ("top".equalsIgnoreCase(progressSide)) {
            progressParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        } else if ("bottom".equalsIgnoreCase(progressSide)) {
            progressParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        } else if ("left".equalsIgnoreCase(progressSide)) {
            progressParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        } else if ("right".equalsIgnoreCase(progressSide)) {
            progressParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        }

        progressBar.setLayoutParams(progressParams);
    }

    void setProgressDrawable(String progressColor) {
        if (TextUtils.isEmpty(progressColor)) {
            // No color given, keep the current drawable.
            return;
        }

        // "#0" is a special value meaning hide the bar; it is not parsed as a color.
        if (progressColor.equals("#0")) {
            progressHidden = true;
            progressBar.setVisibility(View.INVISIBLE);
            return;
        }

        try {
            // Color.parseColor throws IllegalArgumentException for an unknown color string; it is
            // caught below, leaving the drawable and the hidden flag unchanged.
            Drawable progressDrawable = ProgressDrawables.createProgressDrawable(progressColor);
            progressBar.setProgressDrawable(progressDrawable);
            progressHidden = false;
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    @Override
    public void onClick(View view) {
        if (navListener == null) {
            Logger.w("onNavListener is null");
            return;
        }
        // Dispatches on the tag given in initViews; a false return from onBack means there is no
        // earlier page, and a short toast says so.
        switch ((Integer) view.getTag()) {
            case 0:// HELP_ENUM_BACK
                if (!navListener.onBack()) {
                    Toast.makeText(getContext(), TipResources.getString(getContext(), "wp_act_web_first_page"),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:// HELP_ENUM_FORWARD
                navListener.onFront();
                break;
            case 2:// HELP_ENUM_REFRESH
                navListener.onRefresh();
                break;
            case 3:// HELP_ENUM_OPEN_IN_BROWSER
                navListener.onOutBrower();
                break;
            case 4:// HELP_ENUM_CLOSE
                navListener.onNavClose();
                break;
            default:
                break;
        }
    }

    interface NavListener {
        /**
         * go back.
         *
         * @return true when back, otherwise false.
         */
        boolean onBack();

        /**
         * go forward.
         */
        void onFront();

        /**
         * refresh page.
         */
        void onRefresh();

        /**
         * open in browser.
         */
        void onOutBrower();

        /**
         * close.
         */
        void onNavClose();
    }
}
