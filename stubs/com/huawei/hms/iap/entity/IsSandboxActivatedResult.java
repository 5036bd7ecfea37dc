/* Stand-in for Huawei IAP (com.huawei.hms.iap.entity): the sandbox answer: no sandbox account here. */
package com.huawei.hms.iap.entity;

public class IsSandboxActivatedResult {
    public Boolean getIsSandboxUser() {
        return false;
    }

    public Boolean getIsSandboxApk() {
        return false;
    }

    public String getVersionFrMarket() {
        return "";
    }

    public String getVersionInApk() {
        return "";
    }
}
