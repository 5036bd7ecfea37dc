/*
 * Declares the server endpoints as a Retrofit interface, where each method maps to one request and
 * returns a cold Observable that sends nothing until it is subscribed. Most methods POST their map
 * as form-encoded fields to a path under /c/api or /gc/api and parse the response into
 * StandardBaseResult with the payload type given. Because each path begins with a slash, Retrofit
 * resolves it against the root of the base URL's host. The two @Streaming GET methods take a full
 * URL instead, and the caller must read and close the returned body.
 */
package com.wellevia.global.core.net;

import com.wellevia.global.base.net.bean.StandardBaseResult;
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
import com.wellevia.global.core.bean.TokenList;
import com.wellevia.global.core.bean.TokenResults;
import com.wellevia.global.core.bean.TranslationBean;
import com.wellevia.global.core.bean.UserPrivacyMap;
import com.wellevia.global.core.bean.UserPrivacyResultBean;
import com.wellevia.global.core.bean.XAccessTokenBean;
import com.wellevia.global.core.bean.apj.ApjProxyResultBean;
import com.wellevia.global.core.bean.apj.ApjRegisterResultBean;
import com.wellevia.global.core.bean.apj.ApjTokenResultBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * ****************************<br/>
     * 栏目：账号进阶模块<br/>
     * ****************************<br/>
     */

    /**
     * 第三方登录
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/third/login")
    Observable<StandardBaseResult<LoginBean>> loginWithThirdParty(
            @FieldMap Map<String, String> map
    );

    /**
     * 获取第三方登录的用户信息
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/user/third/getUserInfo")
    Observable<StandardBaseResult<LoginBean>> getThirdPartyUserInfo(
            @FieldMap Map<String, String> map
    );

    /**
     * 解绑第三方登录账号
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/user/third/unbind")
    Observable<StandardBaseResult<LoginBean>> unbindThirdParty(
            @FieldMap Map<String, String> map
    );

    /**
     * 使用邮箱登录
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/email/login/password")
    Observable<StandardBaseResult<LoginBean>> loginWithEmailPassword(
            @FieldMap Map<String, String> map
    );

    /**
     * 使用token登录
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/user/token/login")
    Observable<StandardBaseResult<LoginBean>> loginWithToken(
            @FieldMap Map<String, String> map
    );

    /**
     * 使用手机号登录
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/phone/login")
    Observable<StandardBaseResult<LoginBean>> loginWithPhone(
            @FieldMap Map<String, String> map
    );

    /**
     * 使用手机号密码登录
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/phone/login/password")
    Observable<StandardBaseResult<LoginBean>> loginWithPhonePassword(
            @FieldMap Map<String, String> map
    );


    /**
     * 使用邮箱验证码登录
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/email/captcha/login")
    Observable<StandardBaseResult<LoginBean>> loginWithEmailCaptcha(
            @FieldMap Map<String, String> map
    );

    /**
     * 请求邮件验证码
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/email/captcha/getV2")
    Observable<StandardBaseResult<EmailBean>> getEmailCaptcha(
            @FieldMap Map<String, String> map
    );

    /**
     * 设置邮箱密码
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/email/password/set")
    Observable<StandardBaseResult<Object>> setEmailPassword(
            @FieldMap Map<String, String> map
    );

    /**
     * 验证邮箱密码是否存在
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/email/password/exist")
    Observable<StandardBaseResult<PwdCheckResultBean>> checkEmailPasswordExist(
            @FieldMap Map<String, String> map
    );

    /**
     * 绑定邮箱
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/email/bind/user")
    Observable<StandardBaseResult<LoginBean>> bindEmailUser(
            @FieldMap Map<String, String> map
    );


    /**
     * ****************************<br/>
     * 栏目：Guest模块<br/>
     * ****************************<br/>
     */

    /**
     * 创建游客用户
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/user/guest/newV2")
    Observable<StandardBaseResult<LoginBean>> createGuestUser(
            @FieldMap Map<String, String> map
    );

    /**
     * 使用游客code登录
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/user/guest/loginV2")
    Observable<StandardBaseResult<LoginBean>> loginGuest(@FieldMap Map<String, String> map);

    /**
     * 绑定手机号
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/phone/bind/user")
    Observable<StandardBaseResult<LoginBean>> bindPhoneUser(
            @FieldMap Map<String, String> map
    );

    /**
     * 绑定游客到第三方账号
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/user/guest/bind/third")
    Observable<StandardBaseResult<LoginBean>> bindGuestThirdParty(
            @FieldMap Map<String, String> map
    );

    /**
     * 游客code是否存在
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/user/guest/existForNdid")
    Observable<StandardBaseResult<GuestCodeExist>> checkGuestExistForNdid(
            @FieldMap Map<String, String> map
    );

    /**
     * 获取短信验证码
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/phone/get/sms/captchaV2")
    Observable<StandardBaseResult<Object>> sendSmsCaptcha(
            @FieldMap Map<String, String> map
    );

    /**
     * 使用手机号设置手机密码
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/phone/password/set")
    Observable<StandardBaseResult<Object>> setPhonePassword(
            @FieldMap Map<String, String> map
    );

    /**
     * 判断手机密码是否存在
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/phone/password/exist")
    Observable<StandardBaseResult<PwdCheckResultBean>> checkPhonePasswordExist(
            @FieldMap Map<String, String> map
    );

    /**
     * 判断登录二维码是否存在
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/loginQrcode/exist")
    Observable<StandardBaseResult<GuestCodeExist>> checkGuestCodeExist(
            @FieldMap Map<String, String> map
    );

    /**
     * 删除guest并解绑
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/user/guest/deleteToUnbind")
    Observable<StandardBaseResult<Object>> deleteGuestToUnbind(
            @FieldMap Map<String, String> map
    );


    /**
     * ****************************<br/>
     * 栏目：二维码模块<br/>
     * ****************************<br/>
     */

    /**
     * 扫码类
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/loginQrcode/scan")
    Observable<StandardBaseResult<Object>> scanLoginQrcode(@FieldMap Map<String, String> map);

    /**
     * ****************************<br/>
     * 栏目：谷歌人机接口校验<br/>
     * ****************************<br/>
     */

    /**
     * google校验使用
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/check/robot/google/captcha/v2")
    Observable<StandardBaseResult<RecaptchaBean>> verifyRecaptchaV2(@FieldMap Map<String, String> map);

    /**
     * google v3校验使用
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/check/robot/google/captcha/v3")
    Observable<StandardBaseResult<RecaptchaBean>> verifyRecaptchaV3(@FieldMap Map<String, String> map);

    //***********************************ACT***************************************

    /**
     * 激活码激活
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/activateCode/activate")
    Observable<StandardBaseResult<ActivateCodeResultBean>> activateCode(@FieldMap Map<String, String> map);

    /**
     * accessToken校验
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/token/info")
    Observable<StandardBaseResult<TokenResults>> getTokenInfo(
        @FieldMap Map<String, String> map
    );

    /**
     * 文件下载
     */
    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String fileUrl);

    /**
     * ****************************<br/>
     * 栏目：公告模块协议<br/>
     * ****************************<br/>
     */

    /**
     * 公告列表
     */
    @Headers({"tag_group:activity"})
    @FormUrlEncoded
    @POST("/c/api/announcement/list")
    Observable<StandardBaseResult<AnnounceList>> getAnnouncementList(
            @FieldMap Map<String, String> map
    );


    //********************************推送**************************************//

    /**
     * 获取推送状态
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/device/openPush/state")
    Observable<StandardBaseResult<PushStateResultBean>> getPushState(
            @FieldMap Map<String, String> map
    );

    //********************************设备**************************************//

    /**
     * 获取设备列表
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/device/list")
    Observable<StandardBaseResult<DeviceList>> getDeviceList(
            @FieldMap Map<String, String> map
    );

    /**
     * 删除设备
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/device/delete")
    Observable<StandardBaseResult<Object>> deleteDevice(
            @FieldMap Map<String, String> map
    );

    /**
     * 更新设备角色
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/device/update/role")
    Observable<StandardBaseResult<Object>> updateDeviceRole(
            @FieldMap Map<String, String> map
    );

    //********************************以下是REPORT模块的协议*************************

    /**
     * getTopUpOrder
     */

    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/order/android/create")
    Observable<StandardBaseResult<CreateOrderBean>> createAndroidOrder(
            @FieldMap Map<String, String> map
    );

    /**
     * 荣耀下单
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/order/honor/create")
    Observable<StandardBaseResult<CreateOrderBean>> createHonorOrder(
            @FieldMap Map<String, String> map
    );

    /**
     * reissueOrder
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/order/android/reissueOrder")
    Observable<StandardBaseResult<Object>> reissueAndroidOrder(
            @FieldMap Map<String, String> map
    );

    /**
     * confirmOrder
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/order/confirmV2/")
    Observable<StandardBaseResult<ConfirmOrderBean>> confirmOrderV2(
            @FieldMap Map<String, String> map
    );

    /**
     * 获取用户的行为日志
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/user/event/log/get")
    Observable<StandardBaseResult<EventLogGetBean>> getEventLog(
            @FieldMap Map<String, String> map
    );


    /**
     * ****************************<br/>
     * 栏目：token与分享码模块<br/>
     * ****************************<br/>
     */

    /**
     * 获取token列表
     */
    @Headers({"tag_group:user", "CONNECT_TIMEOUT:2000", "READ_TIMEOUT:2000"})
    @FormUrlEncoded
    @POST("/c/api/user/token/list")
    Observable<StandardBaseResult<TokenList>> getTokenList(
            @FieldMap Map<String, String> map
    );

    /**
     * 注销账号
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/deleteWithoutRecovery")
    Observable<StandardBaseResult<Object>> deleteUserWithoutRecovery(
            @FieldMap Map<String, String> map
    );

    /**
     * 创建继承码
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/inherit/code/create")
    Observable<StandardBaseResult<InheritCode>> createInheritCode(
            @FieldMap Map<String, String> map
    );

    /**
     * 继承码登录
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/inherit/code/login")
    Observable<StandardBaseResult<LoginBean>> loginWithInheritCode(
            @FieldMap Map<String, String> map
    );

    /**
     * 恢复账号
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/recover")
    Observable<StandardBaseResult<LoginBean>> recoverUser(
            @FieldMap Map<String, String> map
    );

    /**
     * token登录
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/loginShareCode/tokenLogin")
    Observable<StandardBaseResult<LoginBean>> loginWithShareToken(
            @FieldMap Map<String, String> map
    );

    /**
     * 设备隐私状态
     */
    @Headers({"tag_group:user", "CONNECT_TIMEOUT:2000", "READ_TIMEOUT:2000"})
    @FormUrlEncoded
    @POST("/c/api/device/privacy/state")
    Observable<StandardBaseResult<PrivacyStateBean>> getDevicePrivacyState(
            @FieldMap Map<String, String> map
    );

    /**
     * 获取token列表子设备
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/loginShareCode/device/list")
    Observable<StandardBaseResult<DeviceList>> getShareCodeDevices(
            @FieldMap Map<String, String> map
    );

    /**
     * 生成二维码
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/loginShareCode/generate")
    Observable<StandardBaseResult<ShareCode>> generateShareCode(
            @FieldMap Map<String, String> map
    );

    /**
     * 导入二维码内容
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/loginShareCode/login")
    Observable<StandardBaseResult<LoginBean>> loginWithShareCode(
            @FieldMap Map<String, String> map
    );

    /**
     * 禁用token list子设备
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/loginShareCode/device/disable")
    Observable<StandardBaseResult<Object>> disableShareCodeDevice(
            @FieldMap Map<String, String> map
    );

    /**
     * 判断分享码是否存在
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/loginShareCode/exist")
    Observable<StandardBaseResult<ShareCodeExit>> checkShareCodeExist(
            @FieldMap Map<String, String> map
    );

    /**
     * 删除TOKEN
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/token/delete")
    Observable<StandardBaseResult<Object>> deleteToken(
            @FieldMap Map<String, String> map
    );

    /**
     * 用户删除
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/delete")
    Observable<StandardBaseResult<Object>> deleteUser(
            @FieldMap Map<String, String> map
    );

    /**
     * 生成二维码文本
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/loginShareCode/get/text")
    Observable<StandardBaseResult<ShareCode>> getShareCodeText(
            @FieldMap Map<String, String> map
    );

    /**
     * 获取国家码
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/phone/countryCode/list")
    Observable<StandardBaseResult<CountryCodeBean>> getCountryCodes(
            @FieldMap Map<String, String> map
    );

    /**
     * 禁用二维码
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/loginShareCode/disable")
    Observable<StandardBaseResult<Object>> disableShareCode(
            @FieldMap Map<String, String> map
    );

    /**
     * 获取配置文件
     */
    @Headers({"tag_group:user", "CONNECT_TIMEOUT:5000", "READ_TIMEOUT:5000"})
    @FormUrlEncoded
    @POST("/c/api/config/getV2")
    Observable<StandardBaseResult<GetConfigBean>> getConfig(@FieldMap Map<String, String> map);

    //********************************获取平台**************************************//

    /**
     * 获取平台信息
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/ip/platform")
    Observable<StandardBaseResult<PlatFormBean>> getPlatform(
            @FieldMap Map<String, String> map
    );

    //**********************************GCODE*******************************************

    /**
     * 获取role列表
     */
    @Headers("tag_group:gcode")
    @FormUrlEncoded
    @POST("/gc/api/get/roles")
    Observable<StandardBaseResult<List<RoleBean>>> getRoles(
            @FieldMap Map<String, String> map
    );

    /**
     * 校验兑换码
     */
    @Headers("tag_group:gcode")
    @FormUrlEncoded
    @POST("/gc/api/redeemCode/verify")
    Observable<StandardBaseResult<Object>> verifyRedeemCode(
            @FieldMap Map<String, String> map
    );

    //**********************************APlusJapan*******************************************
    /**
     * A+代理请求
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/APlusJapan/proxy")
    Observable<StandardBaseResult<ApjProxyResultBean<Object>>> proxyApj(
            @FieldMap Map<String, String> map
    );

    /**
     * A+进行注册
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/APlusJapan/proxy")
    Observable<StandardBaseResult<ApjProxyResultBean<ApjRegisterResultBean>>> proxyApjRegister(
            @FieldMap Map<String, String> map
    );

    /**
     * 获取A+TOKEN
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/APlusJapan/accessToken")
    Observable<StandardBaseResult<ApjTokenResultBean>> getApjAccessToken(
            @FieldMap Map<String, String> map
    );
    /**
     * 获取用户隐私协议
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/user/privacy/read")
    Observable<StandardBaseResult<UserPrivacyResultBean>> getUserPrivacy(
            @FieldMap Map<String, String> map
    );

    /**
     * 设置用户隐私
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/user/privacy/ageAgreement")
    Observable<StandardBaseResult<UserPrivacyMap>> getAgeAgreement(
            @FieldMap Map<String, String> map
    );

    /**
     * 获取activity列表
     */
    @Headers("tag_group:activity")
    @FormUrlEncoded
    @POST("/c/api/activity/list")
    Observable<StandardBaseResult<ActivityListBean>> getActivityList(
            @FieldMap Map<String, String> map
    );

    /**
     * 下载资源
     */
    @Streaming
    @GET()
    Observable<ResponseBody> downloadResource(@Url String resource);

    /**
     * 获取设备激活码信息
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/activateCode/device/kg")
    Observable<StandardBaseResult<ActivateCodeKg>> getActivateCodeKg(
            @FieldMap Map<String, String> map
    );

    /**
     * 获取ip位置
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/ip/getData")
    Observable<StandardBaseResult<IpLocationResult>> getIpLocation(
            @FieldMap Map<String, String> map
    );

    //**********************************XSOLLA*******************************************

    /**
     * xsolla下单
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/order/xsolla/create")
    Observable<StandardBaseResult<CreateOrderBean>> createXsollaOrder(
            @FieldMap Map<String, String> map
    );

    /**
     * xsolla确认订单
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/order/xsolla/confirm")
    Observable<StandardBaseResult<ConfirmOrderBean>> confirmXsollaOrder(
            @FieldMap Map<String, String> map
    );

    /**
     * xsolla token session
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/order/xsolla/getAccessToken")
    Observable<StandardBaseResult<XAccessTokenBean>> getXsollaAccessToken(
            @FieldMap Map<String, String> map
    );

    //**********************************translation*******************************************

    /**
     * 翻译
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/translation/proxy")
    Observable<StandardBaseResult<TranslationBean>> translate(@FieldMap Map<String, String> map);

    /**
     * 三星上报
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/order/samsung/submit/inAppPurchaseData")
    Observable<StandardBaseResult<Object>> submitSamsungPurchase(@FieldMap Map<String, String> map);

    /**
     * 三星下单
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/order/samsung/create")
    Observable<StandardBaseResult<CreateOrderBean>> createSamsungOrder(
            @FieldMap Map<String, String> map
    );

    /**
     * 华为上报
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/order/huawei/submit/inAppPurchaseData")
    Observable<StandardBaseResult<Object>> submitHuaweiPurchase(@FieldMap Map<String, String> map);

    /**
     * 华为下单
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/order/huawei/create")
    Observable<StandardBaseResult<CreateOrderBean>> createHuaweiOrder(
            @FieldMap Map<String, String> map
    );
    //**********************************flexion*******************************************

    /**
     * flexion下单
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/order/flexion/create")
    Observable<StandardBaseResult<CreateOrderBean>> createFlexionOrder(@FieldMap Map<String, String> map);

    /**
     * 上报
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/order/flexion/submit/inAppPurchaseData")
    Observable<StandardBaseResult<Object>> submitFlexionPurchase(@FieldMap Map<String, String> map);


    //**********************************ONE STORE*******************************************

    /**
     * onestore下单
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/order/onestore/create")
    Observable<StandardBaseResult<CreateOrderBean>> createOnestoreOrder(
            @FieldMap Map<String, String> map
    );

    /**
     * 荣耀上报
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/order/honor/submit/inAppPurchaseData")
    Observable<StandardBaseResult<Object>> submitHonorPurchase(@FieldMap Map<String, String> map);

    /**
     * taptap下单
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/order/taptap/create")
    Observable<StandardBaseResult<CreateOrderBean>> createTaptapOrder(
            @FieldMap Map<String, String> map
    );

    /**
     * taptap成功提交
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/order/taptap/submit/receipt")
    Observable<StandardBaseResult<Object>> submitTaptapReceipt(@FieldMap Map<String, String> map);

    /**
     * rustore下单
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/order/rustore/create")
    Observable<StandardBaseResult<CreateOrderBean>> createRustoreOrder(
            @FieldMap Map<String, String> map
    );

    /**
     * rustore成功提交
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/order/rustore/submit/receipt")
    Observable<StandardBaseResult<Object>> submitRustoreReceipt(@FieldMap Map<String, String> map);


}
