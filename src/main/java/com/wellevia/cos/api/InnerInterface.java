/*
 * Groups two callback contracts: one delivers a DataCheckConfig, the other a CosConfig, each with
 * an error path.
 */
package com.wellevia.cos.api;

import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.datacheck.DataCheckConfig;

public interface InnerInterface {

    interface CheckConfigCallBack {
        void onSuccess(DataCheckConfig config);

        void onFail(int errCode, String msg);
    }

    interface TmpSrtCallback {

        void onSuccess(CosConfig config);

        void onFail(int errCode, String msg);
    }
}
