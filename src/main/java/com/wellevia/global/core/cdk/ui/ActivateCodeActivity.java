/*
 * Shows the activation code screen, which switches between three views: loading, an error view
 * with a retry button, and an input view for the code. The screen starts on the error or the input
 * view depending on the error that createIntent passes in. It can check the activation switch
 * again through UserApi.activateCodeKg and submits codes through UserApi.activateCode. Results go
 * back through a static ActivityCallback that CdkActivator sets before the screen opens, and each
 * step is reported through CdkRecorder.
 */
package com.wellevia.global.core.cdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.core.bean.ActivateCodeKg;
import com.wellevia.global.core.bean.ActivateCodeResultBean;
import com.wellevia.global.core.bean.param.ActiveCodeKgResult;
import com.wellevia.global.core.cdk.record.CdkRecorder;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.net.observer.base.BaseObserver;
import com.wellevia.global.core.ui.base.BaseLanguageActivity;

public class ActivateCodeActivity extends BaseLanguageActivity {

    private String uid;
    private String token;
    private String serverId;
    private RelativeLayout errorLayout;
    private TextView errorMessage;
    private Button retryButton;
    private Button confirmButton;
    private RelativeLayout inputLayout;
    private EditText codeInput;
    private ImageView closeButton;
    private RelativeLayout loadingLayout;
    private int errorCode;
    private String errorMsg;
    /**
     * Set true once checkActivationState succeeds here, which makes retry submit the code instead
     * of checking the switch again.
     */
    private boolean verified;

    /**
     * Static so the creator can set it before the activity exists; it stays set across instances
     * until it is replaced.
     */
    private static ActivityCallback callback;

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a request is loading, so the back key cannot leave the screen
        // mid-request.
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onInitData(Intent intent) {
        uid = intent.getStringExtra("uid");
        token = intent.getStringExtra("token");
        serverId = intent.getStringExtra("serverId");
        // A missing errorCode reads as -1, the same value used for timeouts.
        errorCode = intent.getIntExtra("errorCode", -1);
        errorMsg = intent.getStringExtra("errorMsg");
    }

    @Override
    protected void onInitViews() {
        // Views must be bound before the listeners, because bindClickListeners uses the fields
        // that bindViews fills.
        setContentView(ResourceIds.getLayout(mContext, "global_cdk_activate"));
        bindViews();
        bindClickListeners();
    }

    private void checkActivationState() {
        showLoading();
        // Passes false as the fifth argument, unlike the true that CdkActivator passes.
        UserApi.activateCodeKg(mContext, uid, token, serverId, false, new BaseObserver<ActivateCodeKg>(mContext) {

            @Override
            protected void onError(int errorCode, String errorMsg) {
                // showError runs first and the text is set after it: -1 shows the timeout text and
                // a toast, while other codes show text such as expired(3) for message expired and
                // code 3.
                showError(errorCode, errorMsg);
                if (errorCode == -1) {
                    errorMessage.setText(ResourceIds.getString(mContext, "global_cdk_timeout"));
                    ToastUtils.show(ResourceIds.getString(mContext, "global_cdk_timeout"));
                } else {
                    errorMessage.setText(String.format("%s(%s)", errorMsg, errorCode));
                }
            }

            @Override
            protected String setTag() {
                return mContext.toString();
            }

            @Override
            protected void onSuccess(ActivateCodeKg response) {
                verified = true;
                // An open switch shows the input view, and any other value finishes the flow; with
                // no callback set, neither happens and the loading view stays.
                if (response.getKg() == ActiveCodeKgResult.OPEN) {
                    showInput();
                } else {
                    if (callback != null) {
                        callback.finish();
                        finishSelf();
                    }
                }
            }
        });
    }

