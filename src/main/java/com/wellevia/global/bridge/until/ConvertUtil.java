/*
 * Translates login channel codes between the integer values in Constant and short string names, in
 * both directions. The two switches mirror each other, so each supported code round-trips: 17
 * gives "huawei", and "huawei" gives 17. An unknown input is logged as an error and yields a
 * sentinel instead of throwing.
 */
package com.wellevia.global.bridge.until;

import static com.wellevia.global.bridge.commom.Constant.*;

import com.wellevia.global.bridge.LogHelper;

public class ConvertUtil {

    /**
     * server to client
     * @param type server side login type
     * @return client side type name, or an empty string if unsupported
     */
    public static String serverToClient(int type) {
        // Returned unchanged when no case matches. For example, PC (22) has no case here, so it
        // logs an error and yields an empty string.
        String result = "";
        // Cases use the statically imported Constant fields, so changing a constant's value
        // changes which integer maps to each name.
        switch (type){
            // GUEST is 0, so a default-initialised int maps to "ge" rather than falling through to
            // the unsupported branch.
            case GUEST:
                result = "ge";
                break;
            case FACEBOOK:
                result = "fb";
                break;
            case GOOGLE:
                result = "google";
                break;
            case TWITTER:
                result = "twitter";
                break;
            case LINE:
                result = "line";
                break;
            case GOOGLEPLAY:
                result = "gp";
                break;
            case PHONE:
                result = "phone";
                break;
            case EMAIL:
                result = "email";
                break;
            case VK:
                result = "vk";
                break;
            case NAVER:
                result = "naver";
                break;
            case APPLE:
                result = "apple";
                break;
            case WECHAT:
                result = "wechat";
                break;
            case YANDEX:
                result = "yandex";
                break;
            case MAILRU:
                result = "mailru";
                break;
            case INFIPLAY:
                result = "infiplay";
                break;
            case HW:
                result = "huawei";
                break;
            case SHARE_CODE:
                result = "shareCode";
                break;
            case HONOR:
                result = "honor";
                break;
            case APJ:
                result = "apj";
                break;
            case CR:
                result = "cr";
                break;
            default:
                LogHelper.e("不支持的三方类型（int）:" + type);
        }
        return result;
    }

    /**
     * client to server
     * @param type client side type name
     * @return server side login type, or -1 if unsupported
     */
    public static int clientToServer(String type) {
        // -1 matches no constant in Constant, so callers can test for it. It is returned for any
        // string without a case, including a different letter case such as "FB", because a String
        // switch compares with equals.
        int result = -1;
        // Switching on a String calls hashCode on it, so a null type throws NullPointerException
        // before any case or the log line is reached.
        switch (type){
            case "ge":
                result = GUEST;
                break;
            case "fb":
                result = FACEBOOK;
                break;
            case "google":
                result = GOOGLE;
                break;
            case "twitter":
                result = TWITTER;
                break;
            case "line":
                result = LINE;
                break;
            case "gp":
                result = GOOGLEPLAY;
                break;
            case "phone":
                result = PHONE;
                break;
            case "email":
                result = EMAIL;
                break;
            case "vk":
                result = VK;
                break;
            case "naver":
                result = NAVER;
                break;
            case "apple":
                result = APPLE;
                break;
            case "wechat":
                result = WECHAT;
                break;
            case "yandex":
                result = YANDEX;
                break;
            case "mailru":
                result = MAILRU;
                break;
            case "infiplay":
                result = INFIPLAY;
                break;
            case "huawei":
                result = HW;
                break;
            case "shareCode":
                result = SHARE_CODE;
                break;
            case "honor":
                result = HONOR;
                break;
            case "apj":
                result = APJ;
                break;
            case "cr":
                result = CR;
                break;
            default:
                // Logged rather than thrown, so the caller sees only the -1 result.
                LogHelper.e("不支持的三方类型（String）:" + type);
        }
        return result;
    }
}
