/*
 * Shows an error screen when the SDK config could not be loaded and lets the user retry. A retry
 * click is debounced by ClickUtil, records an event, hides the layout and asks InitAssistPlatform
 * to fetch the config. When that finishes, a non-null config bean in the session triggers the
 * session's ReTryCallback and closes this fragment; otherwise the layout is shown again for
 * another try. Back is ignored.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.utils.ClickUtil;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.platform.InitAssistPlatform;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

public class FragmentGetConfigError extends BaseLanguageFragment {

    public static final String TAG = "---FragmentGetConfigError---";

    @ViewMapping(str_ID = "global_get_config_error_layout", type = "id")
    View mRoot;

    @ViewMapping(str_ID = "global_get_config_btn", type = "id")
    TextView mRetry;

    /**
     * Called after a retry has produced a config bean, just before this fragment finishes.
     */
    public interface ReTryCallback {
        void onRetry();
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_get_config_error";
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onInitData() {

    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes the layout visible whenever the fragment resumes, even if a retry had hidden it.
        mRoot.setVisibility(View.VISIBLE);
    }

    private void onClickRetry() {
        RecordProvider.getSdkRecordWriter().recordClickInterfaceRetryButton();
        InitAssistPlatform.updateConfigFromNet(mActivity, new IGlobalSdkAPICallback.IInitCallback() {
            @Override
            public void finish() {
                // Success is judged by the session's config bean, because finish carries no result
                // of its own.
                if (SdkSessionManager.getInstance().getGetConfigBean() != null) {
                    if (SdkSessionManager.getInstance().getRetryCallback() != null) {
                        SdkSessionManager.getInstance().getRetryCallback().onRetry();
                    }
                    finishSelf();
                } else {
                    mRoot.setVisibility(View.VISIBLE);
                }
            }
        }, true);
        mRoot.setVisibility(View.INVISIBLE);
    }

    private void setViews() {
        mRetry.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The key "getConfigRetry" names the click series that ClickUtil checks for
                // repeats.
                if (ClickUtil.isContinuousClick("getConfigRetry")) {// ignore repeated clicks
                    LogUtil.d(TAG + "getConfigReTry isContinuousClick");
                } else {
                    onClickRetry();
                }
            }
        });
    }
}
