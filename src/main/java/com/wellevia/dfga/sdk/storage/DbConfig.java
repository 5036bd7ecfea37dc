/*
 * Holds the event-storage size limit, which EventStorage.init may override, and the entity classes
 * DbHelper creates tables for.
 */
package com.wellevia.dfga.sdk.storage;

import com.wellevia.dfga.sdk.bean.DeviceInfo;
import com.wellevia.dfga.sdk.bean.Event;
import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

public final class DbConfig extends OrmLiteConfigUtil {

    static long maxStorageSize = 5000;

    static final Class<?>[] entityClasses = new Class<?>[]{DeviceInfo.class, Event.class};

}
