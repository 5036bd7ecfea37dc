/*
 * A header bar that inflates the global_head_title_view layout into itself and exposes back, close
 * and title controls. Both constructors run init, which finds the child views by resource name. It
 * also wires clicks on the back button, the close button and the whole header to listener fields
 * set through the setters; a click with no listener set does nothing. Title text and an optional
 * title icon are shown on demand. The setters for the back button, close button and bottom line
 * pass Android visibility constants straight to those views.
 */
package com.wellevia.global.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.utils.Logger2;

public class SdkHeadTitleView extends RelativeLayout {

    private static final String TAG = "SdkHeadTitleView---";
    TextView mHeadTitleView;
    OnClickHeaderListener onClickHeaderListener;
    ImageView mNavCloseView;
    View mBottomLine;
    ClickActivityRecordListener clickActivityRecordListener;
    ClickHeadListener clickHeadListener;
    ImageView mTitleImv;
    ImageView mNavBackView;

    public SdkHeadTitleView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns the root, which is this view, so the cast holds
        // and every child found below sits inside this header.
        SdkHeadTitleView view = (SdkHeadTitleView) inflater.inflate(ResourceIds.getLayout(context, "global_head_title_view"), this, true);
        mNavBackView = view.findViewById(ResourceIds.getId(context, "global_head_nav_back"));
        mNavCloseView = view.findViewById(ResourceIds.getId(context, "global_head_nav_close"));
        mHeadTitleView = view.findViewById(ResourceIds.getId(context, "global_head_title"));
        mBottomLine = view.findViewById(ResourceIds.getId(context, "global_head_nav_bottom_line"));
        mNavBackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != clickHeadListener) {
                    clickHeadListener.clickNavBack();
                }
            }
        });
        mNavCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != clickHeadListener) {
                    clickHeadListener.clickNavClose();
                }
            }
        });
        // This listener is on the header itself, so it fires for taps that the back and close
        // buttons do not handle.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickHeaderListener != null) {
                    onClickHeaderListener.onClickHeader();
                }
            }
        });

    }


    public SdkHeadTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public void setBottomLineVisibility(int visibility) {
        mBottomLine.setVisibility(visibility);
    }

    public void setLeftVisibility(int visibility) {
        mNavBackView.setVisibility(visibility);
    }

    public void setRightVisibility(int visibility) {
        mNavCloseView.setVisibility(visibility);
    }

    public void setClickActivityRecordListener(ClickActivityRecordListener clickActivityRecordListener) {
        this.clickActivityRecordListener = clickActivityRecordListener;
    }

    public void setClickHeadListener(ClickHeadListener clickHeadListener) {
        this.clickHeadListener = clickHeadListener;
    }


    public void setTitleImageView(String name) {
        int id = ResourceIds.getDrawable(getContext(), name);
        // An id of 0 means no drawable with that name was found. In that case the icon is left
        // untouched and only an error is logged.
        if (id == 0) {
            Logger2.error("can't set ImageView res " + name + " as title icon");
            return;
        }
        // The icon view is looked up on first use and cached for later calls.
        if (mTitleImv == null) {
            mTitleImv = findViewById(ResourceIds.getId(getContext(), "global_head_title_imv"));
        }
        mTitleImv.setVisibility(VISIBLE);
        mTitleImv.setImageResource(id);
    }


    /**
     * Sets the text and makes the title view visible on every call, even for an empty title.
     */
    public void setTitleText(String title) {
        mHeadTitleView.setText(title);
        mHeadTitleView.setVisibility(VISIBLE);
    }


    public interface ClickHeadListener {
        void clickNavBack();

        void clickNavClose();
    }

    public interface ClickActivityRecordListener {
        void clickActivityRecord();
    }

    public void setOnClickHeaderListener(OnClickHeaderListener onClickHeaderListener) {
        this.onClickHeaderListener = onClickHeaderListener;
    }

    public interface OnClickHeaderListener {
        void onClickHeader();
    }


}
