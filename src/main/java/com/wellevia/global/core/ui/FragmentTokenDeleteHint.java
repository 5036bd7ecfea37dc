/*
 * Asks the user to confirm deleting a token: setUpView fills the title, message and confirm label
 * from string resources, cancel goes back, and confirm returns to the previous screen with a
 * delete flag set.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.core.ui.base.BaseConfirmFragment;

public class FragmentTokenDeleteHint extends BaseConfirmFragment {
    private static final String TAG = "---FragmentTokenDeleteHint---";

    @Override
    protected void setUpView() {
        String description = ResourceIds.getString(getActivity(), "global_lib_delete_token_content");
        String confirmStr = ResourceIds.getString(getActivity(), "global_lib_guest_delete_ensure");
        setConfirm(ResourceIds.getString(getActivity(), "global_lib_delete_token_title"), description,
                confirmStr);

        setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTokenDelete();
            }
        });
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onInitData() {

    }

    private void goTokenDelete() {
        // The flag is put into the previous screen's bundle and handed back through goBack, so the
        // earlier screen must read confirm_delete to act on it.
        Bundle bundle = getPreviousBundle();
        bundle.putBoolean("confirm_delete", true);
        goBack(bundle);
    }
}
