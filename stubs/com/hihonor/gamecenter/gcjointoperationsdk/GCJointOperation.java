/*
 * Stand-in for Honor's game-centre joint-operation SDK (Honor's own repository, not on Maven
 * Central), a device vendor's service: keeps its settings and the application it was started for;
 * checks that the phone has the Honor account service (package com.hihonor.id) and, when it is
 * missing, opens its store page and waits for the install result, handed in through
 * dealInstallResult.
 */
package com.hihonor.gamecenter.gcjointoperationsdk;

import android.app.Activity;
import android.app.Application;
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

    private final boolean log;
    private final int retryCount;
    private final long retryDelayMillis;
    private Application application;
    private OnHonorServiceInstallListener installListener;

    GCJointOperation(boolean log, int retryCount, long retryDelayMillis) {
        this.log = log;
        this.retryCount = retryCount;
        this.retryDelayMillis = retryDelayMillis;
    }

    public void init(Application application) {
        this.application = application;
        if (log) {
            System.out.println("GCJointOperation init " + application.getPackageName()
                    + " retry " + retryCount + "x" + retryDelayMillis + "ms");
        }
    }

    public boolean isInitialized() {
        return application != null;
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
            if (instance == this) {
                instance = null;
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Builder builder() {
            return new Builder();
        }

        /** The instance built last, else one with the default settings. */
        public synchronized GCJointOperation get() {
            if (instance == null) {
                instance = new GCJointOperation(false, 0, 0L);
            }
            return instance;
        }
    }

    public static final class Builder {
        private boolean log;
        private int retryCount;
        private long retryDelayMillis;

        public Builder enableLog(boolean log) {
            this.log = log;
            return this;
        }

        public Builder retry(int count, long delayMillis) {
            this.retryCount = count;
            this.retryDelayMillis = delayMillis;
            return this;
        }

        public GCJointOperation build() {
            synchronized (Companion) {
                instance = new GCJointOperation(log, retryCount, retryDelayMillis);
                return instance;
            }
        }
    }
}
