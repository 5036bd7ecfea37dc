/*
 * Builds the signed form-parameter maps for the order and receipt endpoints. Each builder fills a
 * HashMap with the app id from SdkConfig, device info JSON, fields specific to the request and a
 * millisecond timestamp, then passes the map to sign and stores the result under sign. Signing
 * sorts entries by key, joins the non-empty ones as key=value with &, and signs that text with
 * SHA1WithRSA using the Base64 PKCS#8 key from SdkConfig. The sign entry is put last, so it is
 * never part of what is signed.
 */
package com.wellevia.gateway.core.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.android.billingclient.api.Purchase;
import com.gaa.sdk.iap.PurchaseData;
import com.wellevia.gateway.core.SdkConfig;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.SubmitParams;
import com.wellevia.gateway.core.util.DeviceInfoUtil;
import com.wellevia.gateway.core.util.LogUtil2;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetworkParamsUtil {

    /**
     * Returns the Base64 signature, or an empty string when the private key is empty or any step
     * of key parsing or signing throws; the builders still send the map, with an empty sign.
     */
    private static String sign(Map<String, String> map) {
        // 排序
        List<Map.Entry<String, String>> list = new ArrayList<>(map.entrySet());
        // Sorting by key makes the signed text independent of HashMap order; String.compareTo puts
        // uppercase before lowercase.
        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return o1.getKey().compareTo(o2.getKey());
            }
        });
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> mapping : list) {
            String val = "";
            // Null and empty values drop out together with their key, so {b=2, a=1, c=} joins to
            // a=1&b=2&.
            if (mapping.getValue() != null && !"".equalsIgnoreCase(mapping.getValue())) {
                val = mapping.getKey() + "=" + mapping.getValue() + "&";
            }
            sb.append(val);
        }
        String tempSign = sb.toString();
        // Cuts the trailing &, giving a=1&b=2; every builder puts a non-empty appId first, so the
        // joined text is never empty.
        String sign = tempSign.substring(0, tempSign.length() - 1);
        try {
            if (TextUtils.isEmpty(SdkConfig.getInstance().getPrivateKey())) {
                LogUtil2.error("NetworkParamsUtil---privateKey is empry.");
                return "";
            }
            // The key must be Base64 of raw PKCS#8 bytes; a PEM header line fails decoding and
            // yields an empty sign.
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(SdkConfig.getInstance().getPrivateKey(), Base64.NO_WRAP));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);
            // 用私钥对信息生成数字签名
            java.security.Signature signature = java.security.Signature.getInstance("SHA1WithRSA");
            signature.initSign(priKey);
            // The text is signed as UTF-8, so a verifier has to rebuild it with the same sorting,
            // empty-value rule and encoding.
            signature.update(sign.getBytes("utf-8"));
            byte[] signed = signature.sign();
            String signVal = new String(Base64.encode(signed, Base64.NO_WRAP), Charset.forName("UTF-8"));
            return signVal;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds the OneStore receipt submission: the purchase JSON and its store signature go under
     * receipt and receiptSignature, and a non-empty developer payload is sent as orderId;
     * otherwise the orderId key is absent.
     */
    public static HashMap<String, String> buildPurchaseParams(Context context, PurchaseData purchase) {
        HashMap<String, String> params = new HashMap<>(8);
        params.put("appId", SdkConfig.getInstance().getPayType() + "");
        params.put("deviceInfo", DeviceInfoUtil.buildDeviceInfo(context).toJson());
        if (!TextUtils.isEmpty(purchase.getDeveloperPayload())) {
            params.put("orderId", purchase.getDeveloperPayload());
        }
        params.put("receipt", purchase.getOriginalJson());
        params.put("receiptSignature", purchase.getSignature());
        params.put("timestamp", System.currentTimeMillis() + "");
        String sign = sign(params);
        params.put("sign", sign);
        return params;
    }

    /**
     * Builds the googlepay receipt submission: the caller supplies the order id, which is sent
     * only when non-empty, and the SubmitParams go as JSON under submitParams.
     */
    public static HashMap<String, String> buildSubmitParams(Context context, SubmitParams data, String orderId, Purchase purchase) {
        HashMap<String, String> params = new HashMap<>(8);
        params.put("appId", SdkConfig.getInstance().getPayType() + "");
        params.put("deviceInfo", DeviceInfoUtil.buildDeviceInfo(context).toJson());
        if (!TextUtils.isEmpty(orderId)) {
            params.put("orderId", orderId);
        }
        params.put("submitParams", data.toJson());
        params.put("receipt", purchase.getOriginalJson());
        params.put("receiptSignature", purchase.getSignature());
        params.put("timestamp", System.currentTimeMillis() + "");
        String sign = sign(params);
        params.put("sign", sign);
        return params;
    }

    /**
     * Sends the product price as both money and order amount and its currency as both money and
     * order currency, with the quantity fixed at 1.
     */
    public static HashMap<String, String> buildOneStoreOrderParams(Context context, String userId, String userName, String level,
                                                                   String notifyUrl, Product product) {
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", SdkConfig.getInstance().getPayType() + "");
        params.put("accountName", "Onestore-test");
        params.put("appOrderId", userId);
        // 玩家id
        params.put("appUserId", userName);
        params.put("deviceInfo", DeviceInfoUtil.buildDeviceInfo(context).toJson());
        // 商品金额
        params.put("moneyAmount", product.getPrice());
        params.put("orderAmount", product.getPrice());
        // 购买的商品数量
        params.put("productQuantity", "1");
        params.put("productName", product.getTitle());
        params.put("productInfo", product.getDesc());
        params.put("appExtraInfo", "developer_payload_params");
        // 支付的回调通知地址
        params.put("asyncNotifyUrl", notifyUrl);
        params.put("packageName", context.getPackageName());
        // 商品id
        params.put("productId", product.getProductId());
        params.put("productType", "0");
        params.put("moneyCurrency", product.getCurrency());
        params.put("orderCurrency", product.getCurrency());
        params.put("userIp", "10.2.44.13");
        params.put("timestamp", System.currentTimeMillis() + "");
        String sign = sign(params);
        params.put("sign", sign);
        return params;
    }


    /**
     * Has the same fields as the OneStore order plus asyncRefundNotifyUrl and googlepayPublicKey;
     * either one joins the signed text only when non-empty.
     */
    public static HashMap<String, String> buildGooglePayOrderParams(Context context, String userId, String userName, String publicKey,
                                                                    String notifyUrl, String refundNotifyUrl, Product product) {
        HashMap<String, String> params = new HashMap<>(21);
        params.put("appId", SdkConfig.getInstance().getPayType() + "");
        params.put("accountName", "GooglepayTest");
        params.put("appOrderId", userId);
        // 玩家id
        params.put("appUserId", userName);
        params.put("deviceInfo", DeviceInfoUtil.buildDeviceInfo(context).toJson());
        // 商品金额
        params.put("moneyAmount", product.getPrice());
        params.put("orderAmount", product.getPrice());
        // 购买的商品数量
        params.put("productQuantity", "1");
        params.put("productName", product.getTitle());
        params.put("productInfo", product.getDesc());
        params.put("appExtraInfo", "developer_payload_params");
        // 支付的回调通知地址
        params.put("asyncNotifyUrl", notifyUrl);
        params.put("asyncRefundNotifyUrl", refundNotifyUrl);
        params.put("packageName", context.getPackageName());
        // 商品id
        params.put("productId", product.getProductId());
        params.put("productType", "0");
        params.put("moneyCurrency", product.getCurrency());
        params.put("orderCurrency", product.getCurrency());
        params.put("userIp", "10.2.44.13");
        params.put("timestamp", System.currentTimeMillis() + "");
        // google publicKey
        params.put("googlepayPublicKey", publicKey);
        String sign = sign(params);
        params.put("sign", sign);
        return params;
    }
}
