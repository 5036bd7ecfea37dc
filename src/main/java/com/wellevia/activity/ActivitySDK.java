/*
 * Public entry point of the SDK: a lazily created singleton that implements IActivity by
 * forwarding most calls to an ActivitySDKImpl through a dynamic proxy, which lets a call through
 * or drops it depending on the mInit flag. Most UI and network calls are posted to a main-looper
 * Handler, so they run later on the main thread in the order they were posted. A few calls run
 * synchronously on the caller's thread. Both init overloads post the real initialization and set
 * mInit only after it returns, and release clears the flag the same way, so calls posted after
 * init see the SDK as initialized. Synchronous calls made before that runnable has run are still
 * blocked. isInit and preDownloadHtmlResource do not go through the proxy, and the nested listener
 * interfaces carry results back to callers.
 */
package com.wellevia.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellevia.activity.bean.open.ActivityWebViewConfig;
import com.wellevia.activity.bean.open.AlbumEditorInfo;
import com.wellevia.activity.bean.open.DeeplinkBean;
import com.wellevia.activity.bean.open.SocialForumShareImgInfo;
import com.wellevia.activity.callback.ResultCallBack;
import com.wellevia.activity.chat.ChatApi;
import com.wellevia.activity.manager.DebugModeManager;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.offline.OfflineManager;
import com.wellevia.activity.open.sub.AlbumAPI;
import com.wellevia.activity.open.sub.AudioAPI;
import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.activity.open.sub.CosAPI;
import com.wellevia.activity.open.sub.MomentAPI;
import com.wellevia.activity.open.sub.VoiceAPI;
import com.wellevia.activity.record.RecordScreenConfig;
import com.wellevia.activity.redeem.RoleBean;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.video.live.LiveShowConfig;
import com.wellevia.activity.video.vod.IVodShowListener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivitySDK implements IActivity {
    /**
     * Written only inside runnables on the main thread by init and release, but read by the proxy
     * and isInit on whatever thread calls them, so it is volatile to make the latest write visible
     * everywhere.
     */
    private volatile boolean mInit = false;

    /**
     * Proxy around ActivitySDKImpl. Each forwarding method below calls through it, and its
     * invocation handler decides whether the call reaches the implementation.
     */
    private IActivity mProxy;

    /**
     * Bound to the main looper, so posted work runs on the UI thread in FIFO order. That ordering
     * is what lets calls posted after init run only once mInit is true.
     */
    private Handler mainHandler;

    /**
     * Holder idiom: the JVM initializes this nested class on the first getInstance call, so the
     * singleton, its proxy and its Handler are created lazily and once, without explicit locking.
     */
    private static class SingletonHolder {
        private static IActivity instance = new ActivitySDK();
    }

    /**
     * Naming the main looper explicitly lets the Handler be created correctly even when
     * getInstance is first called from a background thread.
     */
    private ActivitySDK() {
        if (mProxy == null) {
            mProxy = getProxy(new ActivitySDKImpl());
        }
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Every caller shares this one instance and therefore one mInit flag. It is returned as
     * IActivity, so only interface methods are reachable.
     */
    public static IActivity getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Builds the gate around activityImpl. Filtering is by method name only, so both init
     * overloads pass, and every overload that shares a blocked name, such as the nativeToJs
     * variants, is blocked together.
     */
    private IActivity getProxy(final IActivity activityImpl) {
        IActivity activitySDK = (IActivity) Proxy.newProxyInstance(ActivitySDK.class.getClassLoader(),
                new Class[]{IActivity.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // init must reach the implementation to start it, and sdkVersion and
                        // setGameUserInfo are allowed to run beforehand. Once mInit is true, every
                        // method is forwarded unchanged.
                        if (mInit || method.getName().equals("init") || method.getName().equals("sdkVersion") || method.getName().equals("setGameUserInfo")) {
                            try {
                                // args is null for no-argument methods such as close, and
                                // Method.invoke treats that as an empty argument list.
                                return method.invoke(activityImpl, args);
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                                throw e.getCause();
                            } catch (Exception e) {
                                e.printStackTrace();
                                throw e.getCause();
                            }
                        }
                        // Before init only the sub-API getters are still forwarded; other calls are dropped
                        Logger.e("please invoke ActivitySDK#init first!!! method.getName() = " + method.getName());
                        // Unlike the post-init path, a failure here is swallowed. A caller asking
                        // for, say, albumAPI() before init gets the implementation's answer, or
                        // null if it threw.
                        if (method.getName().equals("cosAPI") || method.getName().equals("momentAPI")
                                || method.getName().equals("chatAPI") || method.getName().equals("albumAPI")
                                || method.getName().equals("configAPI") || method.getName().equals("voiceAPI")
                                || method.getName().equals("audioAPI")) {
                            try {
                                return method.invoke(activityImpl, args);
                            } catch (Exception e) {
                                return null;
                            }
                        }
                        // For a blocked method with a primitive return type (boolean, int),
                        // returning null would make the proxy throw NullPointerException. So
                        // executeWebViewAction, queryCurrentlyOpenedWebView and
                        // checkPermissionStatus return the type's default value when called
                        // before init.
                        if (method.getReturnType() == boolean.class) {
                            return false;
                        }
                        if (method.getReturnType() == int.class) {
                            return 0;
                        }
                        // Every other blocked method, including all void ones, ends here, so the
                        // call is dropped after the log line with nothing forwarded.
                        return null;
                    }
                });
        return activitySDK;
    }

    /**
     * Asks DebugModeManager to enable debug logging if it allows it for this context. Any
     * exception is printed and swallowed, so a failure here does not stop the pre-download that
     * calls it.
     */
    private void initLogDebug(Context context) {
        try {
            DebugModeManager.getInstance().enableIfAllowed(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void close() {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.close();
                }
            });
        }
    }

    @Override
    public void closeWithWebViewId(final String webViewId) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.closeWithWebViewId(webViewId);
                }
            });
        }
    }

    @Override
    public boolean executeWebViewAction(String action, String data) {
        return mProxy.executeWebViewAction(action, data);
    }

    @Override
    public void release() {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.release();
                    mInit = false;
                }
            });
        }
    }

    @Override
    public boolean isInit() {
        return mInit;
    }

    @Override
    public void init(final Context context, final ActivityConfig config) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.init(context, config);
                    mInit = true;
                }
            });
        }
    }

    @Override
    @Deprecated
    public void init(final ActivityConfig config) {
        Log.d("wp_log_console_wellevia", "init");
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.init(config);
                    mInit = true;
                }
            });
        }
    }

    @Override
    public String sdkVersion() {
        return mProxy.sdkVersion();
    }

    @Override
    public CosAPI cosAPI() {
        return mProxy.cosAPI();
    }

    @Override
    public AlbumAPI albumAPI() {
        return mProxy.albumAPI();
    }

    @Override
    public MomentAPI momentAPI() {
        return mProxy.momentAPI();
    }

    @Override
    public ChatApi chatAPI() {
        return mProxy.chatAPI();
    }

    @Override
    public VoiceAPI voiceAPI() {
        return mProxy.voiceAPI();
    }

    @Override
    public AudioAPI audioAPI() {
        return mProxy.audioAPI();
    }

    @Override
    public ConfigAPI configAPI() {
        return mProxy.configAPI();
    }

    /**
     * Synchronous, and the return type is primitive. Before init the proxy returns 0 here.
     */
    @Override
    public int queryCurrentlyOpenedWebView() {
        return mProxy.queryCurrentlyOpenedWebView();
    }

    @Override
    public void openPortraitLiveShowView(final Activity activity, final String url) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.openPortraitLiveShowView(activity, url);
                }
            });
        }
    }

    @Override
    public void openPermanentWebView(final Activity activity, final boolean showLoadingPage) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mProxy.openPermanentWebView(activity, showLoadingPage);
            }
        });
    }

    @Override
    public ActivityConfig getActivityConfig() {
        return mProxy.getActivityConfig();
    }

    @Override
    public void setGameUserInfo(Context context, GameUserInfo info) {
        this.mProxy.setGameUserInfo(context, info);
    }

    @Override
    public void nativeToJs(String webViewName, String jsonData) {
        mProxy.nativeToJs(webViewName, jsonData);
    }

    @Override
    public void nativeToJs(String webViewName) {
        mProxy.nativeToJs(webViewName);
    }

    @Override
    public void nativeToJs(final String webViewName, final OnJsResponseListener listener) {
        mProxy.nativeToJs(webViewName, listener);
    }

    @Override
    public void nativeToJsUseJSON(String webViewName, HashMap<String, Object> data) {
        mProxy.nativeToJsUseJSON(webViewName, data);
    }

    @Override
    public void nativeToJsWithWebViewId(String webViewName, String webViewId, HashMap<String, Object> data) {
        this.mProxy.nativeToJsWithWebViewId(webViewName, webViewId, data);
    }

    @Override
    public void setUniWebView(WebView wv, WebViewClient client) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.setUniWebView(wv, client);
                }
            });
        }
    }

    @Override
    public void closeUniWebView(WebView wv) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.closeUniWebView(wv);
                }
            });
        }
    }

    @Override
    public void bindUniWebViewToBridge() {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.bindUniWebViewToBridge();
                }
            });
        }
    }

    @Override
    public void getSocialForumData(final Context context, final String actId, final String extraData,
                                   final HashMap<String, String> queryParams, final boolean needEncrypt, final OnActivityDataListener listener) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.getSocialForumData(context, actId, extraData, queryParams, needEncrypt, listener);
                }
            });
        }
    }

    @Override
    public void getActivityData(final Context context, final String actId, final String extraData,
                                final HashMap<String, String> queryParams, final boolean needEncrypt, final boolean hasDependency, final OnActivityDataListener listener) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.getActivityData(context, actId, extraData, queryParams, needEncrypt, hasDependency, listener);
                }
            });
        }
    }

    @Override
    public void getActivityDataWithGameUserInfo(final Context context, final String actId, final String extraData,
                                                final HashMap<String, String> queryParams, final boolean needEncrypt, final boolean hasDependency, final OnActivityDataListener listener) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.getActivityDataWithGameUserInfo(context, actId, extraData, queryParams, needEncrypt, hasDependency, listener);
                }
            });
        }
    }

    @Override
    public void getArticleMaterialActIdListWithAppId(final String appId, List<String> activityIds, final OnGetArticleMaterialActIdListListener listener) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.getArticleMaterialActIdListWithAppId(appId, activityIds, listener);
                }
            });
        }
    }

    @Override
    public void receiveActivityAwardsWithId(final Context context, final String fullActoinId, final OnActivityDataListener listener) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.receiveActivityAwardsWithId(context, fullActoinId, listener);
                }
            });
        }
    }

    @Override
    public void getActivityList(final Context context, final String appId, final OnActivityListListener listener) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.getActivityList(context, appId, listener);
                }
            });
        }
    }

    @Override
    public void getActivityDetail(final Context context, final String actId, final String appId, final OnActivityDetailListener listener) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.getActivityDetail(context, actId, appId, listener);
                }
            });
        }
    }

    @Override
    public void showSurveyUrl(final Activity activity, final String url, final OnWebCloseListener onWebCloseListener, final OnSurveyFinishListener finishListener) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.showSurveyUrl(activity, url, onWebCloseListener, finishListener);
                }
            });
        }
    }

    @Override
    public void openCommonLiveShowView(final Activity activity, final String url) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mProxy.openCommonLiveShowView(activity, url);
            }
        });
    }

    @Override
    public void openImageEditWithImageData(final Activity activity, final AlbumEditorInfo info, final IImageEditorListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mProxy.openImageEditWithImageData(activity, info, listener);
            }
        });
    }

    @Override
    public void showWebViewWithUrl(final Activity activity, final String url) {
        if (activity != null) {
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mProxy.showWebViewWithUrl(activity, url);
                    }
                });
            }
        } else {
            Logger.e("showWebViewWithUrl activity null url=" + url);
        }
    }

    @Override
    public void openDeeplinkUrl(final Activity activity, final DeeplinkBean deeplinkBean, final IOpenDeeplinkUrlListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mProxy.openDeeplinkUrl(activity, deeplinkBean, listener);
            }
        });
    }

    @Override
    public void graphicClippingAndShareSocialForumWithUrl(final Activity activity, final String url, final SocialForumShareImgInfo socialForumShareImgInfo, final IOnOpenShareCommunityWithUrlListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mProxy.graphicClippingAndShareSocialForumWithUrl(activity, url, socialForumShareImgInfo, listener);
            }
        });
    }

    @Override
    public void openCommonLiveShowViewWithConfig(final Activity activity, final ActivityWebViewConfig info) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mProxy.openCommonLiveShowViewWithConfig(activity, info);
            }
        });
    }

    @Override
    public void showWebViewWithConfig(final Activity activity, final ActivityWebViewConfig info) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mProxy.showWebViewWithConfig(activity, info);
            }
        });
    }

    @Override
    public void playVideoWithPath(final Activity activity, final String videoPath, final IVodShowListener listener) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.playVideoWithPath(activity, videoPath, listener);
                }
            });
        }
    }

    @Override
    public void stopRecording() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mProxy.stopRecording();
            }
        });
    }

    @Override
    public void startRecordingScreen(final Activity activity, final RecordScreenConfig config, final IRecordingScreenListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mProxy.startRecordingScreen(activity, config, listener);
            }
        });
    }

    @Override
    public void openLiveShowView(final Activity activity, final LiveShowConfig config) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.openLiveShowView(activity, config);
                }
            });
        }
    }

    @Override
    public void closeLiveShowView() {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.closeLiveShowView();
                }
            });
        }
    }

    @Override
    public void hideLiveShowView() {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.hideLiveShowView();
                }
            });
        }
    }

    @Override
    public void hideLiveShowViewAndKeepAudio() {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.hideLiveShowViewAndKeepAudio();
                }
            });
        }
    }

    @Override
    public void showLiveShowView() {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.showLiveShowView();
                }
            });
        }
    }

    @Override
    public void closeVideoPlayer() {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.closeVideoPlayer();
                }
            });
        }
    }

    @Override
    public void setLiveShowMute(final Boolean isMute) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.setLiveShowMute(isMute);
                }
            });
        }
    }

    @Override
    public void setScreenOrientation(final int orientation) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.setScreenOrientation(orientation);
                }
            });
        }
    }

    @Override
    public void resumeLiveShowAudio() {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.resumeLiveShowAudio();
                }
            });
        }
    }

    @Override
    public void showSurveyConfig(final Activity activity, final ActivityWebViewConfig info, final OnWebCloseListener onWebCloseListener, final OnSurveyFinishListener finishListener) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.showSurveyConfig(activity, info, onWebCloseListener, finishListener);
                }
            });
        }
    }

    @Override
    public void getActivityMaterialActIdExist(List<String> idList, OnGetArticleMaterialStatusListListener listener) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.getActivityMaterialActIdExist(idList, listener);
                }
            });
        }
    }

    @Override
    public void preDownloadHtmlResource(Context context, List<String> htmlUrlList) {
        initLogDebug(context);
        Logger.d("ActivitySDK preDownloadHtmlResource htmlUrlList=" + htmlUrlList);
        OfflineManager.getInstance().preDownloadHtmlResource(context, htmlUrlList);
    }

    @Override
    public void getActivityListByTypes(Activity activity, List<Integer> types, OnActivityListByTypeListener listener) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.getActivityListByTypes(activity, types, listener);
                }
            });
        }
    }

    @Override
    public void getActivityAwardsList(Activity activity, List<Integer> types, OnActivityAwardsListListener listener) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.getActivityAwardsList(activity, types, listener);
                }
            });
        }
    }

    @Override
    public void showActivityListByTypes(Activity activity, List<Integer> types, OnShowActivityListByTypeListener listener) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.showActivityListByTypes(activity, types, listener);
                }
            });
        }
    }

    @Override
    public void showActivityListByTypesAndExtend(Activity activity, List<Integer> types, Map<String, String> extend, OnShowActivityListByTypeListener listener) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.showActivityListByTypesAndExtend(activity, types, extend, listener);
                }
            });
        }
    }

    @Override
    public void cacheActivityListByTypesAndExtend(Activity activity) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.cacheActivityListByTypesAndExtend(activity);
                }
            });
        }
    }

    @Override
    public void getActivityAwardsStatusWithType(Context context, List<String> types, OnActivityDataListener listener) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.getActivityAwardsStatusWithType(context, types, listener);
                }
            });
        }
    }

    @Override
    public void showActivityListByTypesExtendAndComplete(Activity activity, List<Integer> types, Map<String, String> extend, OnShowActivityListByTypeListener listener, OnWebCompleteListener completeListener) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.showActivityListByTypesExtendAndComplete(activity, types, extend, listener, completeListener);
                }
            });
        }
    }

    @Override
    public void getOutOfServiceAnnouncement(final String url, final IOutOfServerTipsListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mProxy.getOutOfServiceAnnouncement(url, listener);
            }
        });
    }

    @Override
    public void requestPermission(final Activity activity, final int permission, final IRequestPermissionListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mProxy.requestPermission(activity, permission, listener);
            }
        });
    }

    @Override
    public void jumpToPermissionSetting(final Activity activity) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mProxy.jumpToPermissionSetting(activity);
            }
        });
    }

    /**
     * Synchronous with a primitive int return. Before init the proxy returns 0 here.
     */
    @Override
    public int checkPermissionStatus(Activity activity, int permission) {
        return mProxy.checkPermissionStatus(activity, permission);
    }

    @Override
    public void saveImageToPhotoAlbum(final Activity activity, final byte[] imgData, final String realName, final ISaveAlbumPhotoListener iSaveAlbumPhotoListener) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.saveImageToPhotoAlbum(activity, imgData, realName, iSaveAlbumPhotoListener);
                }
            });
        }
    }

    @Override
    public void getRolesWithServerId(Context context, String productId, String uid, String serverId, OnRolesListener listener) {
        mProxy.getRolesWithServerId(context, productId, uid, serverId, listener);
    }

    @Override
    public void redeemCodeVerify(Context context, String productId, String uid, OnRedeemListener listener) {
        mProxy.redeemCodeVerify(context, productId, uid, listener);
    }

    @Override
    public void abortShowingActivityList() {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.abortShowingActivityList();
                }
            });
        }
    }

    public interface OnWebCompleteListener {
        void onComplete();
    }

    public interface OnJsResponseListener {
        void onJsResponse(String response);
    }

    public interface IRecordingScreenListener {
        void onFail(int code, String msg);

        void onStartRecord();

        void onSuccess(String path);
    }

    public interface IRequestPermissionListener {
        void onRequestResult(int permission, int status);
    }

    public interface IOutOfServerTipsListener {
        void onFail(int code, String msg);

        void onSuccess(String title, String content, int status);
    }

    public interface IImageEditorListener {
        void onFail(int code, String msg);

        void onSuccess(byte[] imageData);
    }

    public interface ISaveAlbumVideoListener {
        void onFail(int code, String msg);

        void onSuccess();
    }

    public interface ISaveAlbumPhotoListener {
        void onFail(int code, String msg);

        void onSuccess();
    }

    public interface IOpenDeeplinkUrlListener {
        void onFail(int code, String msg);

        void onSuccess();
    }

    /**
     * Extends the WithUrl listener, so one object of this type can be passed to
     * graphicClippingAndShareSocialForumWithUrl and also get onOpenClippingPageSuccess.
     */
    public interface IOnOpenShareCommunityListener extends IOnOpenShareCommunityWithUrlListener {
        void onOpenClippingPageSuccess();
    }

    public interface IOnOpenShareCommunityWithUrlListener {
        void onFail(int code, String msg);
    }

    public interface OnRolesListener {
        void onFail(int code, String msg);

        void onSuccess(List<RoleBean> roles);
    }

    public interface OnRedeemListener {
        void onFail(int code, String msg);

        void onSuccess();
    }

    public interface OnGetArticleMaterialStatusListListener {
        void onFail(int code, String msg);

        void onSuccess(boolean exist);
    }

    public interface OnGetArticleMaterialActIdListListener {
        void onFail(int code, String msg);

        void onSuccess(List<String> actIdList);
    }

    public interface OnShowActivityListByTypeListener {
        void onFail(int code, String msg);

        void onSuccess();
    }

    public interface OnActivityAwardsListListener {
        void onFail(int code, String msg);

        void onSuccess(String data);
    }

    public interface OnActivityListByTypeListener {
        void onFail(int code, String msg);

        void onSuccess(String data);
    }

    /**
     * Reports a success flag and a raw string payload in a single callback instead of separate
     * success and failure methods. OnActivityListListener and OnActivityDataListener follow the
     * same shape.
     */
    public interface OnActivityDetailListener {
        void onActivityDetail(boolean success, String data);
    }

    public interface OnActivityListListener {
        void onActivityList(boolean success, String data);
    }

    public interface OnActivityDataListener {
        void onActivityData(boolean success, String data);
    }

    public interface OnSurveyFinishListener {
        void onSurveyFinish(String surveyId, String result);
    }

    public interface OnWebCloseListener {
        void onWebClose();
    }

    public interface OnJsActionListener {
        void onJsAction(String action, ResultCallBack callBack);
    }
}
