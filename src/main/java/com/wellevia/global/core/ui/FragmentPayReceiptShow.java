/*
 * Full-screen page holding a zoomable receipt image, whose only wired action is a tap outside the
 * photo, which goes back. That goBack passes the bundle from getPreviousBundle as the result to
 * the screen below.
 */
package com.wellevia.global.core.ui;

import android.content.Context;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.ui.view.ZoomImageView;

public class FragmentPayReceiptShow extends BaseLanguageFragment {
    private static final String TAG = "---FragmentPayReceiptShow---";

    @ViewMapping(str_ID = "global_order_hint_detail", type = "id")
    ZoomImageView mZoomImageView;

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    @Override
    protected void onInitData() {

    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_pay_receipt";
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    private void setViews() {
        // The bundle from getPreviousBundle is passed straight into goBack, so the earlier screen
        // receives it as its result data.
        mZoomImageView.setOnOutsidePhotoTapListener(view -> goBack(getPreviousBundle()));
    }
}
