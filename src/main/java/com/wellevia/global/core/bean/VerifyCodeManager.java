/*
 * Keeps the send times for email and SMS verification codes, plus the phone number last used for
 * SMS, and reports whether enough time has passed to send again. The checks compute elapsed
 * milliseconds as System.nanoTime minus the stored stamp, so callers must record stamps with
 * System.nanoTime for the result to mean time elapsed.
 */
package com.wellevia.global.core.bean;

import android.text.TextUtils;

public class VerifyCodeManager {

    private long emailSendTimeStamp;
    private long smsSendTimeStamp;
    private String lastPhoneNumber;

    @Override
    public String toString() {
        return "VerifyCodeManager{emailSendTimeStamp=" + emailSendTimeStamp +
                ", smsSendTimeStamp=" + smsSendTimeStamp +
                ", lastPhoneNumber='" + lastPhoneNumber + "'}";
    }

    public long getEmailSendTimeStamp() {
        return emailSendTimeStamp;
    }

    public String getLastPhoneNumber() {
        return lastPhoneNumber;
    }

    public long getSmsSendTimeStamp() {
        return smsSendTimeStamp;
    }

    public void setEmailSendTimeStamp(long vcEmailSessionTimeStamp) {
        this.emailSendTimeStamp = vcEmailSessionTimeStamp;
    }

    public void setLastPhoneNumber(String lastPhoneNumber) {
        this.lastPhoneNumber = lastPhoneNumber;
    }

    public void setSmsSendTimeStamp(long vcSmsSessionTimeStamp) {
        this.smsSendTimeStamp = vcSmsSessionTimeStamp;
    }

    public void setSmsSendTimeStamp(long vcSmsSessionTimeStamp, String lastPhoneNumber) {
        this.smsSendTimeStamp = vcSmsSessionTimeStamp;
        this.lastPhoneNumber = lastPhoneNumber;
    }

    public boolean checkMaxInterValEmailVc() {
        return checkMaxInterValEmailVc( 1000 * 60);
    }

    public boolean checkMaxInterValEmailVc( long maxInterval) {
        // Example: a stamp taken 90,000,000,000 ns ago gives 90,000 ms, which passes the default
        // limit of 60,000 ms.
        long sessionId = (System.nanoTime() - emailSendTimeStamp) / 1000000L;
        return sessionId >= maxInterval;
    }
    
    public boolean checkMaxInterValSms(String lastPhoneNumber) {
        return checkMaxInterValSms( 1000 * 60, lastPhoneNumber);
    }

    /**
     * An empty phone number, or one that differs from the last SMS number (including when none was
     * stored), passes at once; only a repeat send to the same number must wait out the interval.
     */
    public boolean checkMaxInterValSms( long maxInterVal, String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)){
            return true;
        }
        if (!phoneNumber.equals(lastPhoneNumber)){
            return true;
        }
        long sessionId = (System.nanoTime() - smsSendTimeStamp) / 1000000L;
        return sessionId >= maxInterVal;
    }
}
