/*
 * Turns the server's numeric login type into the string forms the SDK needs. The many public
 * methods are aliases over four private lookups (key, recordName, iconName, textName) or the
 * bridge converter, so a new type must be added to both switches to get a record name, an icon and
 * a label. The file also holds small converters from server and channel beans, location results
 * and stored accounts into session beans, maps and JSON. Null lists and beans give empty results
 * rather than null.
 */
package com.wellevia.global.core.utils;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.bridge.commom.Constant;
import com.wellevia.global.core.bean.IpLocationResult;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.ThirdInfo;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.db.AccountInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.login.ThirdLoginResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Conversions of the server's login types (bridge Constant: 0 guest, 1 Facebook, ...): the client
 * name (bridge ConvertUtil, also the login platform key), the name in records, and the resource
 * names of a type's icon ("global_lib_login_&lt;key&gt;_logo") and label
 * ("global_lib_login_type_&lt;key&gt;"). An unknown type gives "".
 */
public class ConvertUtil {

    /** Login through a migration (inherit) code. */
    private static final int MIGRATION_CODE = 13;

    /**
     * Lowercase key shared by the icon and label resource names; an unknown type gives "", which
     * iconName and textName pass on as "". If a bridge Constant ever equals 13, this switch stops
     * compiling with a duplicate case label.
     */
    private static String key(int type) {
        switch (type) {
            case Constant.GUEST: return "guest";
            case Constant.FACEBOOK: return "facebook";
            case Constant.GOOGLE: return "google";
            case Constant.TWITTER: return "twitter";
            case Constant.LINE: return "line";
            case Constant.GOOGLEPLAY: return "googleplay";
            case Constant.PHONE: return "phone";
            case Constant.EMAIL: return "email";
            case Constant.VK: return "vk";
            case Constant.NAVER: return "naver";
            case Constant.APPLE: return "apple";
            case Constant.WECHAT: return "wechat";
            case MIGRATION_CODE: return "migration";
            case Constant.YANDEX: return "yandex";
            case Constant.MAILRU: return "mailru";
            case Constant.INFIPLAY: return "infiplay";
            // Constant.HW maps to "huawei", so its resources are named with "huawei", not "hw".
            case Constant.HW: return "huawei";
            case Constant.SHARE_CODE: return "sharecode";
            case Constant.HONOR: return "honor";
            case Constant.PC: return "pc";
            case Constant.APJ: return "apj";
            case Constant.CR: return "cr";
            default: return "";
        }
    }

    /**
     * Mixed-case names for records, kept separately from the bridge's client names returned by
     * serverToClient.
     */
    private static String recordName(int type) {
        switch (type) {
            case Constant.GUEST: return "Guest";
            case Constant.FACEBOOK: return "Facebook";
            case Constant.GOOGLE: return "Google";
            case Constant.TWITTER: return "Twitter";
            case Constant.LINE: return "Line";
            case Constant.GOOGLEPLAY: return "GooglePlay";
            case Constant.PHONE: return "Phone";
            case Constant.EMAIL: return "Email";
            case Constant.VK: return "VK";
            case Constant.NAVER: return "Naver";
            case Constant.APPLE: return "Apple";
            case Constant.WECHAT: return "WeChat";
            case MIGRATION_CODE: return "MigrationCode";
            case Constant.YANDEX: return "Yandex";
            case Constant.MAILRU: return "MailRu";
            case Constant.INFIPLAY: return "InfiPlay";
            case Constant.HW: return "Huawei";
            case Constant.SHARE_CODE: return "ShareCode";
            case Constant.HONOR: return "Honor";
            case Constant.PC: return "PC";
            case Constant.APJ: return "APJ";
            case Constant.CR: return "CR";
            default: return "";
        }
    }

