/*
 * Declares the SDK's public entry points in one interface. It covers setup through init, which
 * takes an ActivityConfig, and teardown through release. It also covers web view control, calls
 * from native code into page JavaScript, queries for activity lists, data and awards, live show
 * and video playback, permissions, screen recording and image saving. Most operations return void
 * and report their results through ActivitySDK listener types passed in. configAPI, chatAPI and
 * the album, moment, cos, voice and audio accessors hand out separate sub-API objects.
 */
package com.wellevia.activity;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellevia.activity.bean.open.ActivityWebViewConfig;
import com.wellevia.activity.bean.open.AlbumEditorInfo;
import com.wellevia.activity.bean.open.DeeplinkBean;
import com.wellevia.activity.bean.open.SocialForumShareImgInfo;
import com.wellevia.activity.chat.ChatApi;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.open.sub.AlbumAPI;
import com.wellevia.activity.open.sub.AudioAPI;
import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.activity.open.sub.CosAPI;
import com.wellevia.activity.open.sub.MomentAPI;
import com.wellevia.activity.open.sub.VoiceAPI;
import com.wellevia.activity.record.RecordScreenConfig;
import com.wellevia.activity.video.live.LiveShowConfig;
import com.wellevia.activity.video.vod.IVodShowListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IActivity {

    boolean isInit();

    /**
     * Takes the application Context together with a config from ActivityConfig.Builder.build().
     * The deprecated overload below takes the config alone, with no Context.
     */
    void init(Context app, ActivityConfig config);

    @Deprecated
    void init(ActivityConfig config);

    void release();

    /**
     * 获取SDK版本号
     */
    String sdkVersion();

    ChatApi chatAPI();

    /**
     * 设置游戏用户信息
     */
    void setGameUserInfo(Context context, GameUserInfo gameUserInfo);

    /**
     * The returned ActivityConfig is Parcelable, so it can be placed in an Intent or Bundle as it
     * stands.
     */
    ActivityConfig getActivityConfig();

    void bindUniWebViewToBridge();

    /**
     * Takes a WebView together with its WebViewClient. closeUniWebView also takes a WebView, while
     * bindUniWebViewToBridge takes no arguments at all.
     */
    void setUniWebView(WebView uniWebview, WebViewClient client);

    void closeUniWebView(WebView uniWebView);

    /**
     * Passes a JavaScript method name with a map of object parameters. The next method adds a
     * webViewId to choose one web view, and the nativeToJs overloads below take no parameters, a
     * response listener, or one deprecated string.
     */
    void nativeToJsUseJSON(String method, HashMap<String, Object> param);

    void nativeToJsWithWebViewId(String webViewId, String method, HashMap<String, Object> param);

    /**
     * Returns a boolean for the named event, with its parameters passed as one string.
     */
    boolean executeWebViewAction(String eventName, String param);

    int queryCurrentlyOpenedWebView();

    ConfigAPI configAPI();

    void closeWithWebViewId(String webViewId);

    /**
     * These list variants all take an Activity and a list of type ids. They differ in an optional
     * string map of extra values and in a second listener for completion.
     */
    void showActivityListByTypes(Activity context, List<Integer> typeIds, ActivitySDK.OnShowActivityListByTypeListener listener);

    void showActivityListByTypesExtendAndComplete(Activity context, List<Integer> typeIds, Map<String, String> extend,
                                                  ActivitySDK.OnShowActivityListByTypeListener listener,
                                                  ActivitySDK.OnWebCompleteListener completeListener);

    void showActivityListByTypesAndExtend(Activity context, List<Integer> typeIds, Map<String, String> extend, ActivitySDK.OnShowActivityListByTypeListener listener);

    void cacheActivityListByTypesAndExtend(Activity context);

    void abortShowingActivityList();

    void getActivityListByTypes(Activity context, List<Integer> typeIds, ActivitySDK.OnActivityListByTypeListener listener);

    void setScreenOrientation(int screenOrientation);

    /**
     * Both boolean flags come before the listener and have no defaults, so every caller states
     * them. The data arrives through OnActivityDataListener, as it does for the next two methods.
     */
    void getActivityData(Context context, String appId, String serverId, HashMap<String, String> params, boolean useCache, boolean showGlobal, ActivitySDK.OnActivityDataListener listener);

    void getActivityDataWithGameUserInfo(Context context, String appId, String serverId, HashMap<String, String> params, boolean useCache, boolean showGlobal, ActivitySDK.OnActivityDataListener listener);

    void getSocialForumData(Context context, String appId, String serverId, HashMap<String, String> params, boolean showGlobal, ActivitySDK.OnActivityDataListener listener);

    void getActivityAwardsList(Activity context, List<Integer> activityTypes, ActivitySDK.OnActivityAwardsListListener listener);

    void receiveActivityAwardsWithId(Context context, String awardID, ActivitySDK.OnActivityDataListener listener);

    void getActivityAwardsStatusWithType(Context context, List<String> typeIds, ActivitySDK.OnActivityDataListener listener);

    void getActivityList(Context context, String appId, ActivitySDK.OnActivityListListener listener);

    void getActivityDetail(Context context, String appId, String actId, ActivitySDK.OnActivityDetailListener listener);

    void getActivityMaterialActIdExist(List<String> actIDs, ActivitySDK.OnGetArticleMaterialStatusListListener listener);

    void getArticleMaterialActIdListWithAppId(String appId, List<String> platformIds, ActivitySDK.OnGetArticleMaterialActIdListListener listener);

    void nativeToJs(String method);

    void nativeToJs(String method, ActivitySDK.OnJsResponseListener onResponseListener);

    @Deprecated
    void nativeToJs(String method, String param);

    /**
     * Both survey entry points take the same pair of listeners, one for closing the web view and
     * one for finishing the survey. They differ only in whether a config object or a plain URL is
     * passed.
     */
    void showSurveyConfig(Activity activity, ActivityWebViewConfig config, ActivitySDK.OnWebCloseListener webCloseListener, ActivitySDK.OnSurveyFinishListener onFinishListener);

    void showSurveyUrl(Activity activity, String url, ActivitySDK.OnWebCloseListener webCloseListener, ActivitySDK.OnSurveyFinishListener onFinishListener);

    void close();

    void showWebViewWithUrl(Activity activity, String url);

    void openPortraitLiveShowView(Activity activity, String url);

    void openCommonLiveShowView(Activity activity, String url);

    void openCommonLiveShowViewWithConfig(Activity activity, ActivityWebViewConfig config);

    void playVideoWithPath(Activity activity, String url, IVodShowListener listener);

    void closeVideoPlayer();

    void showWebViewWithConfig(Activity activity, ActivityWebViewConfig config);

    void preDownloadHtmlResource(Context context, List<String> urls);

    void openDeeplinkUrl(Activity activity, DeeplinkBean bean, ActivitySDK.IOpenDeeplinkUrlListener listener);

    void openPermanentWebView(Activity activity, boolean showShareBtn);

    void openLiveShowView(Activity activity, LiveShowConfig config);

    void showLiveShowView();

    void hideLiveShowView();

    void hideLiveShowViewAndKeepAudio();

    void resumeLiveShowAudio();

    void closeLiveShowView();

    /**
     * Takes a boxed Boolean, so null can be passed as well as true and false.
     */
    void setLiveShowMute(Boolean mute);

    AlbumAPI albumAPI();

    MomentAPI momentAPI();

    CosAPI cosAPI();

    VoiceAPI voiceAPI();

    AudioAPI audioAPI();

    void requestPermission(Activity activity, int requestCode, ActivitySDK.IRequestPermissionListener listener);

    /**
     * Takes the permission as an int code and returns an int status, not a boolean.
     */
    int checkPermissionStatus(Activity activity, int permission);

    void startRecordingScreen(Activity activity, RecordScreenConfig config, ActivitySDK.IRecordingScreenListener listener);

    void stopRecording();

    /**
     * The image arrives as raw bytes plus a name, and the result comes back through the listener.
     */
    void saveImageToPhotoAlbum(Activity activity, byte[] imageData, String name, ActivitySDK.ISaveAlbumPhotoListener listener);

    void jumpToPermissionSetting(Activity activity);

    void openImageEditWithImageData(Activity activity, AlbumEditorInfo info, ActivitySDK.IImageEditorListener listener);

    void graphicClippingAndShareSocialForumWithUrl(Activity activity, String url, SocialForumShareImgInfo shareImgInfo, ActivitySDK.IOnOpenShareCommunityWithUrlListener listener);

    void redeemCodeVerify(Context context, String appId, String appKey, ActivitySDK.OnRedeemListener listener);

    void getOutOfServiceAnnouncement(String gameId, ActivitySDK.IOutOfServerTipsListener listener);

    void getRolesWithServerId(Context context, String gameId, String serverId, String extend, ActivitySDK.OnRolesListener listener);

}
