/*
 * Stand-in for Honor's game-centre joint-operation SDK (Honor's own repository, not on Maven
 * Central), a device vendor's service: keeps its settings and the application it was started for.
 */
package com.hihonor.gamecenter.gcjointoperationsdk;

import android.app.Application;

public class GCJointOperation {

    public static final Companion Companion = new Companion();

    private final boolean log;
    private final int retryCount;
    private final long retryDelayMillis;
    private Application application;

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

    public static final class Companion {
        public Builder builder() {
            return new Builder();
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
            return new GCJointOperation(log, retryCount, retryDelayMillis);
        }
    }
}
