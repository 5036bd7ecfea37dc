/*
 * Builds request parameter maps and signs them: signParams hashes the values in key order plus the
 * channel id with MD5 and stores the digest under "sign".
 */
package com.wellevia.activity.net;

import com.wellevia.activity.manager.SdkEnvironment;
import com.wellevia.activity.utils.HashUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签名算法
 */
public class SignUtils {
    public static Map<String, String> createBaseUrlParams(String testNetUrl) {
        Map<String, String> params = new HashMap<>();
        params.put("change_base_url",testNetUrl);
        return params;
    }

    /**
     * Mutates and returns the same map. Only values enter the hash, with null counted as empty;
     * for {b=2, a=1} the base is "12" followed by the channel id. An existing "sign" entry is
     * hashed as well.
     */
    public static Map<String,String> signParams(Map<String,String> params) {
        List<String> paramNames = new ArrayList<>(params.keySet());
        Collections.sort(paramNames, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });

        StringBuilder base = new StringBuilder();
        for (String paramName : paramNames) {
            base.append(params.get(paramName) == null ? "" : params.get(paramName));
        }
        base.append(SdkEnvironment.getInstance().getChannelId());
        String sign = HashUtils.md5(base.toString());
        params.put("sign",sign);

        return params;
    }

}
