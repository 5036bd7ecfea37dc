/*
 * Lets the signed-in user pick how many uses and how many days a share code should have, then
 * requests one from the server. onInitView fills both spinners from numItems and dateItems, and
 * the Create button maps the selected positions back to those arrays, converts days to seconds and
 * calls UserApi.getShareCodeWithExpiry with the session uid and token. On success the returned
 * ShareCode is put into the previous Bundle under FragmentShareCodeShow.SHARE_CODE_OBJ and
 * FragmentShareCodeShow is opened; success and failure are both recorded through RecordProvider.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.core.bean.ShareCode;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.net.observer.base.ResponseObserver;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:分享码预创建界面
 */
public class FragmentShareCodeCreate extends BaseLanguageFragment {

	private static final String TAG = "---FragmentShareCodeCreate---";

	@ViewMapping(str_ID = "global_share_date_spinner", type = "id")
	Spinner mSpinnerDate;

	@ViewMapping(str_ID = "global_share_num_spinner", type = "id")
	Spinner mSpinnerNum;

	@ViewMapping(str_ID = "global_share_create_header", type = "id")
	SdkHeadTitleView mHeaderView;

	@ViewMapping(str_ID = "global_share_create", type = "id")
	Button mBtnCreate;


	/**
	 * Spinner positions index straight into these arrays, so their order must match the adapter
	 * lists built in initSpinnerNum and initSpinnerDate.
	 */
	private final int[] numItems = new int[]{1,3,5,10};
	private final int[] dateItems = new int[]{1,3,7,15,30};

	@Override
	protected void onInitData() {

	}

	@Override
	protected void refreshViewForLanguageChanged(Context newContext) {

	}

	@Override
	protected void onInitView() {
		super.onInitView();
		UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
		// With no session user the method returns before localising labels, filling the spinners
		// or wiring Create, so the button does nothing.
		if (userInfo == null) {
			return;
		}

		staticResUpdate( (TextView) mActivity.findViewById( ResourceIds.getId( mActivity, "textView7" ) ), "global_lib_share_code_num" );
		staticResUpdate( (TextView) mActivity.findViewById( ResourceIds.getId( mActivity, "textView8" ) ), "global_lib_share_code_date" );
		staticResUpdate( mBtnCreate, "global_lib_share_code_title" );

		initTitleView();
		initSpinnerNum();
		initSpinnerDate();

		mBtnCreate.setOnClickListener(new SafeOnClickListener( mActivity ) {
			@Override
			public void onSafeClick(View view) {
				// A spinner given a non-empty adapter selects position 0 by default, so both
				// indices stay within their arrays.
				int dateIndex = mSpinnerDate.getSelectedItemPosition();
				int numberIndex = mSpinnerNum.getSelectedItemPosition();
				int day = dateItems[dateIndex];
				// Expiry is sent in seconds: choosing 7 days gives 7 * 24 * 3600 = 604800, and the
				// 30-day maximum gives 2592000, well inside int range.
				String expireTime = String.valueOf(day * 24 * 3600);
				String number = String.valueOf(numItems[numberIndex]);

				UserApi.getShareCodeWithExpiry( mActivity, userInfo.getUid(), userInfo.getToken(), expireTime, number, new ResponseObserver<ShareCode>(mActivity) {
					@Override
					protected void onError(int code, String errorMsg) {
						Logger2.error("---UIObserver---   code : " + code + " errorMsg : " + errorMsg);
						// A failure is still recorded, with empty strings in place of the share
						// code and image URL.
						RecordProvider.getSdkRecordWriter().recordGetShareCode( userInfo.getUid(), "", "" );
						if (code == -1) {
							// Only code -1 shows the network error toast; other codes are only
							// logged and recorded.
							ToastUtils.showToast(ResourceIds.getString(mActivity, "global_lib_net_error_hint"));
						}
					}

					@Override
					protected String setTag() {
						return mActivity.toString();
					}

					@Override
					protected void onSuccess(ShareCode shareCode) {
						// The ShareCode is added to the previous Bundle rather than a fresh one,
						// so whatever that Bundle already holds travels on to
						// FragmentShareCodeShow, which reads the code back from its arguments.
						Bundle bundle = getPreviousBundle();
						bundle.putParcelable( FragmentShareCodeShow.SHARE_CODE_OBJ, shareCode );
						switchFragment( FragmentShareCodeShow.class, bundle, 1 );

						RecordProvider.getSdkRecordWriter().recordGetShareCode( userInfo.getUid(), shareCode.getShareCode(), shareCode.getImageUrl() );
					}
				} );

			}

		});

	}

	private void initSpinnerNum() {
		List<String> strings = new ArrayList<>();
		for (int i : numItems) {
			// Each entry is the number followed by a localised suffix, in the same order as
			// numItems, so position 2 shows 5 with that suffix.
			strings.add(i + ResourceIds.getString(mActivity,"global_lib_share_code_num_text"));
		}
		ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_item, strings);
		stringArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerNum.setAdapter(stringArrayAdapter);
	}

	private void initSpinnerDate() {
		List<String> strings = new ArrayList<>();
		for (int i : dateItems) {
			strings.add(i + ResourceIds.getString(mActivity,"global_lib_share_code_date_text"));
		}
		ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_item, strings);
		stringArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerDate.setAdapter(stringArrayAdapter);
	}

	private void initTitleView() {
		mHeaderView.setLeftVisibility(View.VISIBLE);
		mHeaderView.setTitleText(ResourceIds.getString(mActivity,"global_lib_share_code_title"));
		mHeaderView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
			@Override
			public void clickNavBack() {
				// Back uses goBack without a Bundle; the close callback does nothing.
				goBack();
			}

			@Override
			public void clickNavClose() {

			}
		});
	}

	@Override
	protected String getLayoutId() {
		return "global_fragment_share_create";
	}
}
