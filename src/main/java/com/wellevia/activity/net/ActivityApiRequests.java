/*
 * Builds signed Retrofit calls for an activity backend: asset download and upload records,
 * file-signature checks, voice and text checks, voice-room config and info, license lookups, and
 * moment login and publishing. Each method fills a string map with request fields plus a
 * millisecond timestamp "t", signs it with SignUtils.signParams, and passes it to an ActivityApi
 * method obtained from ApiServiceManager, together with a base-URL map built from a host. Most
 * methods return the Call unexecuted, so the caller must enqueue or execute it.
 * fetchMomentUserInfo, publishMoment and uploadAssetWithCallback enqueue the call themselves and
 * turn the reply into callback results. Asset and check requests go to the COS host and moment
 * requests go to the moment host, with shared state read from the SdkEnvironment, ActivitySDK and
 * GameUserInfoHolder singletons at call time.
 */
package com.wellevia.activity.net;

import android.content.Context;
import android.os.LocaleList;
import android.text.TextUtils;

import com.one.networksdk.ApiServiceManager;
import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.bean.open.AlbumLicenseResult;
import com.wellevia.activity.bean.open.CosUploadPathRule;
import com.wellevia.activity.bean.open.DownloadListResult;
import com.wellevia.activity.bean.open.DownloadResult;
import com.wellevia.activity.bean.open.GMEAudioConfig;
import com.wellevia.activity.bean.open.GMEAudioRoomInfo;
import com.wellevia.activity.bean.open.GMECheckTextResult;
import com.wellevia.activity.bean.open.MomentEntity;
import com.wellevia.activity.bean.open.MomentPublish;
import com.wellevia.activity.bean.open.MomentUserInfo;
import com.wellevia.activity.manager.DomainManager;
import com.wellevia.activity.manager.SdkEnvironment;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.moment.GameRoleInfo;
import com.wellevia.activity.moment.impl.GameMomentManager;
import com.wellevia.activity.moment.impl.ResultCallback;
import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.activity.utils.DeviceIdUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.OneSdkIdUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ActivityApiRequests {
  /**
   * Read only once, when the class initialises, to build assetGetUrl; assigning it later does not
   * change that string.
   */
  private static String baseUrl = "";
  /**
   * Concatenated once at class initialisation from baseUrl and the asset-get path, so afterwards
   * it is a fixed string that does not follow later changes to baseUrl.
   */
  public static String assetGetUrl = baseUrl + "/api/asset/get";

  /**
   * Asks the COS host for download info on one asset by uuid. getGameUserInfoBean(context) is
   * dereferenced directly, so it must return a bean here. uid is not passed through nullToEmpty,
   * unlike the fields in verifyFileSign.
   */
  public static Call<BaseHttpResponse<DownloadResult>> fetchDownloadInfo(Context context, String uuid) {
    Map<String, String> params = new HashMap<>();
    params.put("uuid", uuid);
    params.put("uid", GameUserInfoHolder.getInstance().getGameUserInfoBean(context).getUid());
    params.put("appId", SdkEnvironment.getInstance().getAppId());
    params.put("channel", String.valueOf(SdkEnvironment.getInstance().getAppType()));
    ActivityConfig config = ActivitySDK.getInstance().getActivityConfig();
    // A non-empty channel id in ActivityConfig overrides the SDK's own. With no config, or an
    // empty value, the call falls back to OneSdkIdUtils.getChannelId(). mediaId on the next line
    // follows the same rule with the subchannel id, and this pair recurs in most requests in the
    // class.
    params.put("channelId", config != null && !TextUtils.isEmpty(config.mChannelId) ? config.mChannelId : OneSdkIdUtils.getChannelId());
    params.put("mediaId", config != null && !TextUtils.isEmpty(config.mMediaId) ? config.mMediaId : OneSdkIdUtils.getSubchannelId());
    // Millisecond timestamp added before signing, so the signed parameter set of each request
    // differs even when every other field is equal.
    params.put("t", String.valueOf(System.currentTimeMillis()));
    // The base-URL map built from the COS host selects the server, and the signed map becomes the
    // request parameters. The Call is returned without being executed.
    return ApiServiceManager.getInstance()
        .obtainService(ActivityApi.class)
        .getAsset(SignUtils.createBaseUrlParams(DomainManager.getInstance().getCosHost()),
            SignUtils.signParams(params));
  }

  /**
   * Asks the server whether playerSign matches fileId for the current role. roleId, token and uid
   * come from the stored user info and become empty strings when null, so the map never holds null
   * for them.
   */
  public static Call<BaseHttpResponse<Boolean>> verifyFileSign(Context content, String fileId, String playerSign) {
    Map<String, String> params = new HashMap<>();
    params.put("roleId", nullToEmpty(GameUserInfoHolder.getInstance().getGameUserInfoBean(content).getRoleId()));
    params.put("fileId", fileId);
    params.put("playerSign", playerSign);
    params.put("token", nullToEmpty(GameUserInfoHolder.getInstance().getGameUserInfoBean(content).getToken()));
    params.put("uid", nullToEmpty(GameUserInfoHolder.getInstance().getGameUserInfoBean(content).getUid()));
    params.put("appId", SdkEnvironment.getInstance().getAppId());
    params.put("t", String.valueOf(System.currentTimeMillis()));

    return ApiServiceManager.getInstance()
        .obtainService(ActivityApi.class)
        .checkPlayerSign(SignUtils.createBaseUrlParams(DomainManager.getInstance().getCosHost()),
            SignUtils.signParams(params));
  }

  /**
   * Registers an uploaded asset's url under uuid and businessType. signatureModule is only used to
   * switch the global signature config first and is not sent.
   */
  public static Call<BaseHttpResponse<Object>> putAsset(Context content, String uuid, String url,
                                                        String businessType, String signatureModule) {
    // Runs before the map is built and signed, so any change it makes to the global signature
    // config is done before this request is signed.
    applySignatureConfig(signatureModule);
    Map<String, String> params = new HashMap<>();
    params.put("uuid", uuid);
    // serverId is filled from getServiceId() of the stored user info, or an empty string when that
    // is null.
    params.put("serverId", nullToEmpty(GameUserInfoHolder.getInstance().getGameUserInfoBean(content).getServiceId()));
    params.put("appId", SdkEnvironment.getInstance().getAppId());
    params.put("roleId", nullToEmpty(GameUserInfoHolder.getInstance().getGameUserInfoBean(content).getRoleId()));
    params.put("url", url);
    // uid is not null-guarded here, unlike serverId and roleId above.
    params.put("uid", GameUserInfoHolder.getInstance().getGameUserInfoBean(content).getUid());
    params.put("businessType", businessType);
    params.put("channel", String.valueOf(SdkEnvironment.getInstance().getAppType()));
    params.put("t", String.valueOf(System.currentTimeMillis()));
    ActivityConfig config = ActivitySDK.getInstance().getActivityConfig();
    params.put("channelId", config != null && !TextUtils.isEmpty(config.mChannelId) ? config.mChannelId : OneSdkIdUtils.getChannelId());
    params.put("mediaId", config != null && !TextUtils.isEmpty(config.mMediaId) ? config.mMediaId : OneSdkIdUtils.getSubchannelId());
    return ApiServiceManager.getInstance()
        .obtainService(ActivityApi.class)
        .putAsset(SignUtils.createBaseUrlParams(DomainManager.getInstance().getCosHost()),
            SignUtils.signParams(params));
  }

  /**
   * Looks up download info for several assets at once. The ids are sent as one comma-joined field,
   * not as repeated parameters.
   */
  public static Call<BaseHttpResponse<List<DownloadListResult>>> queryDownloadList(Context content,
                                                                                   List<String> ids) {
    Map<String, String> params = new HashMap<>();
    StringBuilder builder = new StringBuilder();
    // A comma is placed before every id except the first, and ids are appended as given. For
    // example, ["a", "b", "c"] becomes "a,b,c", a single id gives just that id, and an empty list
    // gives an empty string.
    for (String id : ids) {
      if (builder.length() > 0) {
        builder.append(",");
      }
      builder.append(id);
    }
    params.put("uuids", builder.toString());
    params.put("uid", GameUserInfoHolder.getInstance().getGameUserInfoBean(content).getUid());
    params.put("appId", SdkEnvironment.getInstance().getAppId());
    params.put("channel", String.valueOf(SdkEnvironment.getInstance().getAppType()));
    ActivityConfig config = ActivitySDK.getInstance().getActivityConfig();
    params.put("channelId", config != null && !TextUtils.isEmpty(config.mChannelId) ? config.mChannelId : OneSdkIdUtils.getChannelId());
    params.put("mediaId", config != null && !TextUtils.isEmpty(config.mMediaId) ? config.mMediaId : OneSdkIdUtils.getSubchannelId());
    params.put("t", String.valueOf(System.currentTimeMillis()));
    return ApiServiceManager.getInstance()
        .obtainService(ActivityApi.class)
        .getAssetBatch(SignUtils.createBaseUrlParams(DomainManager.getInstance().getCosHost()),
            SignUtils.signParams(params));
  }

  /**
   * Submits a voice file URL for a text check on the COS host, with openId identifying the
   * speaker. It reads no user info and takes no Context.
   */
  public static Call<BaseHttpResponse<GMECheckTextResult>> checkVoiceText(String openId, String uri) {
    Map<String, String> params = new HashMap<>();
    params.put("appId", SdkEnvironment.getInstance().getAppId());
    params.put("voiceUrl", uri);
    params.put("openId", openId);
    ActivityConfig config = ActivitySDK.getInstance().getActivityConfig();
    params.put("channelId", config != null && !TextUtils.isEmpty(config.mChannelId) ? config.mChannelId : OneSdkIdUtils.getChannelId());
    params.put("mediaId", config != null && !TextUtils.isEmpty(config.mMediaId) ? config.mMediaId : OneSdkIdUtils.getSubchannelId());
    params.put("t", String.valueOf(System.currentTimeMillis()));
    return ApiServiceManager.getInstance()
        .obtainService(ActivityApi.class)
        .checkVoice(SignUtils.createBaseUrlParams(DomainManager.getInstance().getCosHost()), SignUtils.signParams(params));
  }

  /**
   * Fetches voice config for a room. The type argument is sent as "channel", where the asset
   * requests send the SDK app type instead.
   */
  public static Call<BaseHttpResponse<GMEAudioConfig>> getAudioConfig(String roleId, String roleName,
                                                                      String openId, String roomId, int type) {
    Map<String, String> params = new HashMap<>();
    params.put("appId", SdkEnvironment.getInstance().getAppId());
    params.put("roleId", roleId);
    params.put("serverId", roleName);
    params.put("userId", openId);
    params.put("roomId", roomId);
    params.put("channel", String.valueOf(type));
    ActivityConfig config = ActivitySDK.getInstance().getActivityConfig();
    params.put("channelId", config != null && !TextUtils.isEmpty(config.mChannelId) ? config.mChannelId : OneSdkIdUtils.getChannelId());
    params.put("mediaId", config != null && !TextUtils.isEmpty(config.mMediaId) ? config.mMediaId : OneSdkIdUtils.getSubchannelId());
    params.put("t", String.valueOf(System.currentTimeMillis()));
    return ApiServiceManager.getInstance()
        .obtainService(ActivityApi.class)
        .getGmeConfig(SignUtils.createBaseUrlParams(DomainManager.getInstance().getCosHost()),
            SignUtils.signParams(params));
  }

  /**
   * Builds a language-country tag from the first default locale. English in the United States
   * gives "en-US", and a locale with no country gives "en-". An empty string is returned only when
   * that first entry is null.
   */
  private static String getLocaleTag() {
    Locale locale = LocaleList.getDefault().get(0);
    if (locale != null) {
      return locale.getLanguage() + "-" + locale.getCountry();
    }
    return "";
  }

  /**
   * Logs the player into the moment service on the moment host with the given uid, token and role,
   * and reports the resulting user info through callback. The request is enqueued here, so nothing
   * is returned.
   */
  public static void fetchMomentUserInfo(Context context, String uid, String token,
                                         GameRoleInfo roleInfo, final ResultCallback<MomentUserInfo> callback) {
    Map<String, String> params = new HashMap<>();
    params.put("serverId", nullToEmpty(roleInfo.getServerId()));
    params.put("roleId", nullToEmpty(roleInfo.getRoleId()));
    params.put("serverName", nullToEmpty(roleInfo.getServerName()));
    params.put("roleName", nullToEmpty(roleInfo.getRoleName()));
    params.put("roleClass", nullToEmpty(roleInfo.getRoleClass()));
    // roleSex is left out entirely when it is 0, while roleLevel below is always sent, even when
    // it is 0.
    if (roleInfo.getRoleSex() != 0) {
      params.put("roleSex", String.valueOf(roleInfo.getRoleSex()));
    }
    params.put("roleLevel", String.valueOf(roleInfo.getRoleLevel()));
    params.put("os", ConfigAPI.getInstance().getOSTypeNum());
    // Here platform and mediaid always come from OneSdkIdUtils, unlike in the asset requests; the
    // channel and media ids in ActivityConfig are not consulted.
    params.put("platform", OneSdkIdUtils.getChannelId());
    params.put("mediaid", OneSdkIdUtils.getSubchannelId());
    params.put("udid", DeviceIdUtils.getUdid(context));
    params.put("token", nullToEmpty(token));
    params.put("uid", nullToEmpty(uid));
    params.put("locale", nullToEmpty(getLocaleTag()));
    // appId comes from the moment manager's config, not from SdkEnvironment as in the asset
    // requests.
    params.put("appId", nullToEmpty(GameMomentManager.getInstance().getConfig().getAppId()));
    params.put("t", String.valueOf(System.currentTimeMillis()));

    ApiServiceManager.getInstance()
        .obtainService(ActivityApi.class)
        .login(SignUtils.createBaseUrlParams(DomainManager.getInstance().getMomentHost()),
            SignUtils.signParams(params))
        .enqueue(new Callback<BaseHttpResponse<MomentUserInfo>>() {
          @Override
          public void onFailure(Call<BaseHttpResponse<MomentUserInfo>> call,
                                Throwable throwable) {
            // A transport failure, where no reply arrives, maps to code 9999 with a fixed message,
            // and the throwable is discarded.
            callback.onFail(9999, "Net Error");
          }

          @Override
          public void onResponse(Call<BaseHttpResponse<MomentUserInfo>> call,
                                 Response<BaseHttpResponse<MomentUserInfo>> response) {
            // Success needs a body with code 0 and a non-null result. Any other outcome goes to
            // onFail.
            if (response != null && response.body() != null
                && response.body().getCode() == 0
                && response.body().getResult() != null) {
              callback.onSuccess(response.body().getResult());
            } else {
              // Without a body, the code falls back to 9999 and the message to an empty string;
              // otherwise the server's code and message pass through. For example, code 0 with a
              // null result yields onFail(0, message).
              int code = response == null || response.body() == null ? 9999 : response.body().getCode();
              String message = response == null || response.body() == null ? "" : response.body().getMessage();
              callback.onFail(code, message);
            }
          }
        });
  }

  /**
   * Publishes a moment for userId on the moment host and reports the publish result through
   * callback. The request is enqueued here, and success and failure map to callback results
   * exactly as in fetchMomentUserInfo.
   */
  public static void publishMoment(String uid, String token, String userId,
                                   MomentEntity moment, final ResultCallback<MomentPublish> callback) {
    Map<String, String> parmas = new HashMap<>();
    parmas.put("userId", userId);
    parmas.put("content", nullToEmpty(moment.getContent()));
    // picList, video and topicId are sent only when non-empty, so an empty value leaves the key
    // out rather than sending a blank. content is always sent, as an empty string when null.
    if (!TextUtils.isEmpty(moment.getPicList())) {
      parmas.put("picList", moment.getPicList());
    }
    if (!TextUtils.isEmpty(moment.getVideo())) {
      parmas.put("video", moment.getVideo());
    }
    // showLocation, visibility and type are always sent as decimal strings.
    parmas.put("showLocation", String.valueOf(moment.getShowLocation()));
    parmas.put("visibility", String.valueOf(moment.getVisibility()));
    if (!TextUtils.isEmpty(moment.getTopicId())) {
      parmas.put("topicId", moment.getTopicId());
    }
    parmas.put("type", String.valueOf(moment.getType()));
    // The source value is the same constant for every publish from this method.
    parmas.put("source", "4");
    parmas.put("token", nullToEmpty(token));
    parmas.put("uid", nullToEmpty(uid));
    parmas.put("locale", nullToEmpty(getLocaleTag()));
    parmas.put("appId", nullToEmpty(GameMomentManager.getInstance().getConfig().getAppId()));
    parmas.put("t", String.valueOf(System.currentTimeMillis()));

    ApiServiceManager.getInstance()
        .obtainService(ActivityApi.class)
        .publishMoment(SignUtils.createBaseUrlParams(DomainManager.getInstance().getMomentHost()),
            SignUtils.signParams(parmas))
        .enqueue(new Callback<BaseHttpResponse<MomentPublish>>() {
          @Override
          public void onFailure(Call<BaseHttpResponse<MomentPublish>> call,
                                Throwable throwable) {
            callback.onFail(9999, "Net Error");
          }

          @Override
          public void onResponse(Call<BaseHttpResponse<MomentPublish>> call,
                                 Response<BaseHttpResponse<MomentPublish>> response) {
            // Only code 0 with a non-null result counts as success.
            if (response != null && response.body() != null
                && response.body().getCode() == 0
                && response.body().getResult() != null) {
              callback.onSuccess(response.body().getResult());
            } else {
              int code = response == null || response.body() == null ? 9999 : response.body().getCode();
              String message = response == null || response.body() == null ? "" : response.body().getMessage();
              callback.onFail(code, message);
            }
          }
        });
  }

  // Applies the configured signature when the given id differs from the current app id
  public static void applySignatureConfig(String businessType) {
    // Does nothing for an empty id or for the current app's own id. It also does nothing when
    // there is no config, no signature map, or no non-empty entry for the id. Otherwise it passes
    // the mapped signature to setActGlobalConfig under that id. For example, with app id A,
    // passing B where mSignatureInfo maps B to S calls setActGlobalConfig(B, S), while passing A
    // does nothing.
    if (!TextUtils.isEmpty(businessType)) {
      if (!TextUtils.equals(SdkEnvironment.getInstance().getAppId(), businessType)) {
        if (ActivitySDK.getInstance().getActivityConfig() != null
            && ActivitySDK.getInstance().getActivityConfig().mSignatureInfo != null
            && !TextUtils.isEmpty(ActivitySDK.getInstance().getActivityConfig().mSignatureInfo.get(businessType))) {
          String signature = ActivitySDK.getInstance().getActivityConfig().mSignatureInfo.get(businessType);
          ActivitySDK.getInstance().configAPI().setActGlobalConfig(businessType, signature);
        }
      }
    }
  }

  /**
   * Builds the putAsset call with the app context from SdkEnvironment, enqueues it, and turns the
   * reply into RequestCallback results. callback may be null, and every branch checks it before
   * use.
   */
  public static void uploadAssetWithCallback(String uuid, String url, String businessType,
                                             String signatureModule, final RequestCallback callback) {
    Call<BaseHttpResponse<Object>> call =
        ActivityApiRequests.putAsset(SdkEnvironment.getInstance().getAppContext(),
            uuid, url, businessType, signatureModule);
    call.enqueue(new Callback<BaseHttpResponse<Object>>() {
      @Override
      public void onResponse(Call<BaseHttpResponse<Object>> call, Response<BaseHttpResponse<Object>> response) {
        Logger.d("getCheckResult getUploadHttpEngine onResponse = " + response);
        // A missing response or body is reported as -502 with a fixed message.
        if (response == null || response.body() == null) {
          if (callback != null) {
            String errorMsg = "api/asset/put interface response is null.";
            callback.onFail(-502, errorMsg);
          }
        } else if (response.body().getCode() != 0) {
          if (callback != null) {
            callback.onFail(response.body().getCode(), response.toString());
          }
        } else {
          // On code 0 the caller gets back the uuid it registered, together with the response's
          // toString().
          if (callback != null) {
            callback.onSuccess(uuid, response.toString());
          }
        }
      }

      @Override
      public void onFailure(Call<BaseHttpResponse<Object>> call, Throwable throwable) {
        // Transport failures also use -502, so the code alone does not tell them apart from a
        // missing body; the message carries the throwable's text.
        if (callback != null) {
          callback.onFail(-502, "throwable = " + throwable.getMessage());
        }
      }
    });
  }

  /**
   * Submits text for a content check on the COS host. Only the app, channel, media and timestamp
   * fields accompany the text.
   */
  public static Call<BaseHttpResponse<GMECheckTextResult>> checkText(String string) {
    Map<String, String> params = new HashMap<>();
    params.put("appId", SdkEnvironment.getInstance().getAppId());
    params.put("content", string);
    ActivityConfig config = ActivitySDK.getInstance().getActivityConfig();
    params.put("channelId", config != null && !TextUtils.isEmpty(config.mChannelId) ? config.mChannelId : OneSdkIdUtils.getChannelId());
    params.put("mediaId", config != null && !TextUtils.isEmpty(config.mMediaId) ? config.mMediaId : OneSdkIdUtils.getSubchannelId());
    params.put("t", String.valueOf(System.currentTimeMillis()));

    return ApiServiceManager.getInstance()
        .obtainService(ActivityApi.class)
        .checkText(SignUtils.createBaseUrlParams(DomainManager.getInstance().getCosHost()), SignUtils.signParams(params));
  }

  /**
   * Fetches the upload path rule for businessType. As in putAsset, signatureModule only selects
   * the signature config applied before signing and is not sent.
   */
  public static Call<BaseHttpResponse<CosUploadPathRule>> getUploadPathRule(String businessType, String signatureModule) {
    applySignatureConfig(signatureModule);
    Map<String, String> params = new HashMap<>();
    params.put("appId", SdkEnvironment.getInstance().getAppId());
    params.put("businessType", businessType);
    params.put("channel", String.valueOf(SdkEnvironment.getInstance().getAppType()));
    ActivityConfig config = ActivitySDK.getInstance().getActivityConfig();
    params.put("channelId", config != null && !TextUtils.isEmpty(config.mChannelId) ? config.mChannelId : OneSdkIdUtils.getChannelId());
    params.put("mediaId", config != null && !TextUtils.isEmpty(config.mMediaId) ? config.mMediaId : OneSdkIdUtils.getSubchannelId());
    params.put("t", String.valueOf(System.currentTimeMillis()));

    return ApiServiceManager.getInstance()
        .obtainService(ActivityApi.class)
        .getPathRule(SignUtils.createBaseUrlParams(DomainManager.getInstance().getCosHost()), SignUtils.signParams(params));
  }

  /**
   * Looks up voice room info by roomId on the COS host, using the same channel and media fallback
   * as the other asset requests.
   */
  public static Call<BaseHttpResponse<GMEAudioRoomInfo>> getAudioRoomInfo(String roomId) {
    Map<String, String> params = new HashMap<>();
    params.put("appId", SdkEnvironment.getInstance().getAppId());
    params.put("roomId", roomId);
    ActivityConfig config = ActivitySDK.getInstance().getActivityConfig();
    params.put("channelId", config != null && !TextUtils.isEmpty(config.mChannelId) ? config.mChannelId : OneSdkIdUtils.getChannelId());
    params.put("mediaId", config != null && !TextUtils.isEmpty(config.mMediaId) ? config.mMediaId : OneSdkIdUtils.getSubchannelId());
    params.put("t", String.valueOf(System.currentTimeMillis()));

    return ApiServiceManager.getInstance()
        .obtainService(ActivityApi.class)
        .getRoomInfo(SignUtils.createBaseUrlParams(DomainManager.getInstance().getCosHost()), SignUtils.signParams(params));
  }


  /**
   * Requests an album license for businessType and sends the app's package name. uid and token are
   * added only when stored user info exists, so without it the request carries neither field.
   */
  public static Call<BaseHttpResponse<AlbumLicenseResult>> getAlbumLicense(String businessType) {
    Map<String, String> params = new HashMap<>();
    Logger.d("GlobalInfoManager.getInstance().getApplicationContext().getPackageName() = " + SdkEnvironment.getInstance().getAppContext().getPackageName());
    params.put("packageName", SdkEnvironment.getInstance().getAppContext().getPackageName());
    params.put("appId", SdkEnvironment.getInstance().getAppId());
    params.put("businessType", businessType);
    if (GameUserInfoHolder.getInstance().getGameUserInfoBean(SdkEnvironment.getInstance().getAppContext()) != null) {
      params.put("uid", GameUserInfoHolder.getInstance().getGameUserInfoBean(SdkEnvironment.getInstance().getAppContext()).getUid());
      params.put("token", GameUserInfoHolder.getInstance().getGameUserInfoBean(SdkEnvironment.getInstance().getAppContext()).getToken());
    }
    ActivityConfig config = ActivitySDK.getInstance().getActivityConfig();
    params.put("channelId", config != null && !TextUtils.isEmpty(config.mChannelId) ? config.mChannelId : OneSdkIdUtils.getChannelId());
    params.put("mediaId", config != null && !TextUtils.isEmpty(config.mMediaId) ? config.mMediaId : OneSdkIdUtils.getSubchannelId());
    params.put("t", String.valueOf(System.currentTimeMillis()));

    return ApiServiceManager.getInstance()
        .obtainService(ActivityApi.class)
        .getLicense(SignUtils.createBaseUrlParams(DomainManager.getInstance().getCosHost()), SignUtils.signParams(params));
  }

  /**
   * Keeps fields present in the signed map as empty strings when their source value is null.
   */
  private static String nullToEmpty(String param) {
    return param == null ? "" : param;
  }
}
