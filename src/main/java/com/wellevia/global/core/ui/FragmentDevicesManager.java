/*
 * Lists the account's devices and lets the user remove them, in one of two modes chosen by the
 * SHARE_CODE_MANAGER argument. In device mode the list comes from UserApi.getDeviceList and
 * tapping a row calls checkAccountNdid. In share-code mode the list comes from getDeviceListV2,
 * tapping calls disableNdid, and two extra buttons show or revoke the share code. Loads replace
 * mDevices with the sorted response and hand it to the adapter, and deletions remove the row by
 * finding the captured device again. Both end in refreshHint, which picks the hint text and empty
 * image from the adapter's item count.
 */
package com.wellevia.global.core.ui;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.ClickGuard;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.core.adapter.DeviceAdapter;
import com.wellevia.global.core.bean.DeviceBean;
import com.wellevia.global.core.bean.DeviceList;
import com.wellevia.global.core.bean.ShareCode;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.net.observer.base.ResponseObserver;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 设备管理类
 */
public class FragmentDevicesManager extends BaseLanguageFragment {

    private static final String TAG = "FragmentDevicesManager---";

    @ViewMapping(str_ID = "rv_devices_list", type = "id")
    private RecyclerView mRecyclerView;              // 设备列表
    @ViewMapping(str_ID = "device_sdkHeadTitleView", type = "id")
    private SdkHeadTitleView mSdkHeadTitleView;      // 自定义头部View
    @ViewMapping(str_ID = "global_manager_hint", type = "id")
    private TextView mTvManagerHint;                 // 提示语

    /**
     * Its referenced ids are set in onInitView to the show and invalidate buttons, so one
     * visibility call shows or hides both.
     */
    @ViewMapping(str_ID = "global_group", type = "id")
    private Group mGroup;
    @ViewMapping(str_ID = "global_show_share_code", type = "id")
    private Button mBtnShowShareCode;
    @ViewMapping(str_ID = "global_share_code_invalidate", type = "id")
    private Button mBtnInvalidateShareCode;

    @ViewMapping(str_ID = "rt_sdk_version", type = "id")
    private TextView mSdkVersionTextView;

    /**
     * Mapped to the same view id as mBtnInvalidateShareCode; the revoke dialog listener is
     * attached through this field.
     */
    @ViewMapping(str_ID = "global_share_code_invalidate", type = "id")
    private Button mShareCodeInvalidate;
    /**
     * Made visible only in share-code mode when the list is empty, and hidden whenever the list
     * has items.
     */
    @ViewMapping(str_ID = "global_lib_image_share_login_empty", type = "id")
    private ImageView mShareCodeDeviceEmpty; // 共享码设备为空时的图片

    public static final String SHARE_CODE_MANAGER = "share_code_manager"; // 分享码管理的标识
    /**
     * Set once from the arguments in onInitData; the title, the button group, the list source, the
     * row action and the hint text all branch on it.
     */
    private boolean isShareCodeManager = false; // 是否是分享码管理

    /**
     * Replaced as a whole by each successful load. Deletions find devices in it by equality rather
     * than by click position.
     */
    private List<DeviceBean> mDevices = new ArrayList<>();// 当前设备列表
    private DeviceAdapter mDeviceAdapter;
    private UserInfo mUserInfo;

    /**
     * CLICK_TIMES and DURATION are the two limits handed to ClickGuard.check, which gates the
     * copy-ID action on the version label.
     */
    private static final int CLICK_TIMES = 10;
    private static final long DURATION = 2000;
    private static final String SDK_VERSION_PREFIX = "v";

