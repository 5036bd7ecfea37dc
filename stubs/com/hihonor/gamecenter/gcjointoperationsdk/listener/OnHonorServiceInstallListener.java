/* Stand-in for the Honor game centre SDK's service install listener. */
package com.hihonor.gamecenter.gcjointoperationsdk.listener;

public interface OnHonorServiceInstallListener {
    void onSuccess();

    void onError();

    void onCancel();
}
