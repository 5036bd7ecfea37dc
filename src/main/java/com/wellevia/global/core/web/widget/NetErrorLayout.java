/*
 * Builds an error overlay inside a RelativeLayout: an image, a tip line and a retry button stacked
 * down the centre, plus an underlined close link pinned to the bottom. The layout starts INVISIBLE
 * and showError reveals it in a compact or full-screen arrangement. Retry hides the image, tip and
 * retry button before calling ErrorListener.onRetry, while close only forwards to onErrorClose
 * without hiding anything here. Some margins go through scaleDp, which shrinks them on landscape
 * screens.
 */
package com.wellevia.global.core.web.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.web.manager.ActivityResources;
import com.wellevia.global.core.web.manager.ScreenMetrics;

class NetErrorLayout extends RelativeLayout {

    /**
     * Both callbacks fire only once a listener is set; clicks before that do nothing.
     */
    interface ErrorListener {
        void onRetry();
        void onErrorClose();
    }

    private static final int NET_ERROR_IMAGE_ID = 10200;
    private static final int ERROR_TIP_ID = 10201;

    TextView retryButton, closeButton, tipText;
    ImageView errorImage;
    ErrorListener errorListener;

    public NetErrorLayout(Context context) {
        this(context, null);
    }

    public NetErrorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public NetErrorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Views are added in an order that lets each BELOW rule use an id assigned earlier: the image
     * gets its id before the tip refers to it, and the tip gets its id before the retry button
     * does.
     */
    private void initViews(final Context context) {
        errorImage = new ImageView(context);
        ViewIds.assignViewId(errorImage,NET_ERROR_IMAGE_ID);
        LayoutParams errorImageParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        errorImageParams.addRule(CENTER_HORIZONTAL, LayoutParams.MATCH_PARENT);
        // Scaled for landscape screens by scaleDp, while the other margins here use plain dpToPx.
        errorImageParams.topMargin = scaleDp(20);
        errorImage.setLayoutParams(errorImageParams);
        errorImage.setImageResource(ActivityResources.getNetErrorTextId(getContext()));
        addView(errorImage);

        tipText = new TextView(context);
        ViewIds.assignViewId(tipText,ERROR_TIP_ID);
        LayoutParams retryTextParam = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        retryTextParam.addRule(CENTER_HORIZONTAL, LayoutParams.MATCH_PARENT);
        retryTextParam.addRule(BELOW, errorImage.getId());
        retryTextParam.topMargin = ScreenMetrics.getInstance().dpToPx(context, 15);
        tipText.setLayoutParams(retryTextParam);
        // setTextSize without a unit is in sp, so this and the later sizes follow the user's font
        // scale.
        tipText.setTextSize(14);
        tipText.setTextColor(ActivityResources.getErrorTipColor(context));
        tipText.setText(ActivityResources.getLocalizedString(context, "global_lib_wp_act_net_error_tip"));
        tipText.setSingleLine();
        addView(tipText);

        retryButton = new TextView(context);
        LayoutParams retryLayout = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        retryLayout.addRule(CENTER_HORIZONTAL, LayoutParams.MATCH_PARENT);
        retryLayout.topMargin = ScreenMetrics.getInstance().dpToPx(context, 15);
        Logger2.debug("retry id = " + errorImage.getId());
        retryLayout.addRule(BELOW, tipText.getId());
        retryButton.setLayoutParams(retryLayout);

        int paddingHorizontal = ScreenMetrics.getInstance().dpToPx(context, 15);
        int paddingVertical = ScreenMetrics.getInstance().dpToPx(context, 5);
        retryButton.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        // A positive resource id is used as the background; zero or less falls back to the
        // drawable from ActivityResources.getProgressDrawable.
        int retryTextId = ActivityResources.getRetryTextId(context);
        if(retryTextId > 0){
            retryButton.setBackgroundResource(retryTextId);
        }else {
            retryButton.setBackground(ActivityResources.getProgressDrawable(context));
        }
        retryButton.setText(ActivityResources.getLocalizedString(context, "global_lib_wp_act_net_error_retry"));
        retryButton.setTextSize(16);
        retryButton.setTextColor(Color.WHITE);
        retryButton.setSingleLine();
        addView(retryButton);

        closeButton = new TextView(context);
        LayoutParams closeLayout = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeLayout.addRule(CENTER_HORIZONTAL, LayoutParams.MATCH_PARENT);
        closeLayout.addRule(ALIGN_PARENT_BOTTOM, LayoutParams.MATCH_PARENT);
        closeLayout.bottomMargin = ScreenMetrics.getInstance().dpToPx(context, 15);
        closeButton.setLayoutParams(closeLayout);
        closeButton.setText(ActivityResources.getLocalizedString(context, "global_lib_wp_act_net_error_close"));
        closeButton.setTextSize(14);
        closeButton.setTextColor(ActivityResources.getProgressBarColor(context));
        // ORs the underline flag into the current paint flags so flags already set are kept.
        closeButton.setPaintFlags(closeButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        closeButton.setSingleLine();
        addView(closeButton);

        // Stays hidden until showError; INVISIBLE still keeps its space in the parent.
        setVisibility(INVISIBLE);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Content hides first, so while the retry runs only the close link remains;
                // showError brings the content back.
                if(errorListener != null){
                    setContentVisible(false);
                    errorListener.onRetry();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(errorListener != null){
                    errorListener.onErrorClose();
                }
            }
        });
    }

    /**
     * Shows the overlay and its content. With fullError false the margins shrink to compact values
     * written into the shared params, and nothing here restores them, so they stay for later
     * calls. With fullError true on a portrait screen the image is centred in the parent, a rule
     * that also stays. A resId of -1 keeps the current image.
     */
    void showError(int resId, boolean fullError) {
        setVisibility(VISIBLE);
        setContentVisible(true);
        closeButton.setVisibility(VISIBLE);
        int width = ScreenMetrics.getInstance().getScreenWidth();
        int height = ScreenMetrics.getInstance().getScreenHeight();
        if(!fullError){
            LayoutParams imageParams = (LayoutParams) errorImage.getLayoutParams();
            imageParams.topMargin = scaleDp(5);
            errorImage.setLayoutParams(imageParams);
            LayoutParams closeParams = (LayoutParams) closeButton.getLayoutParams();
            closeParams.bottomMargin = ScreenMetrics.getInstance().dpToPx(getContext(), 5);
            closeButton.setLayoutParams(closeParams);
            LayoutParams textParams = (LayoutParams) tipText.getLayoutParams();
            textParams.topMargin = ScreenMetrics.getInstance().dpToPx(getContext(), 4);
            tipText.setLayoutParams(textParams);
            LayoutParams retryParams = (LayoutParams) retryButton.getLayoutParams();
            retryParams.topMargin = ScreenMetrics.getInstance().dpToPx(getContext(), 4);
            retryButton.setLayoutParams(retryParams);
        } else {
            if(height > width){
                LayoutParams imageParams = (LayoutParams) errorImage.getLayoutParams();
                imageParams.addRule(CENTER_IN_PARENT, LayoutParams.MATCH_PARENT);
                errorImage.setLayoutParams(imageParams);
            }
        }
        if (resId != -1) {
            errorImage.setImageResource(resId);
        }
    }

    /**
     * Only landscape screens (height below width) are scaled, by a factor never above 1:
     * height/1080 when height is under 1080, 1080/height when above. For example a 720-pixel-high
     * landscape screen gives 0.667, so 20dp becomes about 13.3dp; a 1440-high one gives 0.75, so
     * 20dp becomes 15dp. Portrait passes dp through unchanged.
     */
    private int scaleDp(float dp){
        int width = ScreenMetrics.getInstance().getScreenWidth();
        int height = ScreenMetrics.getInstance().getScreenHeight();
        if(height < width){
            float v = height/1080f;
            float factor = v > 1 ? 1/v : v;
            dp *= factor;
        }
        return ScreenMetrics.getInstance().dpToPx(getContext(), dp);
    }

    /**
     * Touches only the image, tip and retry button; the close link keeps its own visibility, and
     * INVISIBLE keeps their space so the layout does not shift.
     */
    private void setContentVisible(boolean isShow) {
        Logger2.debug("isShow = " + isShow);
        errorImage.setVisibility(isShow ? VISIBLE : INVISIBLE);
        tipText.setVisibility(isShow ? VISIBLE : INVISIBLE);
        retryButton.setVisibility(isShow ? VISIBLE : INVISIBLE);
    }

    void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }
}
