/*
 * Base for confirmation dialogs. onInitView looks up the ensure, cancel, title and content text
 * views by resource name inside the layout named by getLayoutId. It gives the two buttons their
 * default localized labels and then calls setUpView. Subclasses fill in text and click handlers
 * from setUpView, because the views are only assigned at that point.
 */
package com.wellevia.global.core.ui.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.utils.Logger2;

public abstract class BaseConfirmFragment extends BaseLanguageFragment {
    protected TextView mEnsureView;
    protected TextView mCancelView;
    protected TextView dialogContent;
    protected TextView dialogTitle;

    /**
     * An empty or null ensure or cancel string keeps the default label set in onInitView, while
     * the title and content are always overwritten.
     */
    private void setUI(String title, String p, String ensure, String cancel){
        // Title
        dialogTitle.setText(title);
        // Content
        dialogContent.setText(p);
        if (!TextUtils.isEmpty(ensure)) {
            mEnsureView.setText(ensure);
        }
        // Cancel
        if (!TextUtils.isEmpty(cancel)) {
            mCancelView.setText(cancel);
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        if (mRootView != null) {

            mEnsureView = mRootView.findViewById(ResourceIds.getId(getContext(), "global_confirm_hint_ensure"));
            mCancelView = mRootView.findViewById(ResourceIds.getId(getContext(), "global_confirm_hint_cancel"));
            dialogContent = mRootView.findViewById(ResourceIds.getId(getContext(), "global_confirm_title_content"));
            dialogTitle = mRootView.findViewById(ResourceIds.getId(getContext(), "global_confirm_title"));
            staticResUpdate(mCancelView, "global_lib_cancel");
            staticResUpdate(mEnsureView, "global_lib_unbind_ensure");
            // Called last so that subclass code sees the looked-up views and can replace the
            // default labels.
            setUpView();
        }
        else {
            Logger2.error("error BaseConfirmFragment mRootView == null");
        }
    }
    protected abstract void setUpView();
    protected void setCancelListener(View.OnClickListener listener){
        mCancelView.setOnClickListener(listener);
    }
    protected void setConfirm(String title,String p,String ensure){
        // Cancel is passed as null, so the cancel button keeps its default label.
        setUI(title,p,ensure,null);
    }
    protected void setConfirmListener(View.OnClickListener listener){
        mEnsureView.setOnClickListener(listener);
    }
    @Override
    protected String getLayoutId() {
        return "global_fragment_confirm_hint_view";
    }
}