    private static String iconName(int type) {
        String key = key(type);
        // For Constant.FACEBOOK, key gives "facebook", so the result is
        // "global_lib_login_facebook_logo"; an unknown type stays "" instead of
        // "global_lib_login__logo".
        return key.isEmpty() ? "" : "global_lib_login_" + key + "_logo";
    }

    private static String textName(int type) {
        String key = key(type);
        // Same pattern for the label: Constant.LINE gives "global_lib_login_type_line".
        return key.isEmpty() ? "" : "global_lib_login_type_" + key;
    }

    // ---- client names (the login platform keys) ----

    public static int clientToServer(String type) {
        // Delegates to the bridge so the client names used here match the login platform keys; the
        // local key switch is not used for this direction.
        return com.wellevia.global.bridge.until.ConvertUtil.clientToServer(type);
    }

    public static String serverToClient(int type) {
        return com.wellevia.global.bridge.until.ConvertUtil.serverToClient(type);
    }

    public static String getThirdTypeName(int type) {
        return serverToClient(type);
    }

    /**
     * The third-party helpers pass this result to LoginManager as the channel name.
     */
    public static String toThirdLoginType(int type) {
        return serverToClient(type);
    }

    public static String toThirdPlatformType(int type) {
        return serverToClient(type);
    }

    // ---- names in records ----

    public static String toLoginTypeName(int type) {
        return recordName(type);
    }

    public static String getLoginTypeName(int type) {
        return recordName(type);
    }

    public static String getLoginTypeEventName(int type) {
        return recordName(type);
    }

    public static String getTypeName(int type) {
        return recordName(type);
    }

    public static String toRecordName(int type) {
        return recordName(type);
    }

    public static String getRegistrationMethod(int type) {
        return recordName(type);
    }

    /**
     * Unlike the other record methods, the platform in records is the client name from the bridge,
     * not recordName.
     */
    public static String toRecordPlatform(int type) {
        return serverToClient(type);
    }

    // ---- resource names ----

    public static String getLoginIconName(int type) {
        return iconName(type);
    }

    public static String getLoginTypeIconName(int type) {
        return iconName(type);
    }

    public static String getLoginTypeIcon(int type) {
        return iconName(type);
    }

    public static String getTypeIconName(int type) {
        return iconName(type);
    }

    public static String getAccountTypeIconName(int type) {
        return iconName(type);
    }

    /**
     * The account type's icon (the user center shows it as an image).
     */
    public static String getAccountTypeName(int type) {
        return iconName(type);
    }

    public static String getLoginNameRes(int type) {
        return textName(type);
    }

    public static String getLoginTypeTextName(int type) {
        return textName(type);
    }

    public static String getTypeNameKey(int type) {
        return textName(type);
    }