    private void bindClickListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close click is recorded even when no callback is set, and in that case the
                // screen stays open.
                CdkRecorder.getInstance().trackCloseClick(mContext);
                if (callback != null) {
                    callback.cancel();
                    finishSelf();
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CdkRecorder.getInstance().trackSubmitClick(mContext);
                submitCode();
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CdkRecorder.getInstance().trackRetryClick(mContext);
                // After a successful check on this screen, retry submits the typed code again;
                // before that, retry checks the switch again.
                if (verified) {
                    submitCode();
                } else {
                    checkActivationState();
                }
            }
        });
    }

    private void bindViews() {
        errorLayout = findViewById(ResourceIds.getId(mContext, "global_cdk_error"));
        errorMessage = findViewById(ResourceIds.getId(mContext, "global_cdk_error_msg"));
        retryButton = findViewById(ResourceIds.getId(mContext, "global_cdk_timeout_retry"));
        inputLayout = findViewById(ResourceIds.getId(mContext, "global_cdk_input"));
        confirmButton = findViewById(ResourceIds.getId(mContext, "global_cdk_input_confirm"));
        codeInput = findViewById(ResourceIds.getId(mContext, "global_cdk_input_edit"));
        loadingLayout = findViewById(ResourceIds.getId(mContext, "global_cdk_loading"));
        closeButton = findViewById(ResourceIds.getId(mContext, "global_cdk_header_close"));
        // A null or empty message opens the input view, so ActivateObserver's -1 with an empty
        // message shows input, not a timeout.
        if (TextUtils.isEmpty(errorMsg)) {
            showInput();
        } else {
            // -1 always shows the localized timeout text, whatever message was passed.
            if (errorCode == -1) {
                errorMessage.setText(ResourceIds.getString(mContext, "global_cdk_timeout"));
            } else {
                errorMessage.setText(String.format("%s(%s)", errorMsg, errorCode));
            }
            showError(errorCode, errorMsg);
        }
    }

    private void showInput() {
        // Records an open-view event every time input shows, including after a failed submit.
        CdkRecorder.getInstance().trackOpenView(mContext);
        errorLayout.setVisibility(View.GONE);
        inputLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }

    private void showLoading() {
        errorLayout.setVisibility(View.GONE);
        inputLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void submitCode() {
        // The code is sent as typed, without trimming, so a lone space counts as non-empty.
        final String code = codeInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(ResourceIds.getString(mContext, "global_cdk_activate_empty"));
            return;
        }

        showLoading();
        UserApi.activateCode(mContext, uid, token, code, false, new BaseObserver<ActivateCodeResultBean>(mContext) {
            @Override
            protected void onError(int errorCode, String errorMsg) {
                // On failure the input view comes back with the field cleared; a timeout (-1) only
                // toasts and is not recorded as a failed verify.
                showInput();
                codeInput.setText("");
                if (errorCode == -1) {
                    ToastUtils.show(ResourceIds.getString(mContext, "global_cdk_timeout"));
                } else {
                    ToastUtils.show(String.format("%s(%s)", errorMsg, errorCode));
                    CdkRecorder.getInstance().trackVerifyFail(mContext, uid, code, errorMsg);
                }
            }

            @Override
            protected String setTag() {
                return mContext.toString();
            }

            @Override
            protected void onSuccess(ActivateCodeResultBean response) {
                // Notifying the callback, toasting the server's success text, recording the
                // success and closing all happen only when a callback is set.
                if (callback != null) {
                    callback.finish();
                    ToastUtils.show(response.getSuccessMessage());
                    CdkRecorder.getInstance().trackVerifySuccess(mContext, uid, code);
                    finishSelf();
                }
            }
        });
    }

    /**
     * The keys must match those that onInitData reads; pass -1 and an empty message to open on
     * input, or a non-empty message to open on error.
     */
    public static Intent createIntent(final Activity activity, final String uid, final String token, final String serverId,
        final int errorCode, final String errorMsg) {
        final Intent intent = new Intent(activity, ActivateCodeActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("token", token);
        intent.putExtra("serverId", serverId);
        intent.putExtra("errorCode", errorCode);
        intent.putExtra("errorMsg", errorMsg);
        return intent;
    }

    /**
     * @param msg 接口返回错误信息
     */
    private void showError(int errorCode, String msg) {
        // Records the retry view and shows only the error layout; it never sets errorMessage, so
        // callers set the text themselves.
        CdkRecorder.getInstance().trackRetryView(mContext,String.format("%s(%s)", msg, errorCode));
        errorLayout.setVisibility(View.VISIBLE);
        inputLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Implemented by ActivityCallbackAdapter to forward results to whoever started the activation.
     */
    public interface ActivityCallback {

        void cancel();

        void finish();
    }

    /**
     * Replaces any earlier callback, so later screens report to the one set most recently.
     */
    public static void setCallback(final ActivityCallback activityCallback) {
        callback = activityCallback;
    }

}
