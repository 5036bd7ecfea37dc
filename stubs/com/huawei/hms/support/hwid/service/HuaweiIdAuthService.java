/* Stand-in for the Huawei ID service interface, whose presence marks the Huawei account kit. */
package com.huawei.hms.support.hwid.service;

public interface HuaweiIdAuthService {
}
