/*
 * Reads and writes the JSON envelopes exchanged over the bridge. Incoming calls carry an "id" and
 * a "value", and value may itself be a JSON string that parseFilePathFromParams and
 * parseUrlFromParams parse a second time. Replies are built by generateResult as id, value, code
 * and message. The public key constants are also used by CosTool. generateGameUserInfo maps a flat
 * user JSON onto GameUserInfo.
 */
package com.wellevia.unity.activity.tool;

import android.text.TextUtils;

import com.wellevia.activity.models.GameUserInfo;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Bridge层参数解析工具
 */
public class BridgeParamsTool {

    //返回码
    public final static int CODE_SUCCESS = 0;
    /**
     * Failure code for the four-argument generateResult. The two-argument form always sends
     * CODE_SUCCESS (0).
     */
    public final static int CODE_FAIL = -1;
    private final static String CODE_KEY = "code";
    public static final String ID_KEY = "id";
    public static final String VALUE_KEY = "value";
    private final static String SUCCESS_KEY = "success";
    private final static String MSG_KEY = "message";
    public final static String FILE_PATH_KEY = "filePath";
    public final static String URL_KEY = "url";

    //redeemCode
    public final static String REDEEM_CODE_KEY = "redeemCode";

    //activityId 活动ID
    public final static String ACTIVITY_ID_KEY = "activityId";

    //extendDic
    public final static String EXTEND_DIC_KEY = "extendDic";

    //activitySdk 用户信息
    public final static String USERID_KEY = "userId";
    public final static String SERVERID_KEY = "serverId";

    //uploadFile
    public final static String BUSINESS_TYPE_KEY = "businessType";
    public final static String UUID_KEY = "uuid";
    public final static String UUID_BATCH_KEY = "uuidList";            //批量下载时使用 uuidList=[]
    public final static String SIGNATURE_KEY = "signature";
    public final static String SECURITY_TOKEN_KEY = "securityToken";
    public final static String CUSTOM_FILE_NAME_KEY = "customFileName";
    public final static String NEED_ENCRYPT_KEY = "needEncrypt";
    public final static String WATERMARK_URL_KEY = "watermarkUrl";
    public final static String WATERMARK_RULE_EXTEND_KEY = "watermarkRuleExtend";

    //带文件签名的上传文件
    public final static String CONTENT_MD5_KEY = "contentMd5";
    public final static String CONTENT_LENGTH_KEY = "contentLength";
    public final static String PATH_PREFIX_KEY = "pathPrefix";

    //downloadFile
    public final static String TOKEN_KEY = "token";
    public final static String RECEIVE_TYPE_KEY = "receiveType";
    public static final String CUT_RULE_KEY = "cutRule";

    // 下载文件写入的文件目录
    public static final String DOWNLOAD_FILE_PATH = "downloadFilePath";

    // 区分唯一下载文件
    public static final String UNIQUE_IDENTIFIER = "uniqueIdentifier";

    //扩展字段
    public final static String EXTRA_KEY = "extra";

    public static final String TYPE_LIST_KEY = "typeList";

    /**
     * 解析正常传递的业务id
     */
    public static String parseIdFromParams(String jsonString) {
        // The parse helpers here share one convention: empty input gives null, malformed JSON
        // gives "", and a missing key also gives "" through optString.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            return jsonObject.optString(ID_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 解析正常传递的message
     */
    public static String parseMessageFromParams(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            return jsonObject.optString(MSG_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 解析正常传递的value
     */
    public static String parseValueFromParams(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            return jsonObject.optString(VALUE_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 解析正常传递的filePath
     */
    public static String parseFilePathFromParams(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // value must hold a JSON string. For example,
            // {"id":"7","value":"{\"filePath\":\"/sdcard/a.png\"}"} returns "/sdcard/a.png". An
            // empty value gives null, and a value that is not valid JSON throws and gives "".
            String valueStr = jsonObject.optString(VALUE_KEY);
            if (TextUtils.isEmpty(valueStr)) {
                return null;
            }
            JSONObject valueObj = new JSONObject(valueStr);
            return valueObj.optString(FILE_PATH_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 解析正常传递的url
     */
    public static String parseUrlFromParams(String jsonString) {
        // Unlike the other helpers, empty input returns "" instead of null, so every path of this
        // method that finds no url yields "".
        if (TextUtils.isEmpty(jsonString)) {
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String valueStr = jsonObject.optString(VALUE_KEY);
            if (TextUtils.isEmpty(valueStr)) {
                return "";
            }
            JSONObject valueObj = new JSONObject(valueStr);
            return valueObj.optString(URL_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 生成正常的返回类型数据
     */
    public static String generateResult(String id, String value) {
        return generateResult(id, value, CODE_SUCCESS, null);
    }

    /**
     * 生成返回类型json串
     */
    public static String generateResult(String id, String value, int code, String msg) {
        // Keys are written in the order id, value, code, message. org.json drops a key whose value
        // is null, so the two-argument form, which passes a null msg, produces no "message" field.
        // value is stored as a string, so nested JSON in it is escaped rather than embedded.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ID_KEY, id);
            jsonObject.put(VALUE_KEY, value);
            jsonObject.put(CODE_KEY, code);
            jsonObject.put(MSG_KEY, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 生成兑换码结果Json串
     */
    public static String generateRedeemJson(boolean success) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Produces {"success":true} or {"success":false}.
            jsonObject.put(SUCCESS_KEY, success);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 从json串中获取用户信息
     */
    public static GameUserInfo generateGameUserInfo(String json) {
        // An empty json returns a blank GameUserInfo rather than null, so callers always receive
        // an object.
        GameUserInfo info = new GameUserInfo();

        if (TextUtils.isEmpty(json)) {
            return info;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Fields are read in order with getString, which throws on a missing key. The catch
            // then leaves every later field unset, so a json lacking "token" keeps only appId and
            // uid.
            info.setAppId(jsonObject.getString("appId"));
            info.setUid(jsonObject.getString("uid"));
            info.setToken(jsonObject.getString("token"));
            info.setServiceId(jsonObject.getString("serviceId"));
            info.setServiceName(jsonObject.getString("serviceName"));
            info.setRoleId(jsonObject.getString("roleId"));
            info.setRoleName(jsonObject.getString("roleName"));
            info.setRoleLevel(jsonObject.getString("roleLevel"));
            info.setRoleVip(jsonObject.getString("roleVip"));
            info.setGender(jsonObject.getString("gender"));
            info.setOccupation(jsonObject.getString("occupation"));
            info.setUserCharge(jsonObject.getString("userCharge"));
            info.setOfflineDuration(jsonObject.getString("offlineDuration"));
            info.setSect(jsonObject.getString("sect"));
            info.setAvatar(jsonObject.getString("avatar"));
            // extendMap may be a nested object or a string holding one, because optString turns
            // either into text that is parsed again. Its values are copied as strings, and the map
            // is set only when it has at least one key.
            String valueJson = jsonObject.optString("extendMap");
            if (!TextUtils.isEmpty(valueJson)) {
                JSONObject valueJsonObj = new JSONObject(valueJson);
                if (valueJsonObj.length() > 0) {
                    HashMap<String, String> map = new HashMap<>();
                    Iterator<String> keys = valueJsonObj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = valueJsonObj.getString(key);
                        map.put(key, value);
                    }
                    info.setExtendMap(map);
                }
            }
        } catch (Exception e) {
            LogUtil.e("wp_log_console_wellevia", "GameUserInfo: " + e.getMessage());
        }

        return info;
    }

}