    /**
     * The hint that the type's app is not installed (string "global_lib_uninstall_tip_&lt;type&gt;"),
     * or "" when the app has none.
     */
    public static String getUninstallTip(Context context, int type) {
        // The lookup uses the numeric type, not the key: type 1 looks for string
        // "global_lib_uninstall_tip_1". getIdentifier returns 0 when no such string exists, which
        // gives "".
        int id = context.getResources().getIdentifier("global_lib_uninstall_tip_" + type, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    // ---- lists and beans ----

    /**
     * The server's type list without empty entries (an absent list gives an empty one).
     */
    public static List<Integer> convertList(List<Integer> types) {
        // A new list on every call; order and duplicates are kept and only null elements are
        // dropped, so [1, null, 1] gives [1, 1].
        List<Integer> result = new ArrayList<>();
        if (types != null) {
            for (Integer type : types) {
                if (type != null) {
                    result.add(type);
                }
            }
        }
        return result;
    }

    /**
     * Whether the server lets accounts bind this type.
     */
    public static boolean isBindableType(Integer type) {
        List<Integer> types = SdkSessionManager.getInstance().getSupportedTypes();
        // False for a null type and when the session has no list; contains compares by Integer
        // equals, so boxed values match whatever their identity.
        return type != null && types != null && types.contains(type);
    }

    /**
     * The bound accounts of a login, their type kept as the server's number (as text).
     */
    public static List<UserInfo.ThirdUser> convertThirdUsers(List<LoginBean.ThirdUser> thirdUsers) {
        List<UserInfo.ThirdUser> result = new ArrayList<>();
        if (thirdUsers == null) {
            return result;
        }
        for (LoginBean.ThirdUser source : thirdUsers) {
            UserInfo.ThirdUser user = new UserInfo.ThirdUser();
            user.setAvatar(source.getAvatar());
            user.setThirdEmail(source.getThirdEmail());
            user.setThirdId(source.getThirdId());
            // String.valueOf turns the server's number into text, so a type 1 is stored as "1",
            // not as a client or record name.
            user.setThirdType(String.valueOf(source.getThirdType()));
            user.setUid(source.getUid());
            user.setUsername(source.getUsername());
            result.add(user);
        }
        return result;
    }

    public static ThirdInfo toThirdInfo(ThirdLoginResult result) {
        // Never returns null: a null result gives a new empty ThirdInfo, which
        // NativeLoginHelper.saveThirdLoginResult relies on before calling setThirdType.
        ThirdInfo info = new ThirdInfo();
        if (result == null) {
            return info;
        }
        info.setThirdId(result.getThirdId());
        // The channel's token becomes the auth token. The channel-specific extras (Google id,
        // Apple and Line id tokens, Twitter secret, code) are copied along whether or not the
        // channel sets them.
        info.setThirdAuthToken(result.getThirdToken());
        info.setThirdUsername(result.getThirdName());
        info.setThirdAvatar(result.getThirdAvatar());
        info.setThirdEmail(result.getThirdEmail());
        info.setGoogleId(result.getGoogleId());
        info.setAppleIdToken(result.getAppleIdToken());
        info.setTwitterSecret(result.getTwitterSecret());
        info.setLineIdToken(result.getLineIdToken());
        info.setThirdCode(result.getThirdCode());
        return info;
    }

    /**
     * The share platform's name in records (bridge Constant.SharePlatform), or its number.
     */
    public static String convertSharePlatform(int platform) {
        // Linear scan over the enum: the first constant whose number matches gives its name, and
        // an unmatched number such as 99 comes back as "99".
        for (Constant.SharePlatform value : Constant.SharePlatform.values()) {
            if (value.getSharePlatform() == platform) {
                return value.name();
            }
        }
        return String.valueOf(platform);
    }

    /**
     * The translation service the server named, as recorded ("" when none).
     */
    public static String convertTranslationType(String type) {
        // Both null and "" give "", so the record never holds null.
        return TextUtils.isEmpty(type) ? "" : type;
    }

    public static HashMap<String, String> toLocationMap(IpLocationResult result) {
        HashMap<String, String> map = new HashMap<>();
        // A null result gives an empty map; fields that are null are still put, since HashMap
        // takes null values.
        if (result != null) {
            map.put("country", result.getCountry());
            map.put("countryAbbr", result.getCountryAbbr());
            map.put("city", result.getCity());
            map.put("countryCode", result.getCountryCode());
            map.put("ip", result.getIp());
            map.put("province", result.getProvince());
        }
        return map;
    }

    /**
     * The stored accounts as the server's token list: a JSON array of {uid, token}.
     */
    public static String toTokenListParam(List<AccountInfo> accounts) {
        JSONArray array = new JSONArray();
        if (accounts != null) {
            for (AccountInfo account : accounts) {
                try {
                    // One account with uid "u1" and token "t1" gives [{"uid":"u1","token":"t1"}].
                    // org.json's put drops a key whose value is null, and null or empty accounts
                    // give "[]".
                    array.put(new JSONObject().put("uid", account.getUid()).put("token", account.getToken()));
                } catch (JSONException e) {
                    // put with a String key never throws here
                }
            }
        }
        return array.toString();
    }
}
