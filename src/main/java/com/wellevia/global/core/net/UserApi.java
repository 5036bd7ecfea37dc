/*
 * Builds, signs and sends the SDK's account, login, payment, privacy, announcement and proxy
 * requests. Most public methods fill a string map with their own fields and pass it through
 * addCommonParams, which adds the app id, a clock-adjusted timestamp and an MD5 signature. The
 * signed map then goes to one ApiService method obtained from the shared RetrofitClient instance.
 * Most methods compose the resulting Observable with a LoadingTransformer, using a fixed or
 * caller-supplied flag, and subscribe the caller's DataObserver, so results come back only through
 * that observer. Two methods set io and main-thread schedulers directly instead, and a few return
 * the Observable for the caller to subscribe. The class keeps no state; the signature inputs are
 * read through the Context on every call.
 */
package com.wellevia.global.core.net;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.base.net.bean.StandardBaseResult;
import com.wellevia.global.base.net.observer.DataObserver;
import com.wellevia.global.base.net.transform.LoadingTransformer;
import com.wellevia.global.base.update.config.ConfigResolver;
import com.wellevia.global.base.utils.CryptoUtil;
import com.wellevia.global.base.utils.JsonUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.bridge.commom.Constant;
import com.wellevia.global.core.bean.ActivateCodeKg;
import com.wellevia.global.core.bean.ActivateCodeResultBean;
import com.wellevia.global.core.bean.ActivityListBean;
import com.wellevia.global.core.bean.AnnounceList;
import com.wellevia.global.core.bean.ConfirmOrderBean;
import com.wellevia.global.core.bean.CountryCodeBean;
import com.wellevia.global.core.bean.CreateOrderBean;
import com.wellevia.global.core.bean.DeviceList;
import com.wellevia.global.core.bean.EmailBean;
import com.wellevia.global.core.bean.EventLogGetBean;
import com.wellevia.global.core.bean.GetConfigBean;
import com.wellevia.global.core.bean.GuestCodeExist;
import com.wellevia.global.core.bean.InheritCode;
import com.wellevia.global.core.bean.IpLocationResult;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.PlatFormBean;
import com.wellevia.global.core.bean.PrivacyStateBean;
import com.wellevia.global.core.bean.PushStateResultBean;
import com.wellevia.global.core.bean.PwdCheckResultBean;
import com.wellevia.global.core.bean.RecaptchaBean;
import com.wellevia.global.core.bean.RoleBean;
import com.wellevia.global.core.bean.ShareCode;
import com.wellevia.global.core.bean.ShareCodeExit;
import com.wellevia.global.core.bean.ThirdInfo;
import com.wellevia.global.core.bean.TokenList;
import com.wellevia.global.core.bean.TokenResults;
import com.wellevia.global.core.bean.TranslationBean;
import com.wellevia.global.core.bean.UserPrivacyMap;
import com.wellevia.global.core.bean.UserPrivacyResultBean;
import com.wellevia.global.core.bean.XAccessTokenBean;
import com.wellevia.global.core.bean.apj.ApjProxyResultBean;
import com.wellevia.global.core.bean.apj.ApjRegisterResultBean;
import com.wellevia.global.core.bean.apj.ApjTokenResultBean;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.platform.PayAssistPlatform;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

public class UserApi {
    /**
     * Changes and returns the same map the caller passed, so every request method can wrap its map
     * inline. appId and timestamp are stored before the sign is computed, so the digest covers the
     * caller's fields plus those two but never the sign itself. Any appId, timestamp or sign
     * already in the map, for example one arriving through a putAll, is overwritten here. A field
     * put into the map after this call is not covered by the sign.
     */
    private static Map<String, String> addCommonParams(Context context, Map<String, String> params) {
        params.put("appId", ConfigResolver.getConfigString(context, "appId"));
        // The timestamp is in seconds, not milliseconds. Local epoch millis are divided by 1000
        // with integer division, then an offset stored in preferences under
        // preference_param_time_d_value is added. For example, 1,000,999 ms becomes 1000 s, and
        // with a stored offset of -30 the field is "970". The empty-string prefix turns the long
        // into its decimal text.
        params.put("timestamp", "" + (System.currentTimeMillis() / 1000 + PreferenceUtil.getLong(context, "preference_param_time_d_value")));
        // Java evaluates buildSign(context, params) before the put runs, so the map being hashed
        // does not yet contain a sign key and cannot sign its own signature.
        params.put("sign", buildSign(context, params));
        return params;
    }

