/*
 * Builds a network-error panel in code: an error image, a tip line, a retry button and an
 * underlined close link, with the tip below the image and retry below the tip. The panel starts
 * hidden; showErrorImage reveals it and picks small-scene or full-scene spacing. Clicking retry
 * hides image, tip and retry, keeps close visible and calls onReload; clicking close calls
 * onErrorClose. Both clicks do nothing until setNetErrorListener has stored a listener.
 */
package com.wellevia.activity.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellevia.activity.manager.ScreenManager;
import com.wellevia.activity.manager.TipResources;
import com.wellevia.activity.utils.Logger;

/**
 * This is a layout for displaying prompt errors, which are used to display the view when the network request fails.
 */
public class NetErrorLayout extends RelativeLayout {
    private static final int MARGIN_TOP_IMG_SMALL_SCREEN = 5;
    private static final int MARGIN_TOP_IMG_FULL_SCREEN = 20;
    private static final int MARGIN_TOP_TIP_SMALL_SCREEN = 4;
    private static final int MARGIN_TOP_TIP_FULL_SCREEN = 15;
    private static final int MARGIN_BOTTOM_SMALL_SCREEN = 5;
    private static final int MARGIN_BOTTOM_FULL_SCREEN = 15;
    private static final int MARGIN_TOP_RETRY = 20;
    private static final int PADDING_RETRY_PORTRAIT = 5;
    private static final int PADDING_RETRY_LANDSCAPE = 15;
    /**
     * Reference heights for the landscape scaling in dip2px; only the landscape value is read
     * here.
     */
    private static final int STANDARD_SCREEN_HEIGHT_PORTRAIT = 1920; // Reference screen height: 1920
    private static final int STANDARD_SCREEN_HEIGHT_LANDSCAPE = 1080;
    // 文字大小
    private static final float TEXT_SIZE_TIP = 14F;
    private static final float TEXT_SIZE_RETRY = 16F;

    ImageView mErrorIv;
    TextView mTipTv;
    TextView mRetryTv;
    TextView mCloseTv;
    NetErrorListener mNetErrorListener;

    public NetErrorLayout(Context context) {
        this(context, null);
    }

    public NetErrorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public NetErrorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * converts dp to px.
     *
     * @param dp dp value.
     * @return the converted px value.
     */
    private int dip2px(float dp) {
        // Scales dp only in landscape (height smaller than width), and only downward. For example,
        // height 720 gives 720 / 1080 = 0.667, so 20dp becomes about 13.3dp; height 1440 gives
        // 1.333, inverted to 0.75, so 20dp becomes 15dp. Portrait values pass through unchanged.
        int screenWidth = ScreenManager.getInstance().getScreenWidth();
        int screenHeight = ScreenManager.getInstance().getScreenHeight();
        // When landscape mode, do scale
        if (screenHeight < screenWidth) {
            float scaleFactor = (float) screenHeight / (float) STANDARD_SCREEN_HEIGHT_LANDSCAPE;
            // Magnify more than standard screen is not allowed
            if (scaleFactor > 1) {
                scaleFactor = 1 / scaleFactor;
            }
            dp *= scaleFactor;
        }

        return ScreenManager.getInstance().dipToPx(getContext(), dp);
    }

    /**
     * initialize the layout.
     *
     * @param context the context.
     */
    private void init(Context context) {
        mErrorIv = new ImageView(context);
        ViewIdHelper.setViewIdSafely(mErrorIv, 10200);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_HORIZONTAL, -1);
        // Only the image's top margin uses the landscape-scaled conversion; the other margins use
        // plain dipToPx.
        lp.topMargin = dip2px(MARGIN_TOP_IMG_FULL_SCREEN);
        mErrorIv.setLayoutParams(lp);
        mErrorIv.setImageResource(TipResources.getNetErrorId(getContext()));
        addView(mErrorIv);

        mTipTv = new TextView(context);
        // The tip needs an id here because retry is later placed BELOW it.
        ViewIdHelper.setViewIdSafely(mTipTv, 10201);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        lp1.addRule(RelativeLayout.BELOW, mErrorIv.getId());
        lp1.topMargin = ScreenManager.getInstance().dipToPx(context, MARGIN_TOP_TIP_FULL_SCREEN);
        mTipTv.setLayoutParams(lp1);
        mTipTv.setTextSize(TEXT_SIZE_TIP);
        mTipTv.setTextColor(TipResources.getNetErrorColor(context));
        mTipTv.setText(TipResources.getString(context, "wp_act_net_error_tip"));
        mTipTv.setSingleLine();
        addView(mTipTv);

        mRetryTv = new TextView(context);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        lp2.topMargin = ScreenManager.getInstance().dipToPx(context, MARGIN_TOP_TIP_FULL_SCREEN);
        lp2.addRule(RelativeLayout.BELOW, mTipTv.getId());
        mRetryTv.setLayoutParams(lp2);
        // Retry padding: 15dp on the left and right, 5dp on the top and bottom.
        int dp10 = ScreenManager.getInstance().dipToPx(context, PADDING_RETRY_LANDSCAPE);
        int dp5 = ScreenManager.getInstance().dipToPx(context, PADDING_RETRY_PORTRAIT);
        mRetryTv.setPadding(dp10, dp5, dp10, dp5);

