/*
 * Converts the bridge "value" JSON into the SDK's COS request beans: single uploads, uploads
 * carrying a precomputed content signature, single downloads and batch downloads by uuid. Each
 * upload builder has a file-path form and a byte-array form, and the byte-array form falls back to
 * the file-path form when the given length is not positive. Every builder returns null when value
 * cannot be parsed. The parse helpers at the end read single top-level keys from the params
 * string.
 */
package com.wellevia.unity.activity.tool;

import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosBatchDownloadBean;
import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.bean.open.CosUploadSignatureBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Cos相关工具
 */
public class CosTool {

    /**
     * File-path upload. Keys absent from value become "" through optString, and pathPrefix is
     * handed to the builder as the upload URL.
     */
    public static CosUploadBean generateCosUploadBean(String value) {
        try {
            JSONObject valueObj = new JSONObject(value);
            String uuid = valueObj.optString(BridgeParamsTool.UUID_KEY);
            String businessType = valueObj.optString(BridgeParamsTool.BUSINESS_TYPE_KEY);
            String customFileName = valueObj.optString(BridgeParamsTool.CUSTOM_FILE_NAME_KEY);
            String pathPrefix = valueObj.optString(BridgeParamsTool.PATH_PREFIX_KEY);
            String filePath = valueObj.optString(BridgeParamsTool.FILE_PATH_KEY);
            String watermarkUrl = valueObj.optString(BridgeParamsTool.WATERMARK_URL_KEY);
            String watermarkRuleExtend = valueObj.optString(BridgeParamsTool.WATERMARK_RULE_EXTEND_KEY);

            return new CosUploadBean.Builder()
                    .setUuid(uuid)
                    .setBusinessType(businessType)
                    .setCustomFileName(customFileName)
                    .setUploadUrl(pathPrefix)
                    .setFilePath(filePath)
                    .setWaterMark(watermarkUrl)
                    .setWatermarkRuleExtend(watermarkRuleExtend)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 从value中生成CosUploadBean
     *
     * @param value  value值
     * @param data   byte数组数据
     * @param length byte数组数据长度
     * @return uploadBean
     */
    public static CosUploadBean generateCosUploadBean(String value, byte[] data, int length) {
        // Example: length 0 with data present ignores data and builds from the filePath key
        // instead. Length 512 uses data and never reads filePath.
        if (length <= 0) {
            LogUtil.d("wp_log_console_wellevia", "generateCosUploadBean length=" + length);
            return generateCosUploadBean(value);
        }
        try {
            JSONObject valueObj = new JSONObject(value);
            String uuid = valueObj.optString(BridgeParamsTool.UUID_KEY);
            String businessType = valueObj.optString(BridgeParamsTool.BUSINESS_TYPE_KEY);
            String customFileName = valueObj.optString(BridgeParamsTool.CUSTOM_FILE_NAME_KEY);
            String pathPrefix = valueObj.optString(BridgeParamsTool.PATH_PREFIX_KEY);
            String watermarkUrl = valueObj.optString(BridgeParamsTool.WATERMARK_URL_KEY);
            String watermarkRuleExtend = valueObj.optString(BridgeParamsTool.WATERMARK_RULE_EXTEND_KEY);

            // data is passed as given. length only selects this branch and is not stored in the
            // bean.
            return new CosUploadBean.Builder()
                    .setUuid(uuid)
                    .setBusinessType(businessType)
                    .setCustomFileName(customFileName)
                    .setUploadUrl(pathPrefix)
                    .setWaterMark(watermarkUrl)
                    .setWatermarkRuleExtend(watermarkRuleExtend)
                    .setData(data)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 带文件签名的上传文件参数
     */
    public static CosUploadSignatureBean generateCosUploadSignatureBean (String value) {
        // contentMd5 and contentLength come from value. A missing or non-numeric contentLength
        // becomes 0 through optInt.
        try {
            JSONObject valueObj = new JSONObject(value);
            String uuid = valueObj.optString(BridgeParamsTool.UUID_KEY);
            String businessType = valueObj.optString(BridgeParamsTool.BUSINESS_TYPE_KEY);
            String customFileName = valueObj.optString(BridgeParamsTool.CUSTOM_FILE_NAME_KEY);
            String pathPrefix = valueObj.optString(BridgeParamsTool.PATH_PREFIX_KEY);
            String contentMD5 = valueObj.optString(BridgeParamsTool.CONTENT_MD5_KEY);
            int contentLength = valueObj.optInt(BridgeParamsTool.CONTENT_LENGTH_KEY);
            String filePath = valueObj.optString(BridgeParamsTool.FILE_PATH_KEY);

            return new CosUploadSignatureBean.Builder()
                    .setUuid(uuid)
                    .setBusinessType(businessType)
                    .setCustomFileName(customFileName)
                    .setUploadUrl(pathPrefix)
                    .setContentMD5(contentMD5)
                    .setContentLength(contentLength)
                    .setFilePath(filePath)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 带文件签名的上传文件参数，使用byte数组数据及其长度
     */
    public static CosUploadSignatureBean generateCosUploadSignatureBean (String value, byte[] data, int length) {
        // A length of 0 or less reverts to the file-path variant, which reads contentLength and
        // filePath from value instead.
        if (length <= 0) {
            LogUtil.e("wp_log_console_wellevia", "generateCosUploadSignatureBean length=" + length);
            return generateCosUploadSignatureBean(value);
        }
        try {
            JSONObject valueObj = new JSONObject(value);
            String uuid = valueObj.optString(BridgeParamsTool.UUID_KEY);
            String businessType = valueObj.optString(BridgeParamsTool.BUSINESS_TYPE_KEY);
            String customFileName = valueObj.optString(BridgeParamsTool.CUSTOM_FILE_NAME_KEY);
            String pathPrefix = valueObj.optString(BridgeParamsTool.PATH_PREFIX_KEY);
            String contentMD5 = valueObj.optString(BridgeParamsTool.CONTENT_MD5_KEY);
            // With a positive length, the size comes from the argument rather than the
            // contentLength key. For example, value {"contentLength":10} with length 2048 yields
            // 2048.
            int contentLength = length;

            return new CosUploadSignatureBean.Builder()
                    .setUuid(uuid)
                    .setBusinessType(businessType)
                    .setCustomFileName(customFileName)
                    .setUploadUrl(pathPrefix)
                    .setContentMD5(contentMD5)
                    .setContentLength(contentLength)
                    .setData(data)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static CosDownloadBean generateCosDownloadBean(String value) {
        try {
            JSONObject valueJsonObject =new JSONObject(value);
            String uuid = valueJsonObject.optString(BridgeParamsTool.UUID_KEY);
            String businessType = valueJsonObject.optString(BridgeParamsTool.BUSINESS_TYPE_KEY);
            String url = valueJsonObject.optString(BridgeParamsTool.URL_KEY);
            String customFileName = valueJsonObject.optString(BridgeParamsTool.CUSTOM_FILE_NAME_KEY);
            String pathPrefix = valueJsonObject.optString(BridgeParamsTool.PATH_PREFIX_KEY);
            // receiveType becomes 0 when absent or non-numeric.
            int receiveType = valueJsonObject.optInt(BridgeParamsTool.RECEIVE_TYPE_KEY);
            String cutRule = valueJsonObject.optString(BridgeParamsTool.CUT_RULE_KEY);
            // downloadFilePath and uniqueIdentifier given as JSON null arrive from optString as
            // the text "null" and are turned back into null in the builder call below. Absent keys
            // stay "".
            String pathKey= valueJsonObject.optString(BridgeParamsTool.DOWNLOAD_FILE_PATH);
            String uniqueIdentifier = valueJsonObject.optString(BridgeParamsTool.UNIQUE_IDENTIFIER);

            return new CosDownloadBean.Builder()
                    .setUuid(uuid)
                    .setBusinessType(businessType)
                    .setUrl(url)
                    .setCustomFileName(customFileName)
                    .setPathPrefix(pathPrefix)
                    .setReceiveType(receiveType)
                    .setCutRule(cutRule)
                    .setFilePath(("null".equals(pathKey)) ? null : pathKey)
                    .setUniqueIdentifier("null".equals(uniqueIdentifier) ? null : uniqueIdentifier)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static CosBatchDownloadBean generateCosUuidDownloadBean(String value) {
        try {
            JSONObject valueObj = new JSONObject(value);
            // uuidList is optional: a missing or non-array value gives an empty list instead of
            // failing. Each entry is taken as text, so a JSON null element becomes "null".
            JSONArray uuidsArray = valueObj.optJSONArray(BridgeParamsTool.UUID_BATCH_KEY);
            List<String> uuids = new ArrayList<>();
            if (uuidsArray != null) {
                for (int i = 0; i < uuidsArray.length(); ++i) {
                    uuids.add(uuidsArray.optString(i));
                }
            }
            String businessType = valueObj.optString(BridgeParamsTool.BUSINESS_TYPE_KEY);
            // A businessType of "null" (a JSON null) is normalised to "", the same as an absent
            // key.
            CosBatchDownloadBean downloadBean = new CosBatchDownloadBean.Builder()
                    .setUuids(uuids)
                    .setBusinessType(("null".equals(businessType)) ? "" : businessType)
                    .build();
            return downloadBean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取签名信息
     */
    public static String parseSignatureFromParams(String jsonString) {
        // These parse helpers read top-level keys of the params string, not the nested value.
        // Empty input gives null and malformed JSON gives "".
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            return jsonObject.optString(BridgeParamsTool.SIGNATURE_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 解析正常传递的SecurityToken
     */
    public static String parseSecurityTokenFromParams(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            return jsonObject.optString(BridgeParamsTool.SECURITY_TOKEN_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 解析正常传递的filePath
     */
    public static String parseFilePathFromParams(String jsonString) {
        // Reads filePath at the top level, so {"filePath":"/a"} gives "/a", while the same key
        // nested inside value gives "". BridgeParamsTool.parseFilePathFromParams is the variant
        // that looks inside value.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            return jsonObject.optString(BridgeParamsTool.FILE_PATH_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 解析正常传递的BusinessType
     */
    public static String parseBusinessTypeFromParams(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            return jsonObject.optString(BridgeParamsTool.BUSINESS_TYPE_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 解析正常传递的NeedEncrypt
     */
    public static boolean parseNeedEncryptFromParams(String jsonString) {
        // needEncrypt is false for empty input, bad JSON or a missing key. Only a JSON true or the
        // string "true" turns it on.
        if (TextUtils.isEmpty(jsonString)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            return jsonObject.optBoolean(BridgeParamsTool.NEED_ENCRYPT_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
