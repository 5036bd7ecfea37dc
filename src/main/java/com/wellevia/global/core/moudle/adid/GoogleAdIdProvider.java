/*
 * Reads the ID from the Google identifier client. When that ID is empty or all zeros, it falls
 * back to the value stored under preference_param_advertising_id, or to a new random UUID if
 * nothing is stored there.
 */
package com.wellevia.global.core.moudle.adid;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.PreferenceUtil;

import java.util.UUID;

public final class GoogleAdIdProvider implements AdIdProvider {

    @Override
    public String getAdId(Context context) throws Exception {

        AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        Logger2.debug("-GoogleAdIdImpl-getAdIdSync : " + advertisingIdInfo.getId());
        if (advertisingIdInfo.getId().equals("00000000-0000-0000-0000-000000000000") || TextUtils.isEmpty(advertisingIdInfo.getId())) {
            String adId = PreferenceUtil.getString(context, "preference_param_advertising_id");
            Logger2.debug("-GoogleAdIdImpl-invalid ID, get from sp : " + adId);
            if (TextUtils.isEmpty(adId)) {
                // Nothing here stores the UUID, so each call that reaches this line returns a
                // different value.
                adId = UUID.randomUUID().toString();
            }
            return adId;
        }
        return advertisingIdInfo.getId();
    }

}
