/*
 * Sends billing and product-query events to the DfgaPlatform analytics SDK. initSdk must run
 * first; it builds a DfgaConfig from the app id and an InitParam.DfgaParam and registers it with
 * the platform singleton. Each report method packs its arguments into a small string map under
 * fixed keys and passes it to uploadEvent with its own event name. uploadEvent logs the pair and
 * forwards it under task id 10, the same id given to setTaskId during init.
 */
package com.wellevia.gateway.core.tracking;

import android.app.Activity;
import android.content.Context;

import com.wellevia.dfga.sdk.AccessType;
import com.wellevia.dfga.sdk.DfgaConfig;
import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.gateway.core.util.LogUtil2;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class DfgaReporter {

    /**
     * Builds the config with task id 10, oversea access and version string "2.11.1", the same
     * string DeviceInfoUtil.getSdkVersion returns. Every other field comes from dfgaParam, which
     * must not be null.
     */
    public static void initSdk(Activity activity, int appId, InitParam.DfgaParam dfgaParam, boolean isDebugMode) {
        DfgaConfig config = new DfgaConfig.Builder()
                .setTaskId(10)
                .setAppId(appId)
                .setAdId(dfgaParam.getAdId())
                .setAfId(dfgaParam.getAfId())
                .setClientLogDomain(dfgaParam.getClientLogDomain())
                .setLogxDomain(dfgaParam.getLogXDomains())
                .setChannelId(dfgaParam.getChannelId())
                .setPlatform(dfgaParam.getPlatform())
                .setMediaId(dfgaParam.getMediaId())
                .setTaskVersion("2.11.1")
                .setAccessType(AccessType.OVERSEA)
                .setDebugMode(isDebugMode)
                .build();

        // Registers the config with the platform singleton; events uploaded before this call have
        // no app info behind them.
        DfgaPlatform.getInstance().initAppInfo(activity, config);
    }

    /**
     * Marks the start of a product query; reportFinishGetProducts sends the matching end event
     * with the same "products" key.
     */
    public static void reportBeginGetProducts(Context context, String products){
        Map<String, String> maps = new HashMap<>(1);
        maps.put("products", products);
        uploadEvent(context, "beginGetProductsToGWSDK", maps);
    }

    public static void reportFinishGetProducts(Context context, String products){
        Map<String, String> maps = new HashMap<>(1);
        maps.put("products", products);
        uploadEvent(context, "finishGetProductsToGWSDK", maps);
    }

    /**
     * Records the result of a Google purchase. The map is sized for its five keys; a null value is
     * stored as is.
     */
    public static void reportPayGoogle(Context context, String productId, String uid, String OID, String result, String googleCode){
        Map<String, String> maps = new HashMap<>(5);
        maps.put("productid", productId);
        maps.put("uid", uid);
        maps.put("orderid", OID);
        maps.put("result", result);
        maps.put("googleCode", googleCode);
        uploadEvent(context, "payGoogleToGWSDK", maps);
    }

    /**
     * Uses the same five keys as reportPayGoogle, so the two events differ only in event name.
     */
    public static void reportDeleteGoogle(Context context, String productId, String uid, String OID, String result, String googleCode){
        Map<String, String> maps = new HashMap<>(5);
        maps.put("productid", productId);
        maps.put("uid", uid);
        maps.put("orderid", OID);
        maps.put("result", result);
        maps.put("googleCode", googleCode);
        uploadEvent(context, "deleteGoogleToGWSDK", maps);
    }

    public static void reportSupplementOrder(Context context, String productId, String uid){
        Map<String, String> maps = new HashMap<>(2);
        maps.put("productid", productId);
        maps.put("uid", uid);
        uploadEvent(context, "supplementOrderToGWSDK", maps);
    }

    /**
     * The ggOid argument is stored under the "uid" key.
     */
    public static void reportConformOrder(Context context, String productId, String ggOid, String result){
        Map<String, String> maps = new HashMap<>(3);
        maps.put("productid", productId);
        maps.put("uid", ggOid);
        maps.put("result", result);
        uploadEvent(context, "conformOrderToGWSDK", maps);
    }

    public static void reportInvalidProductId(Context context, String products){
        Map<String, String> maps = new HashMap<>(1);
        maps.put("products", products);
        uploadEvent(context, "invalidProductIdToGWSDK", maps);
    }

    public static void reportSkuDetailsError(Context context, String error_info){
        Map<String, String> maps = new HashMap<>(1);
        maps.put("error_info", error_info);
        uploadEvent(context, "querySkuDetailsError", maps);
    }

    public static void reportSlowPay(Context context, String productId){
        Map<String, String> maps = new HashMap<>(1);
        maps.put("productid", productId);
        uploadEvent(context, "slowpay", maps);
    }

    /**
     * Connection failures are reported under the event name "startConnection".
     */
    public static void reportConnectionError(Context context, String error_info){
        Map<String, String> maps = new HashMap<>(1);
        maps.put("error_info", error_info);
        uploadEvent(context, "startConnection", maps);
    }


    /**
     * All report methods go through here, so logging and the task id are set in one place.
     */
    private static void uploadEvent(Context context, String eventKey, Map<String, String> map){
        // A null map becomes an empty one, so the platform always receives a map.
        if(map == null)
            map = new HashMap<>(1);

        LogUtil2.debug("--RecordCore--" + eventKey + ":" + map);
        // Task id 10 must stay equal to the value passed to setTaskId in initSdk.
        DfgaPlatform.getInstance().uploadEvent(context, 10, eventKey, map);
    }

}
