package com.wellevia.global.core.net.observer;

import com.wellevia.global.core.bean.GetConfigBean;

/**
 * Told when the role-login record alarm has been scheduled from the config.
 */
public interface RoleLoginCallback {

    /**
     * Gets the config bean the record alarm was scheduled from.
     */
    void onRecordScheduled(GetConfigBean data);
}
