/* Stand-in for the Honor game centre SDK's service check listener. */
package com.hihonor.gamecenter.gcjointoperationsdk.listener;

import com.hihonor.gamecenter.gcjointoperationsdk.bean.ApkDownloadInfoBean;

public interface OnHonorServiceCheckListener {
    void onSuccess(boolean needUpdate, ApkDownloadInfoBean apkDownloadInfoBean);

    void onFail(String errMsg);
}
