/*
 * Returns an advertising-ID source for a vendor type, falling back to AdIdProvider.DEFAULT when
 * the type is unknown, when the vendor's identifier library is absent, or when the provider cannot
 * be created. Both maps are filled once in the static block, and both are keyed by the AdIdType
 * constants.
 */
package com.wellevia.global.core.moudle.adid;

import com.wellevia.global.base.utils.Logger2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public final class AdIdManager {

    private static final Map<Integer, String> classNames = new HashMap<>(2);
    private static final Map<Integer, Class<? extends AdIdProvider>> providerClasses = new HashMap<>(2);

    static {
        classNames.put(AdIdType.GOOGLE, "com.google.android.gms.ads.identifier.AdvertisingIdClient");
        classNames.put(AdIdType.HW, "com.huawei.hms.ads.identifier.AdvertisingIdClient");

        providerClasses.put(AdIdType.GOOGLE, GoogleAdIdProvider.class);
        providerClasses.put(AdIdType.HW, HwAdIdProvider.class);
    }

    public static AdIdProvider getProvider(@AdIdType int type) {
        String typeName = classNames.get(type);
        Class<? extends AdIdProvider> cls = providerClasses.get(type);

        if (typeName == null || cls == null) {
            return AdIdProvider.DEFAULT;
        }
        // The vendor client class is probed by name first because each provider class refers to
        // it. When the library is missing, the caller gets DEFAULT and the provider class is never
        // instantiated.
        try {
            Class.forName(typeName);
        } catch (ClassNotFoundException e) {
            Logger2.error("-AdIdManager- dependencies not exist : " + e.getMessage());
            return AdIdProvider.DEFAULT;
        }
        try {
            return cls.newInstance();
        } catch (Exception e) {
            Logger2.error("-AdIdManager-newInstance error : " + e.getMessage());
            return AdIdProvider.DEFAULT;
        }
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface AdIdType{
        int GOOGLE = 0;
        int HW = 1;
    }

}