    @Override
    protected void onInitData() {
        // Captured once here. Every later request takes uid and token from this snapshot instead
        // of reading the session again.
        mUserInfo = SdkSessionManager.getInstance().getUserInfo();
        if (getArguments() != null) {
            // A missing key reads as false, so absent arguments, or arguments without the key,
            // select device mode.
            isShareCodeManager = getArguments().getBoolean(SHARE_CODE_MANAGER);
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();

        staticResUpdate(mBtnShowShareCode, "global_lib_share_code_show");
        staticResUpdate(mBtnInvalidateShareCode, "global_lib_share_code_invalidate");
        // Must run before the visibility calls below, because a Group only affects the views it
        // references.
        mGroup.setReferencedIds(new int[]{mBtnShowShareCode.getId(), mBtnInvalidateShareCode.getId()});
        if (isShareCodeManager) {
            mGroup.setVisibility(View.VISIBLE);
        } else {
            mGroup.setVisibility(View.GONE);
            // 出现设备管理页面
            RecordProvider.getSdkRecordWriter().recordOpenDeviceView();
        }

        // Header and share-code listeners are set up before initRecycleView, which starts the list
        // request.
        initHeaderView();
        initShareCodeCode();
        initRecycleView();

        // The label is "v" followed by a fixed string, not a value read at runtime.
        mSdkVersionTextView.setText(SDK_VERSION_PREFIX + "3.0.0");
        mSdkVersionTextView.setOnClickListener(v -> {
            // The copy runs only when ClickGuard.check, given 10 and 2000, reports true for this
            // tap.
            if (ClickGuard.check(CLICK_TIMES, DURATION)) {
                copyIDToClipboard();
            }
        });
    }

    /**
     * 将设备ID复制到剪切板
     */
    private void copyIDToClipboard() {
        // getSystemService can return null. In that case nothing is copied and no toast appears.
        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        String id = DeviceUtil.getUniqueId(mActivity);
        ClipData clipData = ClipData.newPlainText("ID", id);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clipData);
            // The toast shows "ndid:" followed by the copied id.
            ToastUtils.show(String.format("%s:%s","ndid",id));
        }
    }

    /**
     * 初始化标题
     */
    private void initHeaderView() {
        String title;
        if (isShareCodeManager) {
            // 共享码管理页面
            title = ResourceIds.getString(mActivity, "global_lib_share_code_manager");
        } else {
            // 设备管理页面
            title = ResourceIds.getString(mActivity, "global_lib_center_device_manager");
        }
        mSdkHeadTitleView.setTitleText(title);
        // Only back is wired, and it calls goBack; the close callback is empty, so close taps do
        // nothing here.
        mSdkHeadTitleView.setLeftVisibility(View.VISIBLE);
        mSdkHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBack();
            }

            @Override
            public void clickNavClose() {

            }
        });
    }

    /**
     * 初始化分享码操作
     */
    private void initShareCodeCode() {

        // Opens a confirmation dialog. OK revokes the token for the current uid; the cancel button
        // has a null listener, so it only dismisses the dialog.
        mShareCodeInvalidate.setOnClickListener(v -> {

            AlertDialog ad = new AlertDialog.Builder(mActivity)
                    .setMessage(ResourceIds.getString(mActivity, "global_lib_share_code_invalidate_hint"))
                    .setPositiveButton(ResourceIds.getString(mActivity, "global_lib_alert_ok"), (dialog, which) -> UserApi.revokeToken(mActivity, mUserInfo.getUid(), mUserInfo.getToken(), new ResponseObserver<Object>(mActivity) {
                        @Override
                        protected String setTag() {
                            return FragmentDevicesManager.this.toString();
                        }

                        @Override
                        protected void onSuccess(Object data) {

                            // The flags are returned to the previous page in its own bundle:
                            // isExitShareCode is false and user_center_need_refresh is true.
                            Bundle args = getPreviousBundle();
                            args.putBoolean("isExitShareCode", false);
                            args.putBoolean("user_center_need_refresh", true);
                            goBack(args);

                            // The success record is written after goBack has been called.
                            RecordProvider.getSdkRecordWriter().recordInvalidateShareCode("success");
                        }

                        @Override
                        protected void onError(int code, String errorMsg) {
                            Logger2.error("---UIObserver---   code : " + code + " errorMsg : " + errorMsg);
                            // Only code -1 shows a toast, but every failure records "failed".
                            if (code == -1) {
                                ToastUtils.show(ResourceIds.getString(mActivity, "global_lib_net_error_hint"));
                            }
                            RecordProvider.getSdkRecordWriter().recordInvalidateShareCode("failed");
                        }
                    })).setNegativeButton(ResourceIds.getString(mActivity, "global_lib_cancel"), null).create();
            ad.show();
        });

        mBtnShowShareCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches the current share code, then opens FragmentShareCodeShow with it stored
                // under SHARE_CODE_OBJ in the previous page's bundle.
                UserApi.getShareCode(mActivity, mUserInfo.getUid(), mUserInfo.getToken(), new ResponseObserver<ShareCode>(mActivity) {
                    @Override
                    protected String setTag() {
                        return mActivity.toString();
                    }

                    @Override
                    protected void onSuccess(ShareCode shareCode) {
                        // A null share code is ignored and the page stays as it is.
                        if (null != shareCode) {
                            Bundle args = getPreviousBundle();
                            args.putParcelable("SHARE_CODE_OBJ", shareCode);
                            switchFragment(FragmentShareCodeShow.class, args);
                        }
                    }

                    @Override
                    protected void onError(int code, String errorMsg) {
                        Logger2.error("---UIObserver---   code : " + code + " errorMsg : " + errorMsg);
                        if (code == -1) {
                            ToastUtils.show(ResourceIds.getString(mActivity, "global_lib_net_error_hint"));
                        }

                    }
                });
            }
        });
    }

    private void initRecycleView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Row taps are routed by mode. The position is the adapter position at the moment of the
        // tap.
        mDeviceAdapter = new DeviceAdapter(mActivity, mDevices, new DeviceAdapter.OnDeviceClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (isShareCodeManager) {
                    deleteDeviceShareByDevice(position);
                } else {
                    deleteDevice(position);
                }
            }
        });
        mRecyclerView.setAdapter(mDeviceAdapter);
        // Starts the mode's list request. refreshHint is not called until a load or a deletion
        // succeeds.
        if (isShareCodeManager) {
            getShareCodeDevice();
        } else {
            getDevicesDate();
        }

    }

    /**
     * 获取分享码设备列表
     */
    private void getShareCodeDevice() {
        UserApi.getDeviceListV2(mActivity, mUserInfo.getUid(), mUserInfo.getToken(), new ResponseObserver<DeviceList>(mActivity) {
            @Override
            protected String setTag() {
                return mActivity.toString();
            }

            @Override
            protected void onSuccess(DeviceList response) {
                Logger2.info(TAG + response);
                // Sorts in place by DeviceBean's natural ordering, which the call requires
                // DeviceBean to provide. The same list object then becomes mDevices and is passed
                // to the adapter.
                Collections.sort(response.getDevices());
                mDevices = response.getDevices();
                mDeviceAdapter.setDevices(mDevices);
                // Redraws every row, since the whole list was replaced.
                mDeviceAdapter.notifyDataSetChanged();

                refreshHint();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                Logger2.error("---UIObserver---   code : " + code + " errorMsg : " + errorMsg);
                if (code == -1) {
                    ToastUtils.show(ResourceIds.getString(mActivity, "global_lib_net_error_hint"));
                }
            }
        });
    }


    /**
     * 删除设备
     *
     * @param position 设备位置
     */
    private void deleteDevice(final int position) {

        // The device is captured at click time and used both for the request and for the success
        // handling.
        final DeviceBean device = mDevices.get(position);
        // Arguments go in the order token, ndid, uid here, unlike the other UserApi calls in this
        // class, which take uid before token.
        UserApi.checkAccountNdid(mActivity, mUserInfo.getToken(), device.getNdid(), mUserInfo.getUid(), new ResponseObserver<Object>(mActivity) {
            @Override
            protected void onSuccess(Object data) {
                RecordProvider.getSdkRecordWriter().recordClickDeleteDeviceButton("success");
                Logger2.info("---UIObserver---   删除" + device);
                ToastUtils.show(String.format(ResourceIds.getString(mActivity, "global_lib_delete_device_hint"), device.getDeviceName()));
                // The index is looked up again because positions can shift before the response
                // arrives. Example: a tap at position 2, then an earlier row is removed first, so
                // the device now sits at 1 and indexOf returns 1. If the device is no longer in
                // the list, indexOf returns -1, no row is removed, and the hint is still
                // refreshed.
                int index = mDevices.indexOf(device);
                if (index >= 0) {
                    mDeviceAdapter.removeDevice(index);
                }

                refreshHint();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                RecordProvider.getSdkRecordWriter().recordClickDeleteDeviceButton("failed");
                if (code == -1) {
                    ToastUtils.show(ResourceIds.getString(mActivity, "global_lib_net_error_hint"));
                }
                Logger2.error(TAG + "删除设备失败：" + errorMsg);
            }

            @Override
            protected String setTag() {
                return FragmentDevicesManager.this.toString();
            }
        });
    }

    /**
     * 删除设备分享码
     *
     * @param position 设备下标
     */
    private void deleteDeviceShareByDevice(final int position) {
        final DeviceBean device = mDevices.get(position);
        // In share-code mode this disables the device's ndid, with arguments in the order uid,
        // token, ndid.
        UserApi.disableNdid(mActivity, mUserInfo.getUid(), mUserInfo.getToken(), device.getNdid(), new ResponseObserver<Object>(mActivity) {
            @Override
            protected void onSuccess(Object data) {
                Logger2.info("---UIObserver---   删除" + device);
                // The record carries the device name, last login time and OS type as strings, plus
                // the ndid. The failure record below sends the same fields.
                RecordProvider.getSdkRecordWriter().recordDisableDeviceShareCode("success", device.getDeviceName(), String.valueOf(device.getLastLoginTime()), String.valueOf(device.getOsType()), device.getNdid());
                int index = mDevices.indexOf(device);
                // Same index check as deleteDevice, so a stale or missing device removes nothing.
                if (index >= 0) {
                    mDeviceAdapter.removeDevice(index);
                }

                refreshHint();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                if (code == -1) {
                    ToastUtils.show(ResourceIds.getString(mActivity, "global_lib_net_error_hint"));
                }
                Logger2.error(TAG + "删除分享码设备失败：" + errorMsg);
                RecordProvider.getSdkRecordWriter().recordDisableDeviceShareCode("failed", device.getDeviceName(), String.valueOf(device.getLastLoginTime()), String.valueOf(device.getOsType()), device.getNdid());
            }

            @Override
            protected String setTag() {
                return FragmentDevicesManager.this.toString();
            }
        });
    }

    /**
     * 刷新提示
     */
    private void refreshHint() {
        // Four cases. In share-code mode with 0 items, it shows the share empty hint and the empty
        // image. In device mode with 0 items, it shows the device empty hint and leaves the
        // image's visibility unchanged. Any nonzero count hides the image and shows the normal
        // hint for the mode.
        if (mDeviceAdapter.getItemCount() == 0) {
            if (isShareCodeManager) {
                mTvManagerHint.setText(ResourceIds.getString(mActivity, "global_lib_share_code_manager_empty_hint"));
                mShareCodeDeviceEmpty.setVisibility(View.VISIBLE);
            } else {
                mTvManagerHint.setText(ResourceIds.getString(mActivity, "global_lib_device_empty_hint"));
            }
        } else {
            mShareCodeDeviceEmpty.setVisibility(View.GONE);
            if (isShareCodeManager) {
                mTvManagerHint.setText(ResourceIds.getString(mActivity, "global_lib_share_code_manager_hint"));
            } else {
                mTvManagerHint.setText(ResourceIds.getString(mActivity, "global_lib_device_hint"));
            }
        }
    }

    /**
     * 获取设备数据
     */
    private void getDevicesDate() {
        // The device-mode load. Success is handled exactly like getShareCodeDevice: sort, replace
        // mDevices, notify and refresh the hint.
        UserApi.getDeviceList(mActivity, mUserInfo.getUid(), mUserInfo.getToken(), new ResponseObserver<DeviceList>(mActivity) {
            @Override
            protected String setTag() {
                return FragmentDevicesManager.this.toString();
            }

            @Override
            protected void onSuccess(DeviceList response) {
                Logger2.info(TAG + response);
                Collections.sort(response.getDevices());
                mDevices = response.getDevices();
                mDeviceAdapter.setDevices(mDevices);
                mDeviceAdapter.notifyDataSetChanged();

                refreshHint();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                // Only a fixed message is logged here; code and errorMsg are used just to decide
                // on the -1 toast.
                Logger2.error(TAG + "getDevices error");
                if (code == -1) {
                    ToastUtils.show(ResourceIds.getString(mActivity, "global_lib_net_error_hint"));
                }
            }
        });
    }


    @Override
    protected String getLayoutId() {
        return "global_fragment_devices_manager";
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }
}