        int retryBgResId = TipResources.getNetErrorRetryId(context);
        // Uses the themed retry background when that resource id is positive, otherwise a rounded
        // rectangle built in code.
        if (retryBgResId > 0) {
            mRetryTv.setBackgroundResource(retryBgResId);
        } else {
            mRetryTv.setBackground(TipResources.createRoundRectBackground(context));
        }
        mRetryTv.setText(TipResources.getString(context, "wp_act_net_error_retry"));
        mRetryTv.setTextSize(TEXT_SIZE_RETRY);
        mRetryTv.setTextColor(Color.WHITE);
        mRetryTv.setSingleLine();
        addView(mRetryTv);

        mCloseTv = new TextView(context);
        LayoutParams lp3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp3.addRule(CENTER_HORIZONTAL, -1);
        lp3.addRule(ALIGN_PARENT_BOTTOM, -1);
        lp3.bottomMargin = ScreenManager.getInstance().dipToPx(context, MARGIN_BOTTOM_FULL_SCREEN);
        mCloseTv.setLayoutParams(lp3);
        mCloseTv.setText(TipResources.getString(context, "wp_act_net_error_close"));
        mCloseTv.setTextSize(TEXT_SIZE_TIP);
        mCloseTv.setTextColor(TipResources.getProgressBarColor(context));
        mCloseTv.setPaintFlags(mCloseTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mCloseTv.setSingleLine();
        addView(mCloseTv);

        // Hidden until showErrorImage is called.
        setVisibility(INVISIBLE);

        mRetryTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNetErrorListener != null) {
                    // Hides image, tip and retry while the page reloads; the panel and the close
                    // link stay visible.
                    reload(false);
                    mNetErrorListener.onReload();
                }
            }
        });

        mCloseTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNetErrorListener != null) {
                    mNetErrorListener.onErrorClose();
                }
            }
        });
    }

    private void reload(boolean isShow) {
        Logger.d("isShow = " + isShow);
        mErrorIv.setVisibility(isShow ? VISIBLE : INVISIBLE);
        mTipTv.setVisibility(isShow ? VISIBLE : INVISIBLE);
        mRetryTv.setVisibility(isShow ? VISIBLE : INVISIBLE);
    }


    /**
     * set listener for error layout.
     *
     * @param listener the NetErrorListener.
     */
    public void setNetErrorListener(NetErrorListener listener) {
        mNetErrorListener = listener;
    }

    /**
     * show error image.
     *
     * @param resId       resource id.
     * @param isFullScene whether is in full screen scene.
     */
    public void showErrorImage(int resId, boolean isFullScene) {
        // Shows the panel and restores image, tip and retry after a previous retry click hid them.
        setVisibility(VISIBLE);
        reload(true);
        mCloseTv.setVisibility(View.VISIBLE);

        int screenWidth = ScreenManager.getInstance().getScreenWidth();
        int screenHeight = ScreenManager.getInstance().getScreenHeight();

        // Refresh the layout as expected
        if (!isFullScene) {
            ((LayoutParams) mErrorIv.getLayoutParams()).topMargin = dip2px(MARGIN_TOP_IMG_SMALL_SCREEN);
            // Setting the same LayoutParams object again is what requests a new layout; changing
            // its fields alone does not. Small-scene margins stay in place on later full-scene
            // calls, since nothing restores them.
            mErrorIv.setLayoutParams(mErrorIv.getLayoutParams());

            ((LayoutParams) mCloseTv.getLayoutParams()).bottomMargin = ScreenManager.getInstance().dipToPx(getContext(), MARGIN_BOTTOM_SMALL_SCREEN);
            mCloseTv.setLayoutParams(mCloseTv.getLayoutParams());

            ((LayoutParams) mTipTv.getLayoutParams()).topMargin = ScreenManager.getInstance().dipToPx(getContext(), MARGIN_TOP_TIP_SMALL_SCREEN);
            mTipTv.setLayoutParams(mTipTv.getLayoutParams());

            ((LayoutParams) mRetryTv.getLayoutParams()).topMargin = ScreenManager.getInstance().dipToPx(getContext(), MARGIN_TOP_TIP_SMALL_SCREEN);
            mRetryTv.setLayoutParams(mRetryTv.getLayoutParams());
        } else if (screenHeight > screenWidth) {
            LayoutParams lp = ((LayoutParams) mErrorIv.getLayoutParams());
            lp.addRule(CENTER_IN_PARENT, -1);
            mErrorIv.setLayoutParams(lp);
        }

        // -1 keeps the current image.
        if (resId != -1) {
            mErrorIv.setImageResource(resId);
        }
    }

    /**
     * Click listener interface
     */
    public interface NetErrorListener {
        /**
         * Callback interface, used to notify the outside to refresh the page.
         */
        void onReload();

        /**
         * Callback interface, used to notify the outside to close the page.
         */
        void onErrorClose();
    }
}
