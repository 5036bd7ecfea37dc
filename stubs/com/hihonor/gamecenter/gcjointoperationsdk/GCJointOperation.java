/*
 * Stand-in for the Honor game centre joint-operation SDK (Honor's repository, not Maven Central):
 * checks that the phone has the Honor account service (package com.hihonor.id) and, when it is
 * missing, opens its store page and waits for the install result, handed in through
 * dealInstallResult.
 */
package com.hihonor.gamecenter.gcjointoperationsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.hihonor.gamecenter.gcjointoperationsdk.bean.ApkDownloadInfoBean;
import com.hihonor.gamecenter.gcjointoperationsdk.listener.OnHonorServiceCheckListener;
import com.hihonor.gamecenter.gcjointoperationsdk.listener.OnHonorServiceInstallListener;

public class GCJointOperation {
    public static final String SERVICE_PACKAGE = "com.hihonor.id";
    public static final int INSTALL_REQUEST_CODE = 4001;
    public static final Companion Companion = new Companion();

    private static GCJointOperation instance;
    private OnHonorServiceInstallListener installListener;

    public static final class Companion {
        private Companion() {
        }

        public synchronized GCJointOperation get() {
            if (instance == null) {
                instance = new GCJointOperation();
            }
            return instance;
        }
    }

    public void updateHonorService(Activity activity, boolean showDialog, OnHonorServiceCheckListener listener) {
        try {
            activity.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
            listener.onSuccess(false, null);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onSuccess(true, new ApkDownloadInfoBean(SERVICE_PACKAGE));
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + SERVICE_PACKAGE)), INSTALL_REQUEST_CODE);
        }
    }

    public void setApkInstallNotify(OnHonorServiceInstallListener listener) {
        installListener = listener;
    }

    public void dealInstallResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != INSTALL_REQUEST_CODE || installListener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            installListener.onSuccess();
        } else if (resultCode == Activity.RESULT_CANCELED) {
            installListener.onCancel();
        } else {
            installListener.onError();
        }
    }

    public void release() {
        synchronized (Companion) {
            installListener = null;
            instance = null;
        }
    }
}
