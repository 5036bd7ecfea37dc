/*
 * Builds the request signature from an app key and the parameter map; GCodeManager calls it after
 * adding its general parameters and before adding the sign.
 */
package com.wellevia.component.gcode.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.wellevia.component.gcode.Constants;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 验签
 */

public class SignUtil {

    /**
     * 签名，将所有参数名称按照字母升序排列，组成类似aKey=aValue&bKey=bValue样式的字符串；
     * 取appKey的第2-3、8-12、16-18、26-31位共16位作为密钥，
     * 密钥拼接参数串后做SHA-256，再Base64编码
     *
     * @param appKey 应用密钥
     * @param map 请求参数集合
     * @return 签名，参数为空时返回null
     */
    public static String sign(String appKey, Map<String, String> map) {
        String encryptStr = null;
        // A null or empty map returns null; an empty appKey also returns null after logging.
        if (null == map || map.isEmpty()) {
            return encryptStr;
        }
        if (TextUtils.isEmpty(appKey)) {
            GLog.error(Constants.LOG_TAG, "appKey can't be null!");
            return encryptStr;
        }
        List<String> keys = new ArrayList<>(map.keySet());
        // Keys sort by String order, so uppercase comes before lowercase: appId=1, os=2 and Zone=3
        // give "Zone=3&appId=1&os=2". A null value is appended as "null".
        Collections.sort(keys);
        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            if (builder.length() > 0) {
                builder.append("&");
            }
            builder.append(key).append("=").append(map.get(key));
        }

        GLog.debugTagged(Constants.LOG_TAG, "SingUtil srcStr=" + builder);
        // Takes 2+5+3+6 = 16 characters at indices 1-2, 7-11, 15-17 and 25-30; appKey needs at
        // least 31 characters or substring throws StringIndexOutOfBoundsException.
        String secretKey = appKey.substring(1, 3) + appKey.substring(7, 12)
                + appKey.substring(15, 18) + appKey.substring(25, 31);
        byte[] encrypt = new byte[0];
        try {
            // If SHA-256 is unavailable the hash stays empty and the result is "".
            encrypt = sha256(secretKey + builder.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            encryptStr = new String(Base64.encode(encrypt, Base64.NO_WRAP), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encryptStr;
    }

    private static byte[] sha256(String str) throws NoSuchAlgorithmException {
        MessageDigest messageDigest;
        messageDigest = MessageDigest.getInstance("SHA-256");
        // getBytes uses the platform default charset.
        messageDigest.update(str.getBytes());
        return messageDigest.digest();
    }

}
