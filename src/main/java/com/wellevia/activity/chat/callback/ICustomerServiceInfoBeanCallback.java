/*
 * Callback that reports either a failure code and message or the fetched WMKefuServiceInfo.
 */
package com.wellevia.activity.chat.callback;

import com.wanmei.vipimsdk.WMKefuServiceInfo;

public interface ICustomerServiceInfoBeanCallback {
    void onFail(int code, String msg);

    void onSuccess(WMKefuServiceInfo roleServiceInfo);
}
