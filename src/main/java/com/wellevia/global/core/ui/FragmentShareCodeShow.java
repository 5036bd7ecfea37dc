/*
 * Shows a share code received from FragmentShareCodeCreate as text and as an image, and lets the
 * user copy the code or save the image. onInitData pulls the ShareCode from the arguments, and
 * initActionClick displays the code, loads the image URL through Glide into shareCodeBitmap and
 * wires the copy and save buttons. Saving needs the bitmap to have finished loading; below Android
 * 10 it first asks for write-storage permission through PermissionManager. The header's close
 * action returns to the previous screen with two flags set to true in its Bundle.
 */
package com.wellevia.global.core.ui;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.core.bean.ShareCode;
import com.wellevia.global.core.moudle.permission.PermissionManager;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.utils.ShareCodeImageUtil;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 描述:分享码显示界面
 */
public class FragmentShareCodeShow extends BaseLanguageFragment {
	private static final String TAG = "---FragmentShareCodeShow---";

	/**
	 * Argument key under which FragmentShareCodeCreate stores the ShareCode parcelable for this
	 * screen.
	 */
	public static final String SHARE_CODE_OBJ = "SHARE_CODE_OBJ";

	@ViewMapping(str_ID = "global_share_show_header", type = "id")
	SdkHeadTitleView mHeaderView;

	@ViewMapping(str_ID = "global_share_show_code", type = "id")
	TextView mShowCode;

	@ViewMapping(str_ID = "global_share_show_img", type = "id")
	ImageView mShowImg;

	@ViewMapping(str_ID = "global_share_copy_code", type = "id")
	Button mCopyCode;

	@ViewMapping(str_ID = "global_share_save_img", type = "id")
	Button mSaveImg;

	private ShareCode mShareCodeObj;

	/**
	 * Set only when Glide delivers the image; it stays null until then, and saveShareQr does
	 * nothing while it is null.
	 */
	private Bitmap shareCodeBitmap; //分享二维码Bitmap


	@Override
	protected void onInitData() {
		if (getArguments() != null) {
			// Expects the arguments to carry a ShareCode under SHARE_CODE_OBJ, as
			// FragmentShareCodeCreate supplies; initActionClick reads it without a null check.
			mShareCodeObj = getArguments().getParcelable( SHARE_CODE_OBJ );
		}

	}

	@Override
	protected void refreshViewForLanguageChanged(Context newContext) {

	}

	@Override
	protected void onInitView() {
		super.onInitView();
		staticResUpdate( (TextView) mActivity.findViewById( ResourceIds.getId( mActivity, "textView9" ) ), "global_lib_share_code" );
		staticResUpdate( (TextView) mActivity.findViewById( ResourceIds.getId( mActivity, "textView11" ) ), "global_lib_share_img" );
		staticResUpdate( mCopyCode, "global_lib_share_copy" );
		staticResUpdate( mSaveImg, "global_lib_share_save" );

		initTitleView();
		initActionClick();
	}

	private void initActionClick() {
		mShowCode.setText(mShareCodeObj.getShareCode());
		// Glide loads asynchronously, so the image and shareCodeBitmap arrive some time after this
		// method returns.
		Glide.with(mActivity)
				.asBitmap()
				.load(mShareCodeObj.getImageUrl())
				.into(new CustomTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
						mShowImg.setImageBitmap(resource);
						shareCodeBitmap = resource;
					}

					@Override
					public void onLoadCleared(Drawable placeholder) {

					}
				});

		mCopyCode.setOnClickListener(new SafeOnClickListener( mActivity ) {
			@Override
			public void onSafeClick(View view) {
				ClipboardManager clipboard = (ClipboardManager) mActivity.
						getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies the displayed text, set from the ShareCode above, under the clip label
				// share_code.
				ClipData clip = ClipData.newPlainText("share_code", mShowCode.getText());
				if (clipboard != null) {
					clipboard.setPrimaryClip(clip);
				}
			}
		});
		mSaveImg.setOnClickListener(new SafeOnClickListener( mActivity ) {
			@Override
			public void onSafeClick(View view) {
				saveShareQrWithPermissionCheck();
			}
		});
	}

	private void initTitleView() {
		mHeaderView.setTitleText(ResourceIds.getString(mActivity,"global_lib_share_show_title"));
		// Only the right-hand close action is made visible, and the back callback below is empty,
		// so close is the header's one working action.
		mHeaderView.setRightVisibility(View.VISIBLE);
		mHeaderView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
			@Override
			public void clickNavBack() {

			}

			@Override
			public void clickNavClose() {
				// Both flags are set to true in the previous Bundle before it is handed to goBack.
				Bundle bundle = getPreviousBundle();
				bundle.putBoolean("user_center_need_refresh", true);
				bundle.putBoolean("isExitShareCode", true);
				goBack( bundle );
			}
		});
	}

	private void saveShareQr() {
		if (shareCodeBitmap != null) {
			boolean flag = ShareCodeImageUtil.createShareImage( mActivity, mShareCodeObj.getShareCode(), shareCodeBitmap );
			// The toast reports the boolean returned by ShareCodeImageUtil.createShareImage, which
			// receives the code text and the loaded bitmap.
			ToastUtils.showToast(flag ? ResourceIds.getString(mActivity,"global_lib_share_code_save_success") : ResourceIds.getString(mActivity,"global_lib_share_code_save_fail"));
		}
	}

	/**
	 * Android 10 以下先申请存储权限，授权后才保存分享图片
	 */
	private void saveShareQrWithPermissionCheck() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			LinkedHashMap<String, String> permissions = new LinkedHashMap<String, String>();
			permissions.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, ResourceIds.getString( mActivity, "global_lib_share_code_save_title" ));
			PermissionManager.PermissionResultListener mListener = new PermissionManager.PermissionResultListener() {

				@Override
				public void onPermissionResult(List<String> granted, List<String> denied, List<String> never_ask) {
					// Saving proceeds if anything was granted; with a single permission requested
					// that means this one, and denied or never-ask results do nothing here.
					if (granted.size() > 0) {
						saveShareQr();
					}
				}
			};
			// Three localised messages handed to PermissionManager alongside the permission map
			// and listener.
			String[] strings = new String[]{
					ResourceIds.getString( mActivity, "global_lib_share_code_save_permission" ),
					ResourceIds.getString( mActivity, "global_lib_share_code_save_permission_retry" ),
					ResourceIds.getString( mActivity, "global_lib_share_code_save_permission_denied" )
			};
			PermissionManager.enqueueRequest(mActivity, true, strings, permissions, mListener);

		} else {
			// From API 29 on the image is saved without any permission request.
			saveShareQr();
		}

	}

	@Override
	protected String getLayoutId() {
		return "global_fragment_share_show";
	}
}
