/*
 * Selects where the OAID comes from; passed to DeviceUtils.setOAIDSource.
 */
package com.wellevia.framework.base.device;

/**
 * Description: oaid的来源
 */
public enum OAIDSourceType {
    MIIT,
    MANUFACTURER,
}
