/*
 * Does the same lookup as the Google provider, but through the Huawei identifier client. Only the
 * all-zero ID triggers the fallback to the stored preference and then to a random UUID.
 */
package com.wellevia.global.core.moudle.adid;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.ads.identifier.AdvertisingIdClient;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.PreferenceUtil;

import java.util.UUID;

public final class HwAdIdProvider implements AdIdProvider {

    @Override
    public String getAdId(Context context) throws Exception {
        // Nothing in this method catches exceptions, so any exception from the client passes
        // straight to the caller.
        AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        Logger2.debug("-HwAdIdImpl-getAdIdSync : " + advertisingIdInfo.getId());
        if(advertisingIdInfo.getId().equals("00000000-0000-0000-0000-000000000000")) {
            String adId = PreferenceUtil.getString(context, "preference_param_advertising_id");
            Logger2.debug("-HwAdIdImpl-invalid ID, get from sp : " + adId);
            if(TextUtils.isEmpty(adId)) {
                adId = UUID.randomUUID().toString();
            }
            return adId;
        }
        return advertisingIdInfo.getId();
    }

}