    /**
     * Produces the request signature. Entries are ordered by key, only their values are joined
     * with no separators, the game_key config value is appended, and the string is MD5-hashed to
     * hex. Keys are not part of the hashed text, so only the values and their sorted positions
     * matter. Example: {appId:"a", timestamp:"5", uid:"u"} sorts to appId, timestamp, uid and
     * hashes "a5u" followed by the game_key value.
     */
    private static String buildSign(Context context, Map<String, String> params) {
        // The entries are copied into a list so they can be sorted. A HashMap has no fixed
        // iteration order, and without the sort the same fields could produce different digests
        // from one call to the next.
        List<Map.Entry<String, String>> keyMap = new ArrayList<>(params.entrySet());
        // 将map.entrySet()转换成list
        Collections.sort(keyMap, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> obj1, Map.Entry<String, String> obj2) {
                // String.compareTo compares UTF-16 code units, so the ordering is case-sensitive
                // and uppercase letters sort before lowercase. For example, "apjHttpBody" sorts
                // before "appId" because 'j' comes before 'p'. Keys in a map are unique, so the
                // comparator never sees two equal keys.
                return (obj1.getKey()).compareTo(obj2.getKey());
            }
        });
        // 排序后
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> kv : keyMap) {
            // A null value adds nothing, exactly like an empty string, so a field stored as null
            // and one stored as "" produce the same sign.
            sb.append(kv.getValue() == null ? "" : kv.getValue());
        }
        // The game_key value is appended after the sorted values and takes no part in the sort, so
        // it always ends the hashed string.
        sb.append(ConfigResolver.getConfigString(context, "game_key"));
        return CryptoUtil.md5Hex(sb.toString());
    }

    /**
     * Turns null into "" so a field is still sent, with an empty value, when the caller has none.
     * Most puts in this class go through this method.
     */
    private static String nullToEmpty(String param) {
        return param == null ? "" : param;
    }

    /**
     * 获取服务器配置参数
     */
    public static void getConfig(Context context, boolean showLoading, DataObserver<GetConfigBean> subscriber) {
        // The map starts empty, so only the common fields are sent and the sign covers just appId
        // and timestamp. showLoading is passed straight to the loading transformer.
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        // The initial capacity given to each HashMap here is only a sizing hint; the map grows if
        // more fields are added.
        Map<String, String> params = new HashMap<>(8);
        apiService.getConfig(addCommonParams(context, params)).compose(new LoadingTransformer(context).withLoading(showLoading)).subscribe(subscriber);
    }

    /**
     * Sends only uid, empty when null, to the recoverUser endpoint. The loading indicator flag is
     * always true, and the LoginBean result reaches the subscriber.
     */
    public static void getUserInfo(Context context, String param, DataObserver<LoginBean> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("uid", nullToEmpty(param));
        apiService.recoverUser(addCommonParams(context, params)).compose(new LoadingTransformer(context).withLoading(true)).subscribe(subscriber);
    }

    /**
     * 通过 token 和 uid 登录
     */
    public static void loginByType(Context context, String token, String uid, int type,
                                   DataObserver<LoginBean> subscriber, boolean showLoading) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("token", nullToEmpty(token));
        params.put("uid", nullToEmpty(uid));
        // The numeric type only chooses the endpoint: 18 goes to loginWithShareToken and every
        // other value goes to loginWithToken. The type itself is never added to the request, so
        // both branches sign the same token and uid fields.
        if (type == 18) {
            apiService.loginWithShareToken(addCommonParams(context, params)).compose(new LoadingTransformer(context).withLoading(showLoading)).subscribe(subscriber);
        } else {
            apiService.loginWithToken(addCommonParams(context, params)).compose(new LoadingTransformer(context).withLoading(showLoading)).subscribe(subscriber);
        }
    }

    /**
     * Returns the downloadResource Observable for any URL with no common fields, no sign and no
     * loading transformer. The caller subscribes and chooses threads. getRawStream further down
     * makes the same call.
     */
    public static Observable<ResponseBody> getRawResponse(String url) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        return apiService.downloadResource(url);
    }

    /**
     * usecaseParam must not be null, because its getters are called without a check. The five base
     * third-party fields are always sent, empty when null. thirdCode and a provider-specific field
     * are added only in the cases checked below, so the set of signed fields changes with the
     * provider.
     */
    public static void loginThird(Context context, int thirdType, ThirdInfo usecaseParam,
                                  DataObserver<LoginBean> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("thirdType", String.valueOf(thirdType));
        params.put("thirdId", nullToEmpty(usecaseParam.getThirdId()));
        params.put("thirdAuthToken", nullToEmpty(usecaseParam.getThirdAuthToken()));
        params.put("thirdUsername", nullToEmpty(usecaseParam.getThirdUsername()));
        params.put("thirdEmail", nullToEmpty(usecaseParam.getThirdEmail()));
        params.put("thirdAvatar", nullToEmpty(usecaseParam.getThirdAvatar()));
        // thirdCode is left out entirely when it is null or empty, instead of being sent as "",
        // which also keeps it out of the sign input. By the time nullToEmpty runs here, the value
        // is known to be non-empty.
        if (!TextUtils.isEmpty(usecaseParam.getThirdCode())) {
            params.put("thirdCode", nullToEmpty(usecaseParam.getThirdCode()));
        }
        // 5: google, 11: apple, 3: twitter, 4: line
        if (thirdType == Constant.GOOGLEPLAY) {
            params.put("googleId", nullToEmpty(usecaseParam.getGoogleId()));
        }
        if (thirdType == Constant.APPLE) {
            params.put("appleIdentityToken", nullToEmpty(usecaseParam.getAppleIdToken()));
        }
        if (thirdType == Constant.TWITTER) {
            params.put("twitterTokenSecret", nullToEmpty(usecaseParam.getTwitterSecret()));
        }
        if (thirdType == Constant.LINE) {
            params.put("lineIdToken", nullToEmpty(usecaseParam.getLineIdToken()));
        }
        apiService.loginWithThirdParty(addCommonParams(context, params)).compose(
                new LoadingTransformer(context).withLoading(true)).subscribe(subscriber);
    }

    /**
     * 强化第三方登陆
     */
    public static void loginThirdGuest(Context context, String guestToken, String guestUid, int thirdType, ThirdInfo usecaseParam,
                                       DataObserver<LoginBean> subscriber) {
        // Builds the same fields as loginThird, with the same optional thirdCode and the same four
        // provider branches, and adds the guest session's token and uid under tokenGuest and
        // uidGuest. The request goes to bindGuestThirdParty. usecaseParam must not be null here
        // either.
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("tokenGuest", nullToEmpty(guestToken));
        params.put("uidGuest", nullToEmpty(guestUid));
        params.put("thirdType", String.valueOf(thirdType));
        params.put("thirdId", nullToEmpty(usecaseParam.getThirdId()));
        params.put("thirdAuthToken", nullToEmpty(usecaseParam.getThirdAuthToken()));
        params.put("thirdUsername", nullToEmpty(usecaseParam.getThirdUsername()));
        params.put("thirdEmail", nullToEmpty(usecaseParam.getThirdEmail()));
        params.put("thirdAvatar", nullToEmpty(usecaseParam.getThirdAvatar()));
        if (!TextUtils.isEmpty(usecaseParam.getThirdCode())) {
            params.put("thirdCode", nullToEmpty(usecaseParam.getThirdCode()));
        }
        if (thirdType == Constant.GOOGLEPLAY) {
            params.put("googleId", nullToEmpty(usecaseParam.getGoogleId()));
        }
        if (thirdType == Constant.APPLE) {
            params.put("appleIdentityToken", nullToEmpty(usecaseParam.getAppleIdToken()));
        }
        if (thirdType == Constant.TWITTER) {
            params.put("twitterTokenSecret", nullToEmpty(usecaseParam.getTwitterSecret()));
        }
        if (thirdType == Constant.LINE) {
            params.put("lineIdToken", nullToEmpty(usecaseParam.getLineIdToken()));
        }
        apiService.bindGuestThirdParty(addCommonParams(context, params)).compose(
                new LoadingTransformer(context).withLoading(true)).subscribe(subscriber);
    }

    /**
     * email或者phone登录，去获取三方登录凭证
     */
    public static void loginByThirdType(Context context, int thirdType, String token, String uid,
                                        DataObserver<LoginBean> subscriber) {
        // The request goes to the unbindThirdParty endpoint. It carries thirdType as decimal text,
        // plus token and uid, with loading shown and a LoginBean result.
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("thirdType", String.valueOf(thirdType));
        params.put("token", nullToEmpty(token));
        params.put("uid", nullToEmpty(uid));
        apiService.unbindThirdParty(addCommonParams(context, params)).compose(new LoadingTransformer(context).withLoading(true)).subscribe(subscriber);
    }

    /**
     * 获取用户信息
     */
    public static void getUserInfoEx(Context context, String uid, String token, DataObserver<Object> subscriber) {
        // Posts uid and token to the deleteGuestToUnbind endpoint with no loading indicator. The
        // subscriber receives an untyped Object result.
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        apiService
                .deleteGuestToUnbind(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(false))
                .subscribe(subscriber);
    }

    /**
     * email或者phone登录，去获取三方登录凭证
     */
    public static void checkThirdUser(Context context, int thirdType, String token, ThirdInfo usecaseParam,
                                       DataObserver<LoginBean> subscriber) {
        // Unlike loginThird, this method never sends thirdCode and checks only the GOOGLEPLAY
        // branch, so the other provider-specific fields are not sent. It adds token to the
        // third-party fields, and usecaseParam must not be null.
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("thirdType", String.valueOf(thirdType));
        params.put("token", nullToEmpty(token));
        params.put("thirdId", nullToEmpty(usecaseParam.getThirdId()));
        params.put("thirdAuthToken", nullToEmpty(usecaseParam.getThirdAuthToken()));
        params.put("thirdUsername", nullToEmpty(usecaseParam.getThirdUsername()));
        params.put("thirdEmail", nullToEmpty(usecaseParam.getThirdEmail()));
        params.put("thirdAvatar", nullToEmpty(usecaseParam.getThirdAvatar()));
        if (thirdType == Constant.GOOGLEPLAY) {
            params.put("googleId", nullToEmpty(usecaseParam.getGoogleId()));
        }
        apiService.getThirdPartyUserInfo(addCommonParams(context, params)).compose(new LoadingTransformer(context).withLoading(true)).subscribe(subscriber);
    }

    /**
     * 退出登录
     */
    /**
     * Deletes the logged-in account (the device's ndid goes with it).
     */
    public static void deleteAccount(Context context, String uid, String token, String ndid, DataObserver<Object> subscriber) {
        // All three identifiers are signed and sent to the deleteUser endpoint with loading shown.
        // Missing values go as empty strings, not omitted.
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        params.put("ndid", nullToEmpty(ndid));
        apiService.deleteUser(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true))
                .subscribe(subscriber);
    }

    /**
     * Sends token and uid to deleteToken through the loading transformer. logoutUserScheduled
     * below sends the same signed request without it.
     */
    public static void logoutUser(Context context, String token, String uid, DataObserver<Object> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("token", nullToEmpty(token));
        params.put("uid", nullToEmpty(uid));
        apiService.deleteToken(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true))
                .subscribe(subscriber);
    }

    /**
     * Makes the same request as logoutUser but does not use LoadingTransformer. The call runs on
     * RxJava's io scheduler and the subscriber is called on the Android main thread.
     */
    public static void logoutUserScheduled(Context context, String token, String uid, DataObserver<Object> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("token", nullToEmpty(token));
        params.put("uid", nullToEmpty(uid));
        apiService.deleteToken(addCommonParams(context, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取订单校验信息
     */
    public static void getXAccessToken(Context context, String uid, String token,
                                       DataObserver<XAccessTokenBean> subscriber) {
        // Sends uid and token to the access-token endpoint with loading shown. The
        // XAccessTokenBean result goes to the subscriber.
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        apiService.getXsollaAccessToken(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true))
                .subscribe(subscriber);
    }

    /**
     * 获取设备用户的账号列表
     */
    public static void getDeviceList(Context context, String uid, String token, DataObserver<DeviceList> subscriber) {
        // Sends uid and token to getDeviceList. getDeviceListV2 sends the same two fields to a
        // different endpoint.
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        apiService.getDeviceList(addCommonParams(context, params)).compose(new LoadingTransformer(context).withLoading(true)).subscribe(subscriber);
    }

    /**
     * 验证商品嘉奖
     */
    public static void verifyIapPurchase(Context context, String orderId, String purchaseData, String purchaseSign,
                                         boolean showLoading, DataObserver<Object> subscriber) {
        // context is cast to Activity for PayAssistPlatform.getDeviceInfo, so a Context that is
        // not an Activity throws ClassCastException before any request is built. The device info
        // object is serialized with toJson and sent as a single string field.
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        HashMap<String, String> params = new HashMap<>(16);
        params.put("deviceInfo", nullToEmpty(PayAssistPlatform.getDeviceInfo((Activity) context).toJson()));
        params.put("orderId", nullToEmpty(orderId));
        params.put("inAppPurchaseData", nullToEmpty(purchaseData));
        params.put("inAppDataSignature", nullToEmpty(purchaseSign));
        apiService.submitSamsungPurchase(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(showLoading))
                .subscribe(subscriber);
    }

    /**
     * 验证消费嘉奖
     */
    public static void verifyChargePurchase(Context context, String orderId, String purchaseData, String purchaseSign,
                                            boolean showLoading, DataObserver<Object> subscriber) {
        // Sends the same four fields as verifyIapPurchase, including the Activity cast, to a
        // different purchase-submission endpoint. Only the endpoint and the map's sizing hint
        // differ.
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        HashMap<String, String> params = new HashMap<>(32);
        params.put("deviceInfo", nullToEmpty(PayAssistPlatform.getDeviceInfo((Activity) context).toJson()));
        params.put("orderId", nullToEmpty(orderId));
        params.put("inAppPurchaseData", nullToEmpty(purchaseData));
        params.put("inAppDataSignature", nullToEmpty(purchaseSign));
        apiService.submitHuaweiPurchase(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(showLoading))
                .subscribe(subscriber);
    }

    /**
     * 校验gw订单
     */
    public static void verifyOtherPurchase(Context context, String orderId, String purchaseData, String purchaseSign,
                                           boolean showLoading, DataObserver<Object> subscriber) {
        // Unlike the other verify methods, this one sends the order id under sdkOrderId and also
        // adds a gatewayOrderId field.
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        HashMap<String, String> params = new HashMap<>(16);
        params.put("deviceInfo", nullToEmpty(PayAssistPlatform.getDeviceInfo((Activity) context).toJson()));
        // gatewayOrderId is always an empty string. It is still present as a key, but it adds
        // nothing to the signed value string.
        params.put("gatewayOrderId", "");
        params.put("sdkOrderId", nullToEmpty(orderId));
        params.put("inAppPurchaseData", nullToEmpty(purchaseData));
        params.put("inAppDataSignature", nullToEmpty(purchaseSign));
        apiService.submitHonorPurchase(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(showLoading))
                .subscribe(subscriber);
    }

    /**
     * 创建wpk订单
     */
    public static void createGameOrder(Context context, String uid, String gameOrderId, String gameRoleId,
                                       String gameServerId, String gamePaySuccessUrl, String orderAmount,
                                       String orderCurrency, String productId, String productName,
                                       String token, String gameExtraInfo, DataObserver<CreateOrderBean> subscriber) {
        // This and the eight order-creation methods after it build the same thirteen fields and
        // differ only in the ApiService endpoint they call. The result arrives as CreateOrderBean
        // with loading shown, and context must be an Activity because of the cast.
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        //设备信息，wpsUid，游戏订单号，游戏角色编号,游戏区服编号,游戏回调地址（服务端通知）,订单金额,订单币种,商品唯一标识,
        //商品名称,商品数量,用户TOKEN,游戏透传参数
        HashMap<String, String> params = new HashMap<>(32);
        params.put("deviceInfo", nullToEmpty(PayAssistPlatform.getDeviceInfo((Activity) context).toJson()));
        params.put("uid", nullToEmpty(uid));
        params.put("gameOrderId", nullToEmpty(gameOrderId));
        params.put("gameRoleId", nullToEmpty(gameRoleId));
        params.put("gameServerId", nullToEmpty(gameServerId));
        params.put("gamePaySuccessUrl", nullToEmpty(gamePaySuccessUrl));
        // orderAmount and orderCurrency are sent exactly as the caller gave them; nothing here
        // parses, rounds or formats the amount.
        params.put("orderAmount", nullToEmpty(orderAmount));
        params.put("orderCurrency", nullToEmpty(orderCurrency));
        params.put("productId", nullToEmpty(productId));
        params.put("productName", nullToEmpty(productName));
        // productQuantity is fixed at "1", so every order created through these methods is for a
        // single unit.
        params.put("productQuantity", "1");
        params.put("token", nullToEmpty(token));
        // gameExtraInfo is passed through as opaque text. Being a signed value, changing it after
        // signing would break the digest, so it must be final before addCommonParams runs.
        params.put("gameExtraInfo", nullToEmpty(gameExtraInfo));

        apiService.createAndroidOrder(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true))
                .subscribe(subscriber);
    }

    /**
     * 创建海外充值订单
     */
    public static void createOverseasOrder(Context context, String uid, String gameOrderId, String gameRoleId,
                                           String gameServerId, String gamePaySuccessUrl, String orderAmount,
                                           String orderCurrency, String productId, String productName,
                                           String token, String gameExtraInfo,
                                           DataObserver<CreateOrderBean> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        //设备信息，wpsUid，游戏订单号，游戏角色编号,游戏区服编号,游戏回调地址（服务端通知）,订单金额,订单币种,商品唯一标识,
        //商品名称,商品数量,用户TOKEN,游戏透传参数
        HashMap<String, String> params = new HashMap<>(16);
        params.put("deviceInfo", nullToEmpty(PayAssistPlatform.getDeviceInfo((Activity) context).toJson()));
        params.put("uid", nullToEmpty(uid));
        params.put("gameOrderId", nullToEmpty(gameOrderId));
        params.put("gameRoleId", nullToEmpty(gameRoleId));
        params.put("gameServerId", nullToEmpty(gameServerId));
        params.put("gamePaySuccessUrl", nullToEmpty(gamePaySuccessUrl));
        params.put("orderAmount", nullToEmpty(orderAmount));
        params.put("orderCurrency", nullToEmpty(orderCurrency));
        params.put("productId", nullToEmpty(productId));
        params.put("productName", nullToEmpty(productName));
        params.put("productQuantity", "1");
        params.put("token", nullToEmpty(token));
        params.put("gameExtraInfo", nullToEmpty(gameExtraInfo));

        // The fields match createGameOrder; only this endpoint and the smaller sizing hint of 16
        // set this method apart.
        apiService.createTaptapOrder(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true))
                .subscribe(subscriber);
    }

    /**
     * 创建海外购订单
     */
    public static void createStoreOrder(Context context, String uid, String gameOrderId, String gameRoleId,
                                        String gameServerId, String gamePaySuccessUrl, String orderAmount,
                                        String orderCurrency, String productId, String productName,
                                        String token, String gameExtraInfo,
                                        DataObserver<CreateOrderBean> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        //设备信息，wpsUid，游戏订单号，游戏角色编号,游戏区服编号,游戏回调地址（服务端通知）,订单金额,订单币种,商品唯一标识,
        //商品名称,商品数量,用户TOKEN,游戏透传参数
        HashMap<String, String> params = new HashMap<>(32);
        params.put("deviceInfo", nullToEmpty(PayAssistPlatform.getDeviceInfo((Activity) context).toJson()));
        params.put("uid", nullToEmpty(uid));
        params.put("gameOrderId", nullToEmpty(gameOrderId));
        params.put("gameRoleId", nullToEmpty(gameRoleId));
        params.put("gameServerId", nullToEmpty(gameServerId));
        params.put("gamePaySuccessUrl", nullToEmpty(gamePaySuccessUrl));
        params.put("orderAmount", nullToEmpty(orderAmount));
        params.put("orderCurrency", nullToEmpty(orderCurrency));
        params.put("productId", nullToEmpty(productId));
        params.put("productName", nullToEmpty(productName));
        params.put("productQuantity", "1");
        params.put("token", nullToEmpty(token));
        params.put("gameExtraInfo", nullToEmpty(gameExtraInfo));

        // The fields match createGameOrder exactly; this method differs only in the ApiService
        // endpoint it calls.
        apiService.createFlexionOrder(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true))
                .subscribe(subscriber);
    }

    /**
     * 创建道具记录订单
     */
    public static void createRecordOrder(Context context, String uid, String gameOrderId, String gameRoleId,
                                         String gameServerId, String gamePaySuccessUrl, String orderAmount,
                                         String orderCurrency, String productId, String productName,
                                         String token, String gameExtraInfo,
                                         DataObserver<CreateOrderBean> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        //设备信息，wpsUid，游戏订单号，游戏角色编号,游戏区服编号,游戏回调地址（服务端通知）,订单金额,订单币种,商品唯一标识,
        //商品名称,商品数量,用户TOKEN,游戏透传参数
        HashMap<String, String> params = new HashMap<>(32);
        params.put("deviceInfo", nullToEmpty(PayAssistPlatform.getDeviceInfo((Activity) context).toJson()));
        params.put("uid", nullToEmpty(uid));
        params.put("gameOrderId", nullToEmpty(gameOrderId));
        params.put("gameRoleId", nullToEmpty(gameRoleId));
        params.put("gameServerId", nullToEmpty(gameServerId));
        params.put("gamePaySuccessUrl", nullToEmpty(gamePaySuccessUrl));
        params.put("orderAmount", nullToEmpty(orderAmount));
        params.put("orderCurrency", nullToEmpty(orderCurrency));
        params.put("productId", nullToEmpty(productId));
        params.put("productName", nullToEmpty(productName));
        params.put("productQuantity", "1");
        params.put("token", nullToEmpty(token));
        params.put("gameExtraInfo", nullToEmpty(gameExtraInfo));

        // The fields match createGameOrder; the request goes to its own order-creation endpoint.
        apiService.createHonorOrder(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true))
                .subscribe(subscriber);
    }

    /**
     * 创建谷歌支付订单
     */
    public static void createGooglePayOrder(Context context, String uid, String gameOrderId, String gameRoleId,
                                            String gameServerId, String gamePaySuccessUrl, String orderAmount,
                                            String orderCurrency, String productId, String productName,
                                            String token, String gameExtraInfo, DataObserver<CreateOrderBean> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        //设备信息，wpsUid，游戏订单号，游戏角色编号,游戏区服编号,游戏回调地址（服务端通知）,订单金额,订单币种,商品唯一标识,
        //商品名称,商品数量,用户TOKEN,游戏透传参数
        HashMap<String, String> params = new HashMap<>(32);
        params.put("deviceInfo", nullToEmpty(PayAssistPlatform.getDeviceInfo((Activity) context).toJson()));
        params.put("uid", nullToEmpty(uid));
        params.put("gameOrderId", nullToEmpty(gameOrderId));
        params.put("gameRoleId", nullToEmpty(gameRoleId));
        params.put("gameServerId", nullToEmpty(gameServerId));
        params.put("gamePaySuccessUrl", nullToEmpty(gamePaySuccessUrl));
        params.put("orderAmount", nullToEmpty(orderAmount));
        params.put("orderCurrency", nullToEmpty(orderCurrency));
        params.put("productId", nullToEmpty(productId));
        params.put("productName", nullToEmpty(productName));
        params.put("productQuantity", "1");
        params.put("token", nullToEmpty(token));
        params.put("gameExtraInfo", nullToEmpty(gameExtraInfo));

        // Same thirteen fields, including the fixed quantity of one, sent to this method's own
        // order-creation endpoint.
        apiService.createXsollaOrder(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true))
                .subscribe(subscriber);
    }

    /**
     * 创建订阅支付订单
     */
    public static void createSubscriptionOrder(Context context, String uid, String gameOrderId, String gameRoleId,
                                               String gameServerId, String gamePaySuccessUrl, String orderAmount,
                                               String orderCurrency, String productId, String productName,
                                               String token, String gameExtraInfo, DataObserver<CreateOrderBean> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        //设备信息，wpsUid，游戏订单号，游戏角色编号,游戏区服编号,游戏回调地址（服务端通知）,订单金额,订单币种,商品唯一标识,
        //商品名称,商品数量,用户TOKEN,游戏透传参数
        HashMap<String, String> params = new HashMap<>(32);
        params.put("deviceInfo", nullToEmpty(PayAssistPlatform.getDeviceInfo((Activity) context).toJson()));
        params.put("uid", nullToEmpty(uid));
        params.put("gameOrderId", nullToEmpty(gameOrderId));
        params.put("gameRoleId", nullToEmpty(gameRoleId));
        params.put("gameServerId", nullToEmpty(gameServerId));
        params.put("gamePaySuccessUrl", nullToEmpty(gamePaySuccessUrl));
        params.put("orderAmount", nullToEmpty(orderAmount));
        params.put("orderCurrency", nullToEmpty(orderCurrency));
        params.put("productId", nullToEmpty(productId));
        params.put("productName", nullToEmpty(productName));
        params.put("productQuantity", "1");
        params.put("token", nullToEmpty(token));
        params.put("gameExtraInfo", nullToEmpty(gameExtraInfo));

        // Same thirteen fields and the same Activity cast, sent to a separate order-creation
        // endpoint.
        apiService.createOnestoreOrder(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true))
                .subscribe(subscriber);
    }

    /**
     * 创建神州行充值订单
     */
    public static void createCardOrder(Context context, String uid, String gameOrderId, String gameRoleId,
                                       String gameServerId, String gamePaySuccessUrl, String orderAmount,
                                       String orderCurrency, String productId, String productName,
                                       String token, String gameExtraInfo, DataObserver<CreateOrderBean> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        //设备信息，wpsUid，游戏订单号，游戏角色编号,游戏区服编号,游戏回调地址（服务端通知）,订单金额,订单币种,商品唯一标识,
        //商品名称,商品数量,用户TOKEN,游戏透传参数
        HashMap<String, String> params = new HashMap<>(32);
        params.put("deviceInfo", nullToEmpty(PayAssistPlatform.getDeviceInfo((Activity) context).toJson()));
        params.put("uid", nullToEmpty(uid));
        params.put("gameOrderId", nullToEmpty(gameOrderId));
        params.put("gameRoleId", nullToEmpty(gameRoleId));
        params.put("gameServerId", nullToEmpty(gameServerId));
        params.put("gamePaySuccessUrl", nullToEmpty(gamePaySuccessUrl));
        params.put("orderAmount", nullToEmpty(orderAmount));
        params.put("orderCurrency", nullToEmpty(orderCurrency));
        params.put("productId", nullToEmpty(productId));
        params.put("productName", nullToEmpty(productName));
        params.put("productQuantity", "1");
        params.put("token", nullToEmpty(token));
        params.put("gameExtraInfo", nullToEmpty(gameExtraInfo));

        // Same thirteen fields, sent to this method's own order-creation endpoint with loading
        // shown.
        apiService.createHuaweiOrder(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true))
                .subscribe(subscriber);
    }

    /**
     * 创建web支付订单
     */
    public static void createWebOrder(Context context, String uid, String gameOrderId, String gameRoleId,
                                      String gameServerId, String gamePaySuccessUrl, String orderAmount,
                                      String orderCurrency, String productId, String productName,
                                      String token, String gameExtraInfo, DataObserver<CreateOrderBean> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        //设备信息，wpsUid，游戏订单号，游戏角色编号,游戏区服编号,游戏回调地址（服务端通知）,订单金额,订单币种,商品唯一标识,
        //商品名称,商品数量,用户TOKEN,游戏透传参数
        HashMap<String, String> params = new HashMap<>(32);
        params.put("deviceInfo", nullToEmpty(PayAssistPlatform.getDeviceInfo((Activity) context).toJson()));
        params.put("uid", nullToEmpty(uid));
        params.put("gameOrderId", nullToEmpty(gameOrderId));
        params.put("gameRoleId", nullToEmpty(gameRoleId));
        params.put("gameServerId", nullToEmpty(gameServerId));
        params.put("gamePaySuccessUrl", nullToEmpty(gamePaySuccessUrl));
        params.put("orderAmount", nullToEmpty(orderAmount));
        params.put("orderCurrency", nullToEmpty(orderCurrency));
        params.put("productId", nullToEmpty(productId));
        params.put("productName", nullToEmpty(productName));
        params.put("productQuantity", "1");
        params.put("token", nullToEmpty(token));
        params.put("gameExtraInfo", nullToEmpty(gameExtraInfo));

        // Same thirteen fields, sent to this method's own order-creation endpoint.
        apiService.createRustoreOrder(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true))
                .subscribe(subscriber);
    }

    /**
     * 创建支付订单
     */
    public static void createPaymentOrder(Context context, String uid, String gameOrderId, String gameRoleId,
                                          String gameServerId, String gamePaySuccessUrl, String orderAmount,
                                          String orderCurrency, String productId, String productName,
                                          String token, String gameExtraInfo,
                                          DataObserver<CreateOrderBean> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        //设备信息，wpsUid，游戏订单号，游戏角色编号,游戏区服编号,游戏回调地址（服务端通知）,订单金额,订单币种,商品唯一标识,
        //商品名称,商品数量,用户TOKEN,游戏透传参数
        HashMap<String, String> params = new HashMap<>(32);
        params.put("deviceInfo", nullToEmpty(PayAssistPlatform.getDeviceInfo((Activity) context).toJson()));
        params.put("uid", nullToEmpty(uid));
        params.put("gameOrderId", nullToEmpty(gameOrderId));
        params.put("gameRoleId", nullToEmpty(gameRoleId));
        params.put("gameServerId", nullToEmpty(gameServerId));
        params.put("gamePaySuccessUrl", nullToEmpty(gamePaySuccessUrl));
        params.put("orderAmount", nullToEmpty(orderAmount));
        params.put("orderCurrency", nullToEmpty(orderCurrency));
        params.put("productId", nullToEmpty(productId));
        params.put("productName", nullToEmpty(productName));
        params.put("productQuantity", "1");
        params.put("token", nullToEmpty(token));
        params.put("gameExtraInfo", nullToEmpty(gameExtraInfo));

        // The last of the nine order-creation methods: same fields, different endpoint.
        apiService.createSamsungOrder(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true))
                .subscribe(subscriber);
    }

    /**
     * 订单确认
     */
    public static void confirmOrder(Context context, String orderId, String invoiceId,
                                    DataObserver<ConfirmOrderBean> subscriber) {
        // Sends the SDK order id under sdkOrderId, together with the invoice id, to the
        // order-confirmation endpoint with no loading indicator. This method needs only a Context,
        // not an Activity.
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        HashMap<String, String> params = new HashMap<>(8);
        params.put("sdkOrderId", nullToEmpty(orderId));
        params.put("invoiceId", nullToEmpty(invoiceId));
        apiService.confirmXsollaOrder(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(false))
                .subscribe(subscriber);
    }

    /**
     * 验证google订单
     */
    public static void verifyGooglePurchase(Context context, String orderId, String purchaseData, String purchaseSign,
                                            boolean showLoading, DataObserver<Object> subscriber) {
        // Sends the usual four purchase fields to another purchase-submission endpoint. Whether
        // the loading indicator shows is up to the caller.
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        HashMap<String, String> params = new HashMap<>(16);
        params.put("deviceInfo", nullToEmpty(PayAssistPlatform.getDeviceInfo((Activity) context).toJson()));
        params.put("orderId", nullToEmpty(orderId));
        params.put("inAppPurchaseData", nullToEmpty(purchaseData));
        params.put("inAppDataSignature", nullToEmpty(purchaseSign));
        apiService.submitFlexionPurchase(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(showLoading))
                .subscribe(subscriber);
    }

    /**
     * 验证RuStore订单
     */
    public static void verifyRuStorePurchase(Context context, String orderId, String purchaseData, String purchaseSign,
                                             String rustorePurchaseToken, boolean showLoading, DataObserver<Object> subscriber) {
        // Adds one extra purchase-token field to the usual four verify fields, so the sign covers
        // five caller values plus appId and timestamp.
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        HashMap<String, String> params = new HashMap<>(16);
        params.put("deviceInfo", nullToEmpty(PayAssistPlatform.getDeviceInfo((Activity) context).toJson()));
        params.put("orderId", nullToEmpty(orderId));
        params.put("inAppPurchaseData", nullToEmpty(purchaseData));
        params.put("inAppDataSignature", nullToEmpty(purchaseSign));
        params.put("rustorePurchaseToken", nullToEmpty(rustorePurchaseToken));
        apiService.submitRustoreReceipt(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(showLoading))
                .subscribe(subscriber);
    }

    /**
     * Only the common fields are signed, since the map starts empty. No loading indicator is
     * shown.
     */
    public static void getPrivacyState(Context context, DataObserver<PrivacyStateBean> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        apiService.getDevicePrivacyState(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(false)).subscribe(subscriber);
    }

    /**
     * The privacy map is merged into the request and agree is forced to "1". The request goes to
     * the getUserPrivacy endpoint without a loading indicator.
     */
    public static void updatePrivacy(Activity activity, String uid, String token, Map<String, String> privacy,
                                     DataObserver<UserPrivacyResultBean> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(5);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        // privacy must not be null, because HashMap.putAll throws NullPointerException on null.
        // Because the merge comes after uid and token, a privacy entry with either of those keys
        // replaces them.
        params.putAll(privacy);
        // Put after the merge, so agree is always "1" even when the privacy map holds its own
        // agree value.
        params.put("agree", "1");
        apiService.getUserPrivacy(addCommonParams(activity, params))
                .compose(new LoadingTransformer(activity).withLoading(false)).subscribe(subscriber);
    }

    /**
     * Sends the country code and name to the getAgeAgreement endpoint with loading shown. The map
     * uses the default capacity.
     */
    public static void getPrivacyMap(Activity activity, String countryCode, String countryName,
                                     DataObserver<UserPrivacyMap> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("countryCode", nullToEmpty(countryCode));
        params.put("countryName", nullToEmpty(countryName));
        apiService.getAgeAgreement(addCommonParams(activity, params))
                .compose(new LoadingTransformer(activity).withLoading(true)).subscribe(subscriber);
    }

    /**
     * Builds a translation request: the text, the target language, and the login source from
     * SdkSessionManager as translationType. The user id is added only when one is known.
     */
    public static void translateText(Context context, String langTo, String textfrom,
                                     String uid, DataObserver<TranslationBean> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);
        // textFrom and langTo are stored without nullToEmpty, so they may be null in the map.
        // buildSign treats a null value as empty when signing.
        params.put("textFrom", textfrom);
        params.put("langTo", langTo);
        params.put("translationType", SdkSessionManager.getInstance().getLoginSource());
        // userId is left out entirely for an empty or null uid, rather than sent as "".
        if (!TextUtils.isEmpty(uid)) {
            params.put("userId", uid);
        }
        apiService.translate(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(false)).subscribe(subscriber);
    }

    /**
     * Sends email and password to the email-password login endpoint with loading shown. The result
     * is a LoginBean.
     */
    public static void loginByEmailPassword(Context context, String email, String password,
                                            DataObserver<LoginBean> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("email", nullToEmpty(email));
        params.put("password", nullToEmpty(password));
        apiService.loginWithEmailPassword(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true)).subscribe(subscriber);
    }

    /**
     * The emailed verification code is sent under the key captcha, not code.
     */
    public static void loginByEmailCode(Context context, String email, String code,
                                           DataObserver<LoginBean> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("email", nullToEmpty(email));
        params.put("captcha", nullToEmpty(code));
        apiService.loginWithEmailCaptcha(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true)).subscribe(subscriber);
    }

    /**
     * Sends the current uid and token with the email and its code to bindEmailUser, which links an
     * email to the logged-in user. The result is a LoginBean.
     */
    public static void loginByEmailToken(Context context, String uid, String token,
                                         String email, String code, DataObserver<LoginBean> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        params.put("email", nullToEmpty(email));
        params.put("captcha", nullToEmpty(code));
        apiService.bindEmailUser(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true)).subscribe(subscriber);
    }

    /**
     * Sends email, code and password together to the setEmailPassword endpoint. The subscriber
     * gets an untyped result.
     */
    public static void registerByEmail(Context context, String email, String code, String password,
                                       DataObserver<Object> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("email", nullToEmpty(email));
        params.put("captcha", nullToEmpty(code));
        params.put("password", nullToEmpty(password));
        apiService.setEmailPassword(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true)).subscribe(subscriber);
    }

    /**
     * Every field here, including email, is left out when null or empty instead of being sent as
     * "". The signed set can therefore be anything from only the common fields up to all five. The
     * request goes to the getEmailCaptcha endpoint.
     */
    public static void bindEmail(Context context, String uid, String token, String email,
                                 String captchaKey, String captchaCode, DataObserver<EmailBean> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        if (!TextUtils.isEmpty(email)) {
            params.put("email", nullToEmpty(email));
        }
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        if (!TextUtils.isEmpty(captchaKey)) {
            params.put("captchaKey", captchaKey);
        }
        if (!TextUtils.isEmpty(captchaCode)) {
            params.put("captchaCode", captchaCode);
        }
        apiService.getEmailCaptcha(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true)).subscribe(subscriber);
    }

    /**
     * Phone logins identify the user by number and country code together. Both are always sent,
     * empty when missing.
     */
    public static void loginByPhonePassword(Context context, String phoneNumber, String countryCode,
                                            String password, DataObserver<LoginBean> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("phoneNumber", nullToEmpty(phoneNumber));
        params.put("countryCode", nullToEmpty(countryCode));
        params.put("password", nullToEmpty(password));
        apiService.loginWithPhonePassword(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true)).subscribe(subscriber);
    }

    /**
     * The SMS code goes under smsCode. Unlike the email flow, it is not sent under captcha.
     */
    public static void loginByPhoneCode(Context context, String phoneNumber, String countryCode,
                                       String code, DataObserver<LoginBean> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("phoneNumber", nullToEmpty(phoneNumber));
        params.put("countryCode", nullToEmpty(countryCode));
        params.put("smsCode", nullToEmpty(code));
        apiService.loginWithPhone(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true)).subscribe(subscriber);
    }

    /**
     * Links a phone number to the current uid and token through bindPhoneUser. All five fields are
     * always present.
     */
    public static void bindPhone(Context context, String uid, String token,
                                     String phoneNumber, String countryCode,
                                     String smsCode, DataObserver<LoginBean> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        params.put("phoneNumber", nullToEmpty(phoneNumber));
        params.put("countryCode", nullToEmpty(countryCode));
        params.put("smsCode", nullToEmpty(smsCode));
        apiService.bindPhoneUser(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true)).subscribe(subscriber);
    }

    /**
     * Sends uid and token to the disableShareCode endpoint without a loading indicator.
     */
    public static void revokeToken(Context context, String uid, String token,
                                   DataObserver<Object> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        apiService.disableShareCode(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(false)).subscribe(subscriber);
    }

    /**
     * Only the common fields are signed, and loading is shown while the country list loads.
     */
    public static void getCountryCodes(Context context, DataObserver<CountryCodeBean> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        apiService.getCountryCodes(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true)).subscribe(subscriber);
    }

    /**
     * ndid is the only caller field; no uid or token is sent.
     */
    public static void getTokenList(Context context, String ndid, DataObserver<TokenList> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("ndid", nullToEmpty(ndid));
        apiService.getTokenList(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(false)).subscribe(subscriber);
    }

    /**
     * Sends the same three fields to the same deleteDevice endpoint as unbindDevice. Since
     * buildSign sorts by key, the different insertion order gives identical requests and
     * signatures for the same inputs.
     */
    public static void checkAccountNdid(Context context, String token, String ndid,
                                        String uid, DataObserver<Object> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("token", nullToEmpty(token));
        params.put("ndid", nullToEmpty(ndid));
        params.put("uid", nullToEmpty(uid));
        apiService.deleteDevice(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true)).subscribe(subscriber);
    }

    /**
     * Sends uid, token and ndid to deleteDevice with loading shown.
     */
    public static void unbindDevice(Context context, String uid, String token, String ndid,
                                    DataObserver<Object> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        params.put("ndid", nullToEmpty(ndid));
        apiService.deleteDevice(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true)).subscribe(subscriber);
    }

    /**
     * The device id is sent under the key disableNdid, not ndid, to the disableShareCodeDevice
     * endpoint.
     */
    public static void disableNdid(Context context, String uid, String token, String ndid,
                                   DataObserver<Object> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        params.put("disableNdid", nullToEmpty(ndid));
        apiService.disableShareCodeDevice(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true)).subscribe(subscriber);
    }

    /**
     * Sends uid and token to the deleteUserWithoutRecovery endpoint with loading shown.
     */
    public static void setTokenNotify(Context context, String uid, String token,
                                      DataObserver<Object> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        apiService.deleteUserWithoutRecovery(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true)).subscribe(subscriber);
    }

    /**
     * showtimeType is always sent as decimal text. showType and the optional identifiers depend on
     * the arguments, as handled below, and no loading indicator is shown.
     */
    public static void getAnnouncements(Context context, int showtimeType, int showPosition,
                                        final String uid, final String roleId, final String serverId,
                                        DataObserver<AnnounceList> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("showtimeType", String.valueOf(showtimeType));
        // A position of 0 asks for both positions with the text "1,2". Any other value is sent as
        // is, for example 3 becomes "3".
        if (showPosition == 0) {
            params.put("showType", "1,2");
        } else {
            params.put("showType", String.valueOf(showPosition));
        }
        // uid, roleId and serverId are each sent only when non-empty, so an anonymous request
        // signs only the common and showtime fields.
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }
        if (!TextUtils.isEmpty(roleId)) {
            params.put("roleId", roleId);
        }
        if (!TextUtils.isEmpty(serverId)) {
            params.put("serverId", serverId);
        }
        apiService.getAnnouncementList(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(false))
                .subscribe(subscriber);
    }

    /**
     * Uploads eventsLogged as a single string with uid and token. It does not use the loading
     * transformer: the call runs on the io scheduler and the observer is called on the main
     * thread.
     */
    public static void reportEventLog(Context context, String uid, String token, String eventsLogged,
                                      DataObserver<EventLogGetBean> observer) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        HashMap<String, String> params = new HashMap<>(16);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        params.put("eventsLogged", nullToEmpty(eventsLogged));
        apiService.getEventLog(addCommonParams(context, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The whole token list travels as one string under userTokenList. Its format is left entirely
     * to the caller.
     */
    public static void getUserTokenList(Context context, String tokens, DataObserver<TokenResults> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("userTokenList", nullToEmpty(tokens));
        apiService.getTokenInfo(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(false))
                .subscribe(subscriber);
    }

    /**
     * Sends uid and token to the getShareCodeText endpoint without a loading indicator.
     */
    public static void getShareCode(Context context, String uid, String token, DataObserver<ShareCode> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        apiService.getShareCodeText(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(false))
                .subscribe(subscriber);
    }

    /**
     * Logs in with only the share code and the common fields, with no loading indicator.
     */
    public static void shareCodeLogin(Context context, String code, DataObserver<LoginBean> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("shareCode", nullToEmpty(code));
        apiService.loginWithShareCode(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(false))
                .subscribe(subscriber);
    }

    /**
     * Signs and returns the request Observable without subscribing. The timestamp is fixed when
     * this method runs, not when the caller subscribes.
     */
    public static Observable<StandardBaseResult<ShareCodeExit>> getShareCodeExist(Context context, String uid, String token) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        return apiService.checkShareCodeExist(addCommonParams(context, params));
    }

    /**
     * Like getShareCodeExist, returns the signed Observable for the caller to compose and
     * subscribe. The overload further down subscribes the same request itself.
     */
    public static Observable<StandardBaseResult<GuestCodeExist>> getGuestCodeExist(Context context, String uid, String token) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        return apiService.checkGuestExistForNdid(addCommonParams(context, params));
    }

    /**
     * 获取分享code是否存在
     */
    public static void requestShareCodeExist(Context context, String uid, String token, DataObserver<ShareCodeExit> subscriber) {
        // Builds the same request as getShareCodeExist, but subscribes it here with no loading
        // indicator.
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        apiService.checkShareCodeExist(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(false))
                .subscribe(subscriber);
    }

    /**
     * The user id goes under userId, not uid. All three fields are sent to scanLoginQrcode with
     * loading shown.
     */
    public static void qrCodeLogin(Context context, String loginQrcode, String userId, String token,
                                     DataObserver<Object> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("loginQrcode", nullToEmpty(loginQrcode));
        params.put("userId", nullToEmpty(userId));
        params.put("token", nullToEmpty(token));
        apiService.scanLoginQrcode(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true)).subscribe(subscriber);
    }

    /**
     * Sends only the QR code value to the checkGuestCodeExist endpoint. The result is a
     * GuestCodeExist.
     */
    public static void checkLoginQrcode(Context context, String loginQrcode,
                                        DataObserver<GuestCodeExist> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("loginQrcode", nullToEmpty(loginQrcode));
        apiService.checkGuestCodeExist(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true)).subscribe(subscriber);
    }

    /**
     * Takes the same uid and token inputs as getDeviceList but calls getShareCodeDevices.
     */
    public static void getDeviceListV2(Context context, String uid, String token,
                                       DataObserver<DeviceList> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        apiService.getShareCodeDevices(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true)).subscribe(subscriber);
    }

    /**
     * Creates a guest user through createGuestUser. With both captcha parts empty, only the common
     * fields are signed.
     */
    public static void loginWithCaptcha(Context context, String captchaKey, String captchaCode,
                                        DataObserver<LoginBean> subscriber, boolean showLoading) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        // Each captcha part is left out when null or empty, so a caller can send one part without
        // the other.
        if (!TextUtils.isEmpty(captchaKey)) {
            params.put("captchaKey", captchaKey);
        }
        if (!TextUtils.isEmpty(captchaCode)) {
            params.put("captchaCode", captchaCode);
        }
        apiService.createGuestUser(addCommonParams(context, params)).compose(new LoadingTransformer(context).withLoading(showLoading)).subscribe(subscriber);
    }

    /**
     * Sends token and uid, empty when null, with the optional captcha parts to loginGuest. Loading
     * is always shown.
     */
    public static void verifyLoginCaptcha(Context context, String token, String uid,
                                          String captchaKey, String captchaCode, DataObserver<LoginBean> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("token", nullToEmpty(token));
        params.put("uid", nullToEmpty(uid));
        if (!TextUtils.isEmpty(captchaKey)) {
            params.put("captchaKey", captchaKey);
        }
        if (!TextUtils.isEmpty(captchaCode)) {
            params.put("captchaCode", captchaCode);
        }
        apiService.loginGuest(addCommonParams(context, params)).compose(
                new LoadingTransformer(context).withLoading(true)).subscribe(subscriber);
    }

    /**
     * Only the common fields are sent; no loading indicator is shown while the location is
     * resolved.
     */
    public static void getIpLocation(Context context, DataObserver<IpLocationResult> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        apiService.getIpLocation(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(false)).subscribe(subscriber);
    }

    /**
     * Only the common fields are sent, using a default-capacity map.
     */
    public static void getPushState(Context context, DataObserver<PushStateResultBean> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>();
        apiService.getPushState(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(false)).subscribe(subscriber);
    }

    /**
     * Reports the push token and role details to the updateDeviceRole endpoint. Whether loading is
     * shown is up to the caller.
     */
    public static void updatePushInfo(Context context, String pushToken,
                                         String uid, String gameRoleId,
                                         String gameServerId, int openPush,
                                         boolean showLoading, DataObserver<Object> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("pushToken", nullToEmpty(pushToken));
        params.put("uid", nullToEmpty(uid));
        params.put("gameRoleId", nullToEmpty(gameRoleId));
        params.put("gameServerId", nullToEmpty(gameServerId));
        // openPush is an int, so String.valueOf always gives decimal text such as "1" or "0".
        params.put("openPush", nullToEmpty(String.valueOf(openPush)));
        apiService.updateDeviceRole(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(showLoading)).subscribe(subscriber);
    }

    /**
     * Returns the downloadFile Observable for a URL, already composed with a loading indicator,
     * and does not subscribe. No common fields or sign are attached.
     */
    public static Observable<ResponseBody> getRequestStream(Context context, String url) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        return apiService.downloadFile(url)
                .compose(new LoadingTransformer(context).withLoading(true));
    }

    /**
     * Makes the same call as getRawResponse: an unsigned downloadResource request with no
     * transformer.
     */
    public static Observable<ResponseBody> getRawStream(String url) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        return apiService.downloadResource(url);
    }

    /**
     * 获取校验 token
     */
    public static void getGuestCodeExist(Context context, String uid, String token,
                                         DataObserver<GuestCodeExist> subscriber) {
        // Sends the same signed request as the Observable-returning getGuestCodeExist, but
        // subscribes it here without a loading indicator.
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        apiService.checkGuestExistForNdid(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(false)).subscribe(subscriber);
    }

    /**
     * platform is sent as payType in decimal form. uid goes under userId, and the order id goes
     * under thirdOrderId to reissueAndroidOrder.
     */
    public static void reportPay(Context context, int platform, String orderId,
                                 String uid, String token,
                                 DataObserver<Object> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("payType", String.valueOf(platform));
        params.put("thirdOrderId", nullToEmpty(orderId));
        params.put("userId", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        apiService.reissueAndroidOrder(addCommonParams(context, params)).compose(
                new LoadingTransformer(context).withLoading(true)).subscribe(subscriber);
    }

    /**
     * Sends only thirdOrderId to the receipt-submission endpoint. Whether loading is shown is up
     * to the caller.
     */
    public static void cancelThirdOrder(Context context, boolean showLoading, String thirdOrderId,
                                        DataObserver<Object> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(4);
        params.put("thirdOrderId", nullToEmpty(thirdOrderId));
        apiService.submitTaptapReceipt(addCommonParams(context, params)).compose(
                new LoadingTransformer(context).withLoading(showLoading)).subscribe(subscriber);
    }

    /**
     * Only the common fields are signed, with no loading indicator.
     */
    public static void getPlatformList(Context context, DataObserver<PlatFormBean> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        apiService.getPlatform(addCommonParams(context, params)).compose(
                new LoadingTransformer(context).withLoading(false)).subscribe(subscriber);
    }

    /**
     * Sets a new password by phone number, country code and SMS code through setPhonePassword. All
     * four fields are always sent.
     */
    public static void resetPasswordByPhone(Context context, String phoneNumber, String countryCode,
                                            String smsCode, String password, DataObserver<Object> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("phoneNumber", nullToEmpty(phoneNumber));
        params.put("countryCode", nullToEmpty(countryCode));
        params.put("smsCode", nullToEmpty(smsCode));
        params.put("password", nullToEmpty(password));
        apiService.setPhonePassword(addCommonParams(context, params)).compose(
                new LoadingTransformer(context).withLoading(true)).subscribe(subscriber);
    }

    /**
     * The phone number and country code are always sent. The captcha parts are included only when
     * non-empty, before the request goes to sendSmsCaptcha.
     */
    public static void getPhoneCaptcha(Context context, String phoneNumber, String countryCode,
                                       String captchaKey, String captchaCode, DataObserver<Object> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("phoneNumber", nullToEmpty(phoneNumber));
        params.put("countryCode", nullToEmpty(countryCode));
        if (!TextUtils.isEmpty(captchaKey)) {
            params.put("captchaKey", captchaKey);
        }
        if (!TextUtils.isEmpty(captchaCode)) {
            params.put("captchaCode", captchaCode);
        }
        apiService.sendSmsCaptcha(addCommonParams(context, params)).compose(
                new LoadingTransformer(context).withLoading(true)).subscribe(subscriber);
    }

    /**
     * Passes a fixed proxy path and no apj token. The caller's apjHttpBody is forwarded unchanged
     * as a single signed field.
     */
    public static void loginApj(Context context, String apjHttpBody, DataObserver<ApjProxyResultBean<ApjRegisterResultBean>> subscriber) {
        registerOrLoginApj(context, "/api/user/v1/passport_login", apjHttpBody, null, subscriber);
    }

    /**
     * Same as loginApj except for the fixed path, and the result has the same register-result
     * type.
     */
    public static void apjRegister(Context context, String apjHttpBody, DataObserver<ApjProxyResultBean<ApjRegisterResultBean>> subscriber) {
        registerOrLoginApj(context, "/api/user/v1/passport_register", apjHttpBody, null, subscriber);
    }

    /**
     * Exchanges the login token and uid for an apj access token through getApjAccessToken, with
     * loading shown.
     */
    public static void getApjToken(Context context, String loginToken, String loginUid,
                                         DataObserver<ApjTokenResultBean> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("token", nullToEmpty(loginToken));
        params.put("uid", nullToEmpty(loginUid));
        apiService.getApjAccessToken(addCommonParams(context, params)).compose(
                new LoadingTransformer(context).withLoading(true)).subscribe(subscriber);
    }

    /**
     * Wraps an apj call in one signed request: apjHttpPath and apjHttpBody are always sent, and
     * apjAccessToken is sent only when a token is given. The response is typed as
     * ApjRegisterResultBean through proxyApjRegister. loginApj, apjRegister, resetEmail and
     * confirmNewDeviceLogin go through here.
     */
    private static void registerOrLoginApj(Context context, String apjHttpPath, String apjHttpBody, String apjToken,
                                           DataObserver<ApjProxyResultBean<ApjRegisterResultBean>> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);
        // The path and the body length are written to the log.
        Logger2.log("apjRegisterOrLogin apjHttpPath:" + apjHttpPath);
        // A null body logs a length of 0, and the body itself is sent as an empty string.
        Logger2.log("apjRegisterOrLogin apjHttpBody length:" + (apjHttpBody == null ? 0 : apjHttpBody.length()));
        params.put("apjHttpPath", nullToEmpty(apjHttpPath));
        params.put("apjHttpBody", nullToEmpty(apjHttpBody));
        // A null or empty apjToken leaves the key out, which is what the login and register paths
        // rely on when they pass null.
        if (!TextUtils.isEmpty(apjToken)) {
            params.put("apjAccessToken", apjToken);
        }
        apiService.proxyApjRegister(addCommonParams(context, params)).compose(
                new LoadingTransformer(context).withLoading(true)).subscribe(subscriber);
    }

    /**
     * Builds the same proxy fields as registerOrLoginApj but calls proxyApj, whose result is an
     * untyped Object. apjForgetPwd, sendVerifyCode, resetPasswordApj and sendLoggedInVerifyCode go
     * through here.
     */
    private static void requestApjRegister(Context context, String apjHttpPath, String apjHttpBody, String apjToken,
                                           DataObserver<ApjProxyResultBean<Object>> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);
        Logger2.log("requestApjRegister apjHttpPath:" + apjHttpPath);
        Logger2.log("requestApjRegister apjHttpBody length:" + (apjHttpBody == null ? 0 : apjHttpBody.length()));
        params.put("apjHttpPath", nullToEmpty(apjHttpPath));
        params.put("apjHttpBody", nullToEmpty(apjHttpBody));
        if (!TextUtils.isEmpty(apjToken)) {
            params.put("apjAccessToken", apjToken);
            // Logs only that a token was set, never its value.
            Logger2.log("requestApjRegister apjToken set");
        }
        apiService.proxyApj(addCommonParams(context, params)).compose(
                new LoadingTransformer(context).withLoading(true)).subscribe(subscriber);
    }

    /**
     * Confirms an order with its receipt and receipt signature through confirmOrderV2, with no
     * loading indicator. The receipt pieces are sent under receiptAndroid and
     * receiptSignatureAndroid.
     */
    public static void verifyReceipt(Context context, long payType, String uid, String gameOrderId,
                                     String gameRoleId, String gameServerId, String gatewayOrderId,
                                     String token, String receiptSignature, String receipt,
                                     DataObserver<ConfirmOrderBean> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);
        // payType is a long, so it always turns into decimal text such as "3".
        params.put("payType", nullToEmpty(String.valueOf(payType)));
        params.put("uid", nullToEmpty(uid));
        params.put("gameOrderId", nullToEmpty(gameOrderId));
        params.put("gameRoleId", nullToEmpty(gameRoleId));
        params.put("gameServerId", nullToEmpty(gameServerId));
        params.put("gatewayOrderId", nullToEmpty(gatewayOrderId));
        params.put("token", nullToEmpty(token));
        params.put("receiptSignatureAndroid", nullToEmpty(receiptSignature));
        params.put("receiptAndroid", nullToEmpty(receipt));
        apiService.confirmOrderV2(addCommonParams(context, params)).compose(new LoadingTransformer(context).withLoading(
                false)).subscribe(subscriber);
    }

    /**
     * No token is passed, so the proxied forgot-password request carries only the path and body.
     */
    public static void apjForgetPwd(Context context, String apjHttpBody, DataObserver<ApjProxyResultBean<Object>> subscriber) {
        requestApjRegister(context, "/api/user/v1/passport_forget_password", apjHttpBody, null, subscriber);
    }

    /**
     * Sends a verification-code request without a token through the untyped proxy.
     */
    public static void sendVerifyCode(Context context, String apjHttpBody, DataObserver<ApjProxyResultBean<Object>> subscriber) {
        requestApjRegister(context, "/api/user/v1/passport_verify_code", apjHttpBody, null, subscriber);
    }

    /**
     * Needs an apj token, which is forwarded as apjAccessToken. The result comes back typed as
     * ApjRegisterResultBean.
     */
    public static void resetEmail(Context context, String apjHttpBody, String apjToken, DataObserver<ApjProxyResultBean<ApjRegisterResultBean>> subscriber) {
        registerOrLoginApj(context, "/api/user/v1/reset_email", apjHttpBody, apjToken, subscriber);
    }

    /**
     * Uses the untyped proxy and forwards apjToken whenever it is non-empty.
     */
    public static void resetPasswordApj(Context context, String apjHttpBody, String apjToken, DataObserver<ApjProxyResultBean<Object>> subscriber) {
        requestApjRegister(context, "/api/user/v1/passport_reset_password", apjHttpBody, apjToken, subscriber);
    }

    /**
     * Asks for a verification code for a session that already has a token. The token is forwarded
     * when non-empty.
     */
    public static void sendLoggedInVerifyCode(Context context, String apjHttpBody, String apjToken, DataObserver<ApjProxyResultBean<Object>> subscriber) {
        requestApjRegister(context, "/api/user/v1/get_verify_code_with_token", apjHttpBody, apjToken, subscriber);
    }

    /**
     * Sends the code confirmation with the token through the register-typed proxy, so the
     * subscriber gets ApjRegisterResultBean data.
     */
    public static void confirmNewDeviceLogin(Context context, String apjHttpBody, String apjToken, DataObserver<ApjProxyResultBean<ApjRegisterResultBean>> subscriber) {
        registerOrLoginApj(context, "/api/user/v1/confirm_verify_code", apjHttpBody, apjToken, subscriber);
    }

    /**
     * Requests a new share code through generateShareCode. The expiry and device-count limits are
     * optional and sent as the caller's text.
     */
    public static void getShareCodeWithExpiry(Context context, String uid, String token,
                                              String expireTimeFromNow, String deviceCountMax,
                                              DataObserver<ShareCode> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        // The expiry and device cap are left out when empty, so the server gets only uid and token
        // in that case.
        if (!TextUtils.isEmpty(expireTimeFromNow)) {
            params.put("expireTimeFromNow", expireTimeFromNow);
        }
        if (!TextUtils.isEmpty(deviceCountMax)) {
            params.put("deviceCountMax", deviceCountMax);
        }
        apiService.generateShareCode(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(false))
                .subscribe(subscriber);
    }

    /**
     * Sends the number and country code to checkPhonePasswordExist. The PwdCheckResultBean result
     * goes to the subscriber.
     */
    public static void checkPhonePassword(Context context, String phoneNumber, String countryCode,
                                          DataObserver<PwdCheckResultBean> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("phoneNumber", nullToEmpty(phoneNumber));
        params.put("countryCode", nullToEmpty(countryCode));

        apiService.checkPhonePasswordExist(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true)).subscribe(subscriber);
    }

    /**
     * Sends only the email to checkEmailPasswordExist, with loading shown.
     */
    public static void checkEmailPassword(Context context, String email,
                                          DataObserver<PwdCheckResultBean> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("email", nullToEmpty(email));
        apiService.checkEmailPasswordExist(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true)).subscribe(subscriber);
    }

    /**
     * Logs in with uid and inheritCode alone; no token is sent.
     */
    public static void inheritAccount(Context context, String uid, String inheritCode,
                                      DataObserver<LoginBean> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("uid", nullToEmpty(uid));
        params.put("inheritCode", nullToEmpty(inheritCode));
        apiService.loginWithInheritCode(addCommonParams(context, params)).compose(
                new LoadingTransformer(context).withLoading(true)).subscribe(subscriber);
    }

    /**
     * Sends the current uid and token together with the caller's inheritCode to createInheritCode.
     */
    public static void createInheritCode(Context context, String uid, String token, String inheritCode,
                                         DataObserver<InheritCode> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        params.put("inheritCode", nullToEmpty(inheritCode));
        apiService.createInheritCode(addCommonParams(context, params)).compose(
                new LoadingTransformer(context).withLoading(true)).subscribe(subscriber);
    }

    /**
     * The parameter named context is typed Activity. The captcha token and type are sent to the V3
     * verification endpoint without a loading indicator.
     */
    public static void getRecaptcha(Activity context, String googleCaptchaToken,
                                    String type, DataObserver<RecaptchaBean> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(4);
        params.put("googleCaptchaToken", nullToEmpty(googleCaptchaToken));
        params.put("type", nullToEmpty(type));
        apiService.verifyRecaptchaV3(addCommonParams(context, params)).compose(
                new LoadingTransformer(context).withLoading(false)).subscribe(subscriber);
    }

    /**
     * Sends the same two fields as getRecaptcha, but to the V2 verification endpoint.
     */
    public static void getRecaptchaActivity(Activity activity, String googleCaptchaToken,
                                            String type, DataObserver<RecaptchaBean> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(4);
        params.put("googleCaptchaToken", nullToEmpty(googleCaptchaToken));
        params.put("type", nullToEmpty(type));
        apiService.verifyRecaptchaV2(addCommonParams(activity, params)).compose(
                new LoadingTransformer(activity).withLoading(false)).subscribe(subscriber);
    }

    /**
     * Sends uid, token and serverId to getActivateCodeKg. Whether loading is shown is up to the
     * caller.
     */
    public static void activateCodeKg(Context context, String uid, String token,
                                      String serverId, boolean showLoading, DataObserver<ActivateCodeKg> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        HashMap<String, String> params = new HashMap<>(16);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        params.put("serverId", nullToEmpty(serverId));
        apiService.getActivateCodeKg(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(showLoading)).subscribe(subscriber);
    }

    /**
     * The code is sent under activateCode, with uid and token, to the activation endpoint.
     */
    public static void activateCode(Context context, String uid, String token, String code,
                                    boolean showLoading, DataObserver<ActivateCodeResultBean> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        HashMap<String, String> params = new HashMap<>(16);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        params.put("activateCode", nullToEmpty(code));
        apiService.activateCode(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(showLoading)).subscribe(subscriber);
    }

    /**
     * Role details are renamed for the request: serverId becomes gameServerId, level becomes
     * gameRoleLevel and queupOfflineTime becomes offlineDuration. All of them are always sent,
     * empty when null.
     */
    public static void getActivityList(Context context, String uid, String token, String serverId,
                                       String roleId, String level, String vip, String queupOfflineTime,
                                       Map<String, String> extraJSONInfo, DataObserver<ActivityListBean> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        HashMap<String, String> params = new HashMap<>(16);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        params.put("gameServerId", nullToEmpty(serverId));
        params.put("gameRoleId", nullToEmpty(roleId));
        params.put("gameRoleLevel", nullToEmpty(level));
        params.put("gameRoleVipLevel", nullToEmpty(vip));
        params.put("offlineDuration", nullToEmpty(queupOfflineTime));
        // extraJSONInfo is serialized by JsonUtil into a single string field. When the map is
        // null, the key is left out entirely.
        if (extraJSONInfo != null) {
            params.put("extraJSONInfo", nullToEmpty(JsonUtil.objectToJson(extraJSONInfo)));
        }
        apiService.getActivityList(addCommonParams(context, params))
                .compose(new LoadingTransformer(context).withLoading(true)).subscribe(subscriber);
    }

    /**
     * The user id goes under userId, and the result is a list of RoleBean. No loading indicator is
     * shown.
     */
    public static void getRoles(Activity activity, String userId, String serverId, String token,
                               DataObserver<List<RoleBean>> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        HashMap<String, String> params = new HashMap<>(16);
        params.put("userId", nullToEmpty(userId));
        params.put("serverId", nullToEmpty(serverId));
        params.put("token", nullToEmpty(token));
        apiService.getRoles(addCommonParams(activity, params))
                .compose(new LoadingTransformer(activity).withLoading(false)).subscribe(subscriber);
    }

    /**
     * The parameters are renamed for the request: serviceId becomes serverId, code becomes
     * redeemCode and describe becomes extra. The request goes to verifyRedeemCode with no loading
     * indicator.
     */
    public static void reportRoleInfo(Activity activity, String userId, String token, String roleId,
                                      String level, String vipLevel, String serviceId, String code,
                                      String describe, DataObserver<Object> subscriber) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        HashMap<String, String> params = new HashMap<>(16);
        params.put("userId", nullToEmpty(userId));
        params.put("token", nullToEmpty(token));
        params.put("roleId", nullToEmpty(roleId));
        params.put("roleLevel", nullToEmpty(level));
        params.put("roleVipLevel", nullToEmpty(vipLevel));
        params.put("serverId", nullToEmpty(serviceId));
        params.put("redeemCode", nullToEmpty(code));
        params.put("extra", nullToEmpty(describe));
        apiService.verifyRedeemCode(addCommonParams(activity, params))
                .compose(new LoadingTransformer(activity).withLoading(false)).subscribe(subscriber);
    }

}
