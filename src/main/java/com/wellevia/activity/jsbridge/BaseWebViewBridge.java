package com.wellevia.activity.jsbridge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Toast;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.callback.ResultCallBack;
import com.wellevia.activity.dfga.DfgaManager;
import com.wellevia.activity.jsaction.WebViewFacade;
import com.wellevia.activity.jsaction.WebViewManager;
import com.wellevia.activity.logconsole.ConsoleWindow;
import com.wellevia.activity.manager.DebugModeManager;
import com.wellevia.activity.manager.ErrorMessageManager;
import com.wellevia.activity.manager.TipResources;
import com.wellevia.activity.models.ActivityInfo2;
import com.wellevia.activity.models.AudioMessageInfo;
import com.wellevia.activity.models.BackgroundInfo;
import com.wellevia.activity.models.BaseInfo;
import com.wellevia.activity.models.CustomInfo;
import com.wellevia.activity.models.DatabaseInfo;
import com.wellevia.activity.models.DownloadUrlInfo;
import com.wellevia.activity.models.FileSelectInfo;
import com.wellevia.activity.models.FileUploadInfo;
import com.wellevia.activity.models.ImagePreviewInfo;
import com.wellevia.activity.models.InputViewStyleInfo;
import com.wellevia.activity.models.JsLogInfo;
import com.wellevia.activity.models.LeftPicInfo;
import com.wellevia.activity.models.MediaPickInfo;
import com.wellevia.activity.models.OpenOutInfo;
import com.wellevia.activity.models.OpenStateInfo;
import com.wellevia.activity.models.PermissionInfo;
import com.wellevia.activity.models.PlayerControlInfo;
import com.wellevia.activity.models.PlayerInfo;
import com.wellevia.activity.models.PlayerInfo2;
import com.wellevia.activity.models.PositionSizeInfo;
import com.wellevia.activity.models.ResourceUrlInfo;
import com.wellevia.activity.models.SchemeInfo;
import com.wellevia.activity.models.SendFileInfo;
import com.wellevia.activity.models.ShareContentInfo;
import com.wellevia.activity.models.ShareInfo;
import com.wellevia.activity.models.SizeInfo;
import com.wellevia.activity.models.TestNetInfo;
import com.wellevia.activity.models.UploadInfo;
import com.wellevia.activity.models.UrlExpireInfo;
import com.wellevia.activity.models.UrlInfo;
import com.wellevia.activity.models.VodPlayerInfo;
import com.wellevia.activity.models.WindowStyleInfo;
import com.wellevia.activity.models.ZipPackageInfo;
import com.wellevia.activity.moment.jsaction.bean.ImagePickerBean;
import com.wellevia.activity.uniwebview.UniWebViewManager;
import com.wellevia.activity.utils.JsonUtil;
import com.wellevia.activity.utils.JsonUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.NetUtils;
import com.wellevia.activity.utils.WebViewHelper;
import com.wellevia.activity.video.live.LiveBridge;
import com.wellevia.activity.video.live.LiveShowUtil;
import com.wellevia.activity.video.live.LiveShowWebView;
import com.wellevia.jsbridge.JsCallback;
import com.wellevia.jsbridge.JsHandler;
import com.wellevia.jsbridge.JsMessage;
import com.wellevia.jsbridge.JsUrlUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * webview 和js互调类,基类
 */
public class BaseWebViewBridge {

    /**
     * Posts work to the UI thread: LiveBridge calls for live-show views, and script evaluation
     * when dispatchMessage2 is called off the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by init. While it is null, loadUrl3 throws NullPointerException, and so does
     * dispatchMessage2 when called on the main thread.
     */
    WebView webView;

    /**
     * Set by init and read without a null check in most handleJsCall branches, so JS calls can
     * only be handled after init.
     */
    ActivityConfig config;

    String url; //加载的activity页面的url

    /**
     * True only when the constructor's type is exactly "unityweb"; it switches close, custom and
     * the player actions to their UniWebView paths.
     */
    private boolean isUniWebView = false;
    /**
     * webType 为 "unityweb" 时表示外部创建的 UniWebView
     */
    private String webType = "";

    /**
     * Receives page start and finish events, plus the render results passed on by
     * renderPageComplete and renderPageTimeout; may be null.
     */
    protected PageListener pageListener;

    /**
     * Keys are either JAVA_CB_ ids built in sendMessage or names that loadUrl3 derives from a
     * script. An entry is removed once handleResponse or flushMessageQueue delivers its response,
     * so each fires at most once.
     */
    Map<String, JsCallback> callbacks = new HashMap<String, JsCallback>();    //保存给js的回调

    /**
     * Stays non-null until onPageFinished flushes it for an http page and sets it to null; from
     * then on queueMessage dispatches immediately.
     */
    private List<JsMessage> startupMessages =
            new ArrayList<>();   // 保存在页面加载完成之前的通信数据

    /**
     * Looked up by handlerName for JS-initiated messages in flushMessageQueue; registering the
     * same name again replaces the earlier handler.
     */
    Map<String, JsHandler> handlers = new HashMap<>(); //给js提供的可调用方法

    /**
     * Incremented before each sendMessage that carries a response callback, so the first id uses
     * 1.
     */
    private long callbackId = 0; //为这个类与js的交互添加回调唯一标识

    /**
     * Reset by init and set only in onPageFinished for http URLs; nativeToJs and nativeToJsJson
     * drop their messages while it is false.
     */
    private boolean pageLoaded = false; //标识webview 页面已经加载完成

    /**
     * Holds the callWmNative handler that init also places in handlers.
     */
    JsHandler wmNativeHandler;

    // 具体操作的类
    protected WebViewFacade jsManager;

    /**
     * Delegates to the facade; jsManager is set in the constructor, so this does not depend on
     * init.
     */
    public boolean isNativeUrl(String url) {
        return jsManager.isNativeUrl(url);
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Entry point for every callWmNative message. Any exception from dispatching is logged and
     * swallowed, and the page's callback may then never be invoked for that call.
     */
    protected void handleJsonMessage(String json, JsCallback callback) {
        Logger.d("BaseWebViewBridge handle json = " + json);
        try {
            handleJsCall(json, callback);
        } catch (Exception e) {
            Logger.d("ActWebViewBridge handle exception = " + e.getMessage());
        }
    }

    public void onPause() {
        jsManager.onPause();
    }


    /**
     * 判断请求是否需要拦截,拦截所有的交互命令：yy://控制头或yy://return ,并且作出相应的handle
     */
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        Logger.d("shouldOverrideUrlLoading request = " + url);
        try {
            // Decoded before the prefix checks so that an escaped scheme still matches. If
            // decoding fails, for example on a stray % without two hex digits, the raw string is
            // used unchanged.
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            Logger.e("shouldOverrideUrlLoading UnsupportedEncodingException e =" + e.getMessage());
        }

        if (url.startsWith("yy://return/")) {
            // c端调用js完成
            handleResponse(url);
            return true;
        } else if (url.startsWith("yy://")) {
            //j端调用c
            Logger.d("shouldOverrideUrlLoading webView = " + (webView != null ? webView.toString() : null));
            Logger.d("shouldOverrideUrlLoading url = " + url);

            // The URL carries no payload on this path; it only signals that the page has queued
            // messages, which flushMessageQueue then fetches.
            flushMessageQueue();
            return true;
        } else if (url.startsWith("line://") || url.startsWith("grab://") || url.startsWith("shopee://") || url.startsWith("gopay://") || url.startsWith("gojek://")) {
            // 特殊schemeUrl拉起app
            try {
                Logger.e("shouldOverrideUrlLoading schemeIntent. url = " + url);
                // Hands the listed app schemes to the system. If no activity can handle one,
                // startActivity throws, the error is logged, and returning false lets the WebView
                // handle the URL itself.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse(url));
                view.getContext().startActivity(intent);
                return true;
            } catch (Exception e) {
                Logger.e("shouldOverrideUrlLoading schemeIntent. exception msg = " + e.getMessage());
            }
            return false;
        }
        return false;
    }

    /**
     * 判断网址是否需要拦截,拦截所有的交互命令：yy://控制头或yy://return ,并且作出相应的handle
     */
    public boolean handleUrlOverride(WebView view, String url) {
        // Same routing as shouldOverrideUrlLoading, for callers that only have a URL string; only
        // the logging differs.
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            Logger.e("shouldOverrideUrlLoading UnsupportedEncodingException e =" + e.getMessage());
        }

        // As above, the return prefix is checked first so responses are not flushed as new calls.
        if (url.startsWith("yy://return/")) {
            // c端调用js完成
            handleResponse(url);
            return true;
        } else if (url.startsWith("yy://")) {
            //j端调用c
            Logger.d("shouldOverrideUrlLoading webView = " + (webView != null ? webView.toString() : "null, url = " + url));

            flushMessageQueue();
            return true;
        } else if (url.startsWith("line://") || url.startsWith("grab://") || url.startsWith("shopee://") || url.startsWith("gopay://") || url.startsWith("gojek://")) {
            // 特殊schemeUrl拉起app
            try {
                Logger.e("shouldOverrideUrlLoading schemeIntent. url = " + url);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse(url));
                view.getContext().startActivity(intent);
                return true;
            } catch (Exception e) {
                Logger.e("shouldOverrideUrlLoading schemeIntent. exception msg = " + e.getMessage());
            }
            return false;
        }
        return false;
    }


    /**
     * 检测请求的url是否字体资源
     *
     * @param url 当前请求的url
     * @return 是否字体文件
     */
    public boolean isFontResource(WebView view, String url) {
        // Both substrings may appear anywhere in the URL. For example
        // ".../wmwebsources/font/a.ttf?v=2" matches, while a .woff file under the same path does
        // not; the view argument is not used.
        return !TextUtils.isEmpty(url) && url.contains("wmwebsources/font/") && url.contains(".ttf");
    }


    protected String getWebType() {
        return webType;
    }

    /**
     * 处理JS发来的消息，按funcname分发
     *
     * @param callback js call c
     */
    private void handleJsCall(String message, JsCallback callback) {
        Logger.d("JsToNative --> " + message + ", BaseWebviewBridge this : " + this);
        // BaseInfo parses the raw message, and its funcname selects one branch below by exact
        // string equality through hasFuncName.
        BaseInfo baseInfo = new BaseInfo(message);
        Logger.d(baseInfo.toString() + "-" + baseInfo.getFuncname());

        if (hasFuncName(baseInfo, "ajax")) {//网络请求
            try {
                TestNetInfo info = new TestNetInfo(baseInfo);
                //签名密钥
                String signature = null;
                // The signature key is looked up in config.mSignatureInfo by the name the page
                // sends; it stays null when config or that map is absent.
                if (config != null && config.mSignatureInfo != null) {
                    signature = config.mSignatureInfo.get(info.getSignature());
                }
                // Failures while building or sending the request are only logged, so this branch
                // then gives the page no callback.
                jsManager.ajax(signature, info, config.mHeaderInfo, config.mChannelId, config.mMediaId, callback);

            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        } else if (hasFuncName(baseInfo, "close")) {

            // A normal view closes through the facade. A UniWebView first tells the host through
            // mOnWebCloseListener and then tears itself down.
            if (!isUniWebView) {
                jsManager.close();
            } else {
                if (config.mOnWebCloseListener != null) {
                    Logger.d("onWebClose");
                    config.mOnWebCloseListener.onWebClose();
                }

                // A live-show view is closed by LiveShowUtil. Any other UniWebView hides the
                // console, blanks its page, closes through UniWebViewManager, and passes the close
                // message to the host listener, whose reply goes back to JS.
                if (isLiveShowWebView()) {
                    LiveShowUtil.closeLiveShow();
                } else {
                    ConsoleWindow.getInstance().hide();
                    Logger.d("UniWebviewBridge FUN_CLOSE");
                    if (webView != null) {
                        Logger.d("clear webview");
                        // Replaces the current page with an empty document and then clears
                        // history, so the closed page cannot be navigated back to.
                        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                        webView.clearHistory();
                    }
                    UniWebViewManager.getInstance().closeUniWebView(webView);
                    handleJsAction(message, callback);
                }
            }
        } else if (hasFuncName(baseInfo, "safariOpen")) {
            jsManager.openOutUrl(webView.getContext(), new OpenOutInfo(baseInfo), callback);

            // Only the UniWebView path also reports the action to the host; a normal view just
            // opens the URL.
            if (isUniWebView) {//uniwebview 还要分发JsActionListener返回
                handleJsAction(message, callback);
            }
        } else if (hasFuncName(baseInfo, "share")) {
            jsManager.share(new ShareInfo(baseInfo), callback, config.mOnJsActionListener);
        } else if (hasFuncName(baseInfo, "getUserMes")) {
            jsManager.getUserMessage(baseInfo, callback, config.mOnJsActionListener);
        } else if (hasFuncName(baseInfo, "uploadImg")) {
            // uploadImg and uploadImgPicker take the same path with the same UploadInfo.
            jsManager.uploadImage(webView.getContext(), new UploadInfo(baseInfo), callback);
        } else if (hasFuncName(baseInfo, "uploadImgPicker")) {
            jsManager.uploadImage(webView.getContext(), new UploadInfo(baseInfo), callback);

        } else if (hasFuncName(baseInfo, "imgPicker")) {
            jsManager.pickImage(webView.getContext(), new UploadInfo(baseInfo), callback);
        } else if (hasFuncName(baseInfo, "custom")) {
            // For a normal view, the custom type selects survey completion, the image picker,
            // login data, or the facade's generic handler. For a UniWebView, reports go to
            // DfgaManager, webviewClose closes the view, and every custom message is still
            // forwarded to the host listener.
            CustomInfo info = new CustomInfo(baseInfo);
            if (!isUniWebView) {
                // Survey results reach the host only when a listener is set and the type is
                // exactly "finished-surveys". Both survey_id and answerId must be present in data,
                // or the JSONException is logged and the listener is not called.
                if (config.mOnSurveyFinishListener != null && "finished-surveys".equals(info.getmType())) {
                    Logger.d("Survey data is: " + info.toString());
                    JSONObject data = info.getData();

                    if (data != null) {
                        try {
                            config.mOnSurveyFinishListener.onSurveyFinish(data.getString("survey_id"), data.getString("answerId"));
                            Logger.d("mOnSurveyFinishListener " + data.getString("survey_id") + " " + data.getString("answerId"));
                        } catch (JSONException e) {
                            Logger.e(e.getMessage());
                        }
                    } else {
                        Logger.e("Survey data is null!");
                    }

                } else if (TextUtils.equals("openImagePicker", info.getmType())) {
                    // The data object is serialized back to text and parsed into ImagePickerBean
                    // by JsonUtils.
                    ImagePickerBean imagePickerBean = JsonUtils.fromJson(info.getData().toString(), ImagePickerBean.class);
                    jsManager.openImagePicker(imagePickerBean, callback);
                } else if (TextUtils.equals("getLoginData", info.getmType())) {
                    jsManager.getLoginData(callback);
                } else {
                    jsManager.handleCustom(info, callback, config.mOnJsActionListener);
                }
            } else {
                // An empty custom type is answered with error code -2.
                if (TextUtils.isEmpty(info.getmType())) {
                    callback.onCallBack(ErrorMessageManager.getInstance().getErrorMessage(-2));
                } else if ("report".equals(info.getmType())) {
                    DfgaManager.getInstance().reportCustomizeWebUrl(info.getmEvent(), info.getData());
                } else if ("customReport".equals(info.getmType())) {
                    DfgaManager.getInstance().reportCustomEvent(info.getmEvent(), info.getData());
                }
                try {
                    // Errors while closing are caught so that handleJsAction below still runs.
                    if ("webviewClose".equals(info.getmType())) {
                        Logger.d("UniWebView webviewClose");
                        UniWebViewManager.getInstance().closeUniWebView(webView);
                    }
                } catch (Exception e) {
                    Logger.e("UniWebView webviewClose e = " + e.getMessage());
                }
                handleJsAction(message, callback);
            }
        } else if (hasFuncName(baseInfo, "log")) {
            jsManager.log(new JsLogInfo(baseInfo));
        } else if (hasFuncName(baseInfo, "showConsole")) {
            jsManager.showConsole(webView);
        } else if (hasFuncName(baseInfo, "database")) {
			 jsManager.database(new DatabaseInfo(baseInfo), callback, webView);
        } else if (hasFuncName(baseInfo, "clearCookie")) {
            //清除cookie
            jsManager.clearCookie(callback, webView, config.mUrl);
        } else if (hasFuncName(baseInfo, "getDeviceInfo")) {
            jsManager.getDeviceInfo(callback, webView, config.mUrl, config.mChannelId, config.mMediaId);
        } else
            if (hasFuncName(baseInfo, "notifyNextShow")) {
                jsManager.notifyNextShow(webView.getContext(), new UrlExpireInfo(baseInfo));
            } else if (hasFuncName(baseInfo, "requestPermission")) {
                jsManager.requestPermission(new PermissionInfo(baseInfo), callback);
            } else if (hasFuncName(baseInfo, "queryPermission")) {
                jsManager.queryPermission(new PermissionInfo(baseInfo), callback);
            } else
                // H5渲染完成后，渲染结果返回给宿主。
                if (hasFuncName(baseInfo, "renderPageComplete")) {
                    // Render outcomes go to pageListener rather than back to the page.
                    jsManager.renderPageComplete(new DownloadUrlInfo(baseInfo), pageListener);
                } else if (hasFuncName(baseInfo, "renderPageTimeout")) {
                    jsManager.renderPageTimeout(new ResourceUrlInfo(baseInfo), pageListener);
                } else if (hasFuncName(baseInfo, "canPlayVideo")) {
                    jsManager.canPlayVideo(callback);
                } else if (hasFuncName(baseInfo, "canPlayVod")) {
                    jsManager.canPlayVod(callback);
                } else if (hasFuncName(baseInfo, "setPlayerBackground")) {
                    // For a UniWebView that is a LiveShowWebView, each player action below is
                    // posted to mainHandler and handled by LiveBridge after this method returns.
                    // Every other view calls the facade directly and synchronously.
                    if (isUniWebView && isLiveShowWebView()) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                LiveBridge.changeStreamAddress(new BackgroundInfo(baseInfo), callback);
                            }
                        });
                    } else {
                        jsManager.setPlayerBackground(callback);
                    }
                } else if (hasFuncName(baseInfo, "createVideoPlayer")) {
                    // 直播
                    if (isUniWebView && isLiveShowWebView()) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // webView is read when the posted task runs, not when it is
                                // posted.
                                LiveBridge.createVideoPlayer(webView.getContext(), new PlayerInfo(baseInfo), callback);
                            }
                        });
                    } else {
                        jsManager.createVideoPlayer(new PlayerInfo(baseInfo), callback);
                    }
                } else if (hasFuncName(baseInfo, "controlVideoPlayer")) {
                    if (isUniWebView && isLiveShowWebView()) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                LiveBridge.controlVideoPlayer(new PlayerControlInfo(baseInfo), callback);
                            }
                        });
                    } else {
                        jsManager.controlVideoPlayer(new PlayerControlInfo(baseInfo), callback);
                    }
                } else if (hasFuncName(baseInfo, "screenRotate")) {
                    jsManager.screenRotate(new OpenStateInfo(baseInfo), callback);
                } else if (hasFuncName(baseInfo, "openNativeWebview")) {
                    jsManager.openNativeWebView(baseInfo, callback);
                } else if (hasFuncName(baseInfo, "savePhoto")) {
                    jsManager.savePhoto(baseInfo, callback);
                } else if (hasFuncName(baseInfo, "screenShots")) {
                    jsManager.screenShots(new PositionSizeInfo(baseInfo), callback);
                } else if (hasFuncName(baseInfo, "getWebViewState")) {
                    if (isUniWebView && isLiveShowWebView()) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                LiveBridge.getLiveShowState(callback);
                            }
                        });
                    } else {
                        jsManager.getWebViewState(callback);
                    }
                } else if (hasFuncName(baseInfo, "closeVideoPlayer")) {
                    if (isUniWebView && isLiveShowWebView()) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                LiveBridge.closeLive(new PlayerInfo2(baseInfo), callback);
                            }
                        });
                    } else {
                        jsManager.closeVideoPlayer(callback);
                    }
                } else if (hasFuncName(baseInfo, "updateWebViewProperty")) {
                    if (isUniWebView && isLiveShowWebView()) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                LiveBridge.updateLiveSettings(new WindowStyleInfo(baseInfo), callback);
                            }
                        });
                    } else {
                        jsManager.updateWebViewProperty(new WindowStyleInfo(baseInfo), callback);
                    }
                } else if (hasFuncName(baseInfo, "closeVodPlayer")) {//点播
                    if (isUniWebView && isLiveShowWebView()) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                LiveBridge.closeVodPlayer(callback);
                            }
                        });
                    } else {
                        jsManager.closeVodPlayer(baseInfo, callback);
                    }
                } else if (hasFuncName(baseInfo, "controlVodPlayer")) {
                    if (isUniWebView && isLiveShowWebView()) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                LiveBridge.updateVideoPlayer(new PlayerControlInfo(baseInfo), callback);
                            }
                        });
                    } else {
                        jsManager.controlVodPlayer(new PlayerControlInfo(baseInfo), callback);
                    }
                } else if (hasFuncName(baseInfo, "createVodPlayer")) {
                    if (isUniWebView && isLiveShowWebView()) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                LiveBridge.createPlayerByRequest(webView.getContext(), new VodPlayerInfo(baseInfo), callback);
                            }
                        });
                    } else {
                        jsManager.createVodPlayer(new VodPlayerInfo(baseInfo), callback);
                    }
                } else if (hasFuncName(baseInfo, "showAlbumPicker")) { // 吊起app相册
                    jsManager.showAlbumPicker(new MediaPickInfo(baseInfo), callback);
                } else if (hasFuncName(baseInfo, "sharePageComplete")) {
                    jsManager.sharePageComplete(baseInfo, callback);
                } else if (hasFuncName(baseInfo, "editNativeFile")) {
                    //打开原生图片编辑器
                    jsManager.editNativeFile(new FileSelectInfo(baseInfo), callback);
                } else if (hasFuncName(baseInfo, "uploadNativeFile2Cloud")) {
                    //上传文件至云端
                    jsManager.uploadNativeFileToCloud(new FileUploadInfo(baseInfo), callback);
                } else if (hasFuncName(baseInfo, "actSDKShare")) {
                    jsManager.actSdkShare(new ShareContentInfo(baseInfo), callback);
                } else if (hasFuncName(baseInfo, "openImageBrowser")) {
                    jsManager.openImageBrowser(new ImagePreviewInfo(baseInfo), callback);
                } else if (hasFuncName(baseInfo, "downloadKeyboardEmojiData")) { //support表情包
                    jsManager.downloadKeyboardEmojiData(new ZipPackageInfo(baseInfo), callback);
                } else if (hasFuncName(baseInfo, "keyboardInputText")) {
                    jsManager.keyboardInputText(callback);
                } else if (hasFuncName(baseInfo, "cancelClosingNotice")) {
                    jsManager.cancelClosingNotice();
                } else if (hasFuncName(baseInfo, "vipCustomerServiceDownloadFile")) {
                    jsManager.downloadVipServiceFile(baseInfo, callback);
                } else if (hasFuncName(baseInfo, "vipCustomerServiceGetLocalMsg")) {
                    jsManager.getVipServiceLocalMsg(baseInfo, callback);
                } else if (hasFuncName(baseInfo, "resendVipCustomerServiceMsg")) {
                    jsManager.resendVipServiceMsg(baseInfo, callback);
                } else if (hasFuncName(baseInfo, "vipCustomerServiceGetKeFuInfo")) {
                    jsManager.getVipServiceKefuInfo(callback);
                } else if (hasFuncName(baseInfo, "vipCustomerServiceEvaluate")) {
                    jsManager.evaluateVipService(baseInfo, callback);
                } else if (hasFuncName(baseInfo, "vipCustomerServicePlayAudioFile")) {
                    jsManager.playVipServiceAudioFile(new SendFileInfo(baseInfo), callback);
                } else if (hasFuncName(baseInfo, "vipCustomerServiceStopPlayAudioFile")) {
                    jsManager.stopVipServiceAudioFile(callback);
                } else if (hasFuncName(baseInfo, "renderKefuPageComplete")) {
                    jsManager.renderKefuPageComplete(new InputViewStyleInfo(baseInfo), callback);
                } else if (hasFuncName(baseInfo, "getKeyboardInputHeight")) {
                    jsManager.getKeyboardInputHeight(callback);
                } else if (hasFuncName(baseInfo, "changeDatabaseActIdStatus")) {
                    jsManager.changeDatabaseActIdStatus(new ActivityInfo2(baseInfo), callback);
                } else if (hasFuncName(baseInfo, "openDeeplink")) {
                    jsManager.openDeeplink(new SchemeInfo(baseInfo), callback);
                } else if (hasFuncName(baseInfo, "setChatPageLeftPicWidth")) {
                    jsManager.setChatPageLeftPicWidth(new LeftPicInfo(baseInfo), callback);
                } else if (hasFuncName(baseInfo, "ajaxJsonCache")) {
                    jsManager.ajaxJsonCache(new UrlInfo(baseInfo), callback);
                } else if (hasFuncName(baseInfo, "getChatPageLeftPicWidth")) {
                    jsManager.getChatPageLeftPicWidth(callback);
                } else if (hasFuncName(baseInfo, "querySupportReportDebugSDKLogFiles")) {
                    jsManager.querySupportReportDebugLogFiles(callback);
                } else if (hasFuncName(baseInfo, "reportDebugSDKLogFiles")) {
                    jsManager.reportDebugLogFiles(baseInfo, callback);
                } else if (hasFuncName(baseInfo, "removeCloseNumView")) {
                    jsManager.removeCloseNumView(callback);
                } else if (hasFuncName(baseInfo, "webViewInfo")) {
                    if (isUniWebView && isLiveShowWebView()) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // SizeInfo receives the screen density as extraValue, for example
                                // 2.75 on a 440 dpi screen (440 / 160). If reading the density
                                // fails, extraValue keeps its default.
                                SizeInfo size = new SizeInfo(baseInfo);
                                try {
                                    size.extraValue = webView.getContext().getResources().getDisplayMetrics().density;
                                } catch (Exception e) {
                                }
                                LiveBridge.releaseVideoPlayer(size, callback);
                            }
                        });

                    } else {
                        jsManager.getWebViewInfo(new SizeInfo(baseInfo), callback);
                    }
                } else if (hasFuncName(baseInfo, "startGMEAudioRecording")) {
                    jsManager.startGmeAudioRecording(new AudioMessageInfo(baseInfo), callback);
                } else if (hasFuncName(baseInfo, "stopGMEAudioRecording")) {
                    jsManager.stopGmeAudioRecording(new AudioMessageInfo(baseInfo), callback);
                }
                else {
                    // Any funcname not matched above gets error code -1.
                    callback.onCallBack(ErrorMessageManager.getInstance().getErrorMessage(-1));
                }

    }

    /**
     * 将js动作通过 OnJsActionListener 分发给使用者，结果回传给js
     *
     * @param json js发来的数据
     */
    private void handleJsAction(String json, JsCallback callback) {
        // Forwards the raw JS message to the host. With no listener configured, the page receives
        // error -4 immediately.
        ActivitySDK.OnJsActionListener onJsActionListener = config.mOnJsActionListener;
        if (onJsActionListener != null) {
            onJsActionListener.onJsAction(json, new ResultCallBack() {
                @Override
                public void onResult(String result) {
                    Logger.d("UniWebviewBridge onResult String: " + result);
                    // A result that is valid JSON is passed on, first unwrapped when it is a JSON
                    // string that encodes JSON text. Anything that is not valid JSON becomes error
                    // -2.
                    if (JsonUtil.isValidJson(result)) {//判断是否合法的json
                        if (!JsonUtil.isRawJson(result)) {//result 是json 转成的String
                            result = JsonUtil.unwrapJsonString(result);
                        }
                        callback.onCallBack(result);
                    } else {
                        Logger.e("UniWebviewBridge onJsAction() result is not valid json String.");
                        callback.onCallBack(ErrorMessageManager.getInstance().getErrorMessage(-2));
                    }
                }

                @Override
                public void onResultMap(HashMap<String, Object> data) {
                    // A non-empty map is returned to the page as its JSON form.
                    if (data != null && data.size() > 0) {
                        Logger.d("UniWebviewBridge onResult HashMap: " + data);
                        String jsonStr = JsonUtil.mapToJson(data);
                        callback.onCallBack(jsonStr);
                    } else {
                        Logger.e("UniWebviewBridge onResult HashMap: NULL");

                        //{} 防止死等
                        callback.onCallBack("{}");
                    }
                }
            });
        } else {
            callback.onCallBack(ErrorMessageManager.getInstance().getErrorMessage(-4));
        }
    }

    /**
     * A missing funcname never matches, because func is the receiver of equals and equals(null) is
     * false.
     */
    private boolean hasFuncName(BaseInfo baseInfo, String func) {
        return func.equals(baseInfo.getFuncname());
    }

    /**
     * @param handlerName js端处理方法名
     * @param msg    json string
     * @param responseCallback 回调
     */
    private void sendMessage(String handlerName, String msg, JsCallback responseCallback) {
        // Fields left empty by the caller stay unset. Only a non-null callback gets an id and an
        // entry in callbacks.
        JsMessage message = new JsMessage();
        if (!TextUtils.isEmpty(msg)) {
            message.setData(msg);
        }
        if (responseCallback != null) {
            callbackId += 1;

            // The id joins the counter and the thread's CPU time in milliseconds; for example, the
            // third call at 4521 ms gives JAVA_CB_3_4521. The counter alone already keeps ids
            // distinct within this instance.
            String callbackStr = String.format("JAVA_CB_%s", (callbackId + "_" + SystemClock.currentThreadTimeMillis()));
            callbacks.put(callbackStr, responseCallback);
            message.setCallbackId(callbackStr);
        }
        if (!TextUtils.isEmpty(handlerName)) {
            message.setHandlerName(handlerName);
        }
        // Queued rather than sent directly, so it follows the startup buffering.
        queueMessage(message);
    }


    /**
     * Closes the facade the same way a JS close call does for a normal view.
     */
    public void onDestroy() {
        jsManager.close();
    }

    /**
     * Serializes the message and injects it as the string argument of _handleMessageFromNative.
     */
    private void dispatchMessage2(JsMessage message) {
        // A JS string literal whose value is the JSON text itself: backslashes and apostrophes
        // escaped (the text holds no raw line break).
        String json = message.toJson().replace("\\", "\\\\").replace("'", "\\'");
        // For JSON {"data":"it's"}, the script becomes
        // javascript:WebViewJavascriptBridge._handleMessageFromNative('{"data":"it\'s"}'); because
        // the apostrophe was escaped above.
        json = String.format("javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');", json);
        Logger.d("dispatchMessage() 1:: " + json);

        // On the main thread the script runs now, and a null webView throws. Off it, the script is
        // posted to the main thread and skipped if webView is null by then.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (webView == null) {
                throw new NullPointerException("UniWebView can't be null!!!");
            }
            webView.evaluateJavascript(json, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Logger.d("evaluateJavascript() value :: " + value);
                }
            });
            Logger.d("dispatchMessage() :: main thread" + json);
        } else {
            final String script = json;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.evaluateJavascript(script, null);
                    }
                }
            });
        }

        Logger.d("dispatchMessage() :: " + json);

    }

    /**
     * 从js端取出消息队列并分发：有responseId的交给原来的回调，否则交给对应的handler处理
     */
    private void flushMessageQueue() {
        Logger.d("flushMessageQueue() :: ");
        // Acts only on the main thread; a call from any other thread does nothing.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            loadUrl3("javascript:WebViewJavascriptBridge._fetchQueue();", new JsCallback() {
                @Override
                public void onCallBack(String msg) {
                    // json
                    List<JsMessage> list = null;
                    try {
                        // json to list
                        list = JsMessage.toList(msg);
                    } catch (Exception e) {
                        Logger.e("flushMessageQueue Exception e =" + e.getMessage());
                        return;
                    }
                    Logger.d("flushMessageQueue() :: list = " + list);
                    // An unparsable or empty queue ends the flush with no side effects.
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    for (int i = 0; i < list.size(); i++) { // list to message
                        JsMessage m = list.get(i);
                        String responseId = m.getResponseId();
                        // A responseId marks the page's answer to an earlier native sendMessage.
                        // The stored callback receives responseData and is then removed so it
                        // fires once.
                        if (!TextUtils.isEmpty(responseId)) {    // 通过responseId找到原来的回调处理
                            JsCallback function = callbacks.get(responseId);
                            // 处理JS调用Native完成
                            function.onCallBack(m.getResponseData());
                            callbacks.remove(responseId);
                        } else {
                            JsHandler handler;    // 通过m的handlerName在handers仓库里找到处理方法
                            String callbackId = m.getCallbackId();    // 有callbackId时把结果回传给js
                            final String finalCallbackId = callbackId;
                            // A JS call that carries a callbackId gets a callback that queues a
                            // reply whose responseId is that id. Without one, the handler's result
                            // is discarded.
                            JsCallback responseCallback = !TextUtils.isEmpty(callbackId) ? new JsCallback() {
                                @Override
                                public void onCallBack(String data) {
                                    JsMessage responseMsg = new JsMessage();
                                    responseMsg.setResponseId(finalCallbackId);
                                    responseMsg.setResponseData(data);
                                    queueMessage(responseMsg); //将回传给js的消息入队
                                }
                            } : new JsCallback() {
                                @Override
                                public void onCallBack(String data) {
                                    //无回传.
                                }
                            };

                            // A message with no handlerName, or naming an unregistered handler, is
                            // dropped without a reply.
                            if (!TextUtils.isEmpty(m.getHandlerName())) {
                                handler = handlers.get(m.getHandlerName());
                            } else {
                                handler = null;
                            }
                            if (handler != null) {
                                handler.handle(m.getData(), responseCallback);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 页面加载完成前先缓存消息，否则直接分发
     *
     * @param message 要发给js的消息
     */
    private void queueMessage(JsMessage message) {
        // While startupMessages is non-null, every message waits for onPageFinished; afterwards
        // each is dispatched at once.
        if (startupMessages != null) {
            Logger.d("BaseWebViewBridge queueMessage() :: startupMessage");
            startupMessages.add(message);
        } else {
            dispatchMessage2(message);
        }
    }

    /**
     * 处理拦截到的 yy://return/ 开头的url，找到对应回调并传回数据
     *
     * @param url js callback c
     */
    private void handleResponse(String url) {
        // Unknown or already-used ids are ignored. A found callback is removed after it runs, so a
        // repeated return URL does not invoke it again.
        String id = JsUrlUtil.getCallbackId(url);
        JsCallback function = callbacks.get(id);
        String data = JsUrlUtil.getResponseData(url);
        if (function != null) {
            function.onCallBack(data);
            callbacks.remove(id);
        }
    }

    private List<JsMessage> getStartupMessages() {
        return startupMessages;
    }

    private void setStartupMessages(List<JsMessage> messages) {
        startupMessages = messages;
    }

    /**
     * 执行js，并保存对应的回调
     */
    private void loadUrl3(String jsUrl, JsCallback js) {
        // Runs the script and stores js under the name that JsUrlUtil.parseFunctionName takes from
        // jsUrl. The answer reaches js only when the return URL's callback id equals that name;
        // the evaluateJavascript value itself is only logged.
        if (webView == null) {
            throw new NullPointerException("UniWebView can't be null!!!");
        }
        Logger.d("loadUrl() :: jsUrl=" + jsUrl);
        webView.evaluateJavascript(jsUrl, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Logger.d("loadUrl() :: value=" + value);
            }
        });
        callbacks.put(JsUrlUtil.parseFunctionName(jsUrl), js);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        jsManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * True only for a LiveShowWebView, which selects the LiveBridge paths in handleJsCall.
     */
    private boolean isLiveShowWebView() {
        return webView != null && webView instanceof LiveShowWebView;
    }

    /**
     * Host-side hooks called from onPageStarted and onPageFinished here, and from the facade's
     * render handlers.
     */
    public interface PageListener {
        void onRenderComplete(String url);

        void onRenderTimeout(String url);

        void onPageStarted(String url);

        void onPageFinished();
    }

    /**
     * Only the exact type "unityweb" enables the UniWebView paths. Any other value, including
     * null, leaves them off but is still reported as the web type.
     */
    public BaseWebViewBridge(WebViewFacade jsManager, String type) {
        this.jsManager = jsManager;
        isUniWebView = TextUtils.equals("unityweb", type);
        this.webType = type;
        Logger.d("BaseWebViewBridge jsManager = " + this.jsManager + ", mIsUniWebView = " + isUniWebView + ", mWebType = " + webType);
    }

    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Logger.e("code = " + error.getErrorCode());
        Logger.e("description = " + error.getDescription());
        Logger.e("url = " + request.getUrl().toString());
        // The bridge-loaded sentinel URL is excluded from error reports. Other failures are
        // reported with a JSON string built by hand from the error code and description.
        if (!request.getUrl().toString().equals("https://__bridge_loaded__/")) {
            DfgaManager.getInstance().reportOpenWebUrlError(request.getUrl().toString(), getWebType(), "{\"code\":" + error.getErrorCode() + ", \"description\":\"" + error.getDescription().toString() + "\"}");
        }
    }

    /**
     * Must be called before the page loads. It binds the view and config, resets pageLoaded, and
     * registers callWmNative, the handler through which all JS calls reach handleJsCall.
     */
    public void init(WebView webView, ActivityConfig config) {
        this.webView = webView;
        this.config = config;
        this.url = config.mUrl;
        pageLoaded = false;

        registerHandler("callWmNative", wmNativeHandler = new JsHandler() {
            @Override
            public void handle(String data, JsCallback function) {
                handleJsonMessage(data, function);
            }
        });
    }

    /**
     * A null handler is ignored; a repeated name overwrites the earlier entry.
     */
    public void registerHandler(String handerName, JsHandler handler) {
        if (handler != null) {
            handlers.put(handerName, handler);
        }
    }

    /**
     * Sends only after an http page has finished loading; before that the message is logged and
     * dropped, not queued. The page's reply goes to responseListener when one is given.
     */
    public void nativeToJs(String msg, final ActivitySDK.OnJsResponseListener responseListener) {
        Logger.d("nativeToJs json: " + msg);
        if (pageLoaded) {
            sendMessage("nativeToJs", msg, new JsCallback() {
                @Override
                public void onCallBack(String data) {
                    Logger.d("nativeToJs onCallBack data: " + data);
                    if (responseListener != null) {
                        Logger.d("nativeToJs onCallBack onJsAction data: " + data);
                        responseListener.onJsResponse(data);
                    }
                }
            });

        } else {
            Logger.e("activity url is loading... please invoke nativeToJs OR nativeToJsUseJSON after onPageFinished()!!!");
        }
    }

    /**
     * config.mUrl is refreshed and pageListener notified for every finished load. Bridge setup
     * happens only when NetUtils.isHttpUrl accepts the URL, so other pages never set pageLoaded.
     */
    public void onPageFinished(WebView view, String url) {
        if (config != null) {
            config.mUrl = url;//refresh config's url.
        }
        if (pageListener != null) {
            pageListener.onPageFinished();
        }
        if (!NetUtils.isHttpUrl(url)) {
            return;
        }
        // pageLoaded is set, and JsUrlUtil.loadBridgeJs runs, before the buffered messages are
        // dispatched in their original order.
        pageLoaded = true;
        DfgaManager.getInstance().reportFinishOpenWebUrl(url, getWebType());
        Logger.d("onPageFinished url = " + url);
        JsUrlUtil.loadBridgeJs(view, "");
        if (getStartupMessages() != null) {
            for (JsMessage m : getStartupMessages()) {
                dispatchMessage2(m);
            }
            // Setting the buffer to null switches queueMessage to direct dispatch for the rest of
            // this bridge's life.
            setStartupMessages(null);

        }

        // In debug mode the native console opens. One second later the page is asked to open its
        // own JS console; this passes nativeToJsJson's check because pageLoaded is already true.
        if (webView != null && config.mDebug) {
            jsManager.showConsole(webView);
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //通知H5打开js控制台
                    nativeToJsJson("{\"type\":\"openJsConsole\",\"data\":{}}");
                }
            }, 1000);
        }
        // Reports the finished load with the view's id from WebViewManager and its back/forward
        // state.
        WebViewHelper.notifyPageLoaded(config, url, WebViewManager.getInstance().getWebViewId(view), view.canGoBack(), view.canGoForward());
    }

    /**
     * Every page start is reported and forwarded to pageListener. The domain toast appears only in
     * debuggable builds, for http URLs outside config.mWebSecurityDomains.
     */
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        DfgaManager.getInstance().reportOpenWebUrl(view.getContext(), url, getWebType());
        Logger.d("onPageStarted url = " + url);
        if (pageListener != null) {
            pageListener.onPageStarted(url);
        }

        //检查URL,如果不在安全域名内，加个toast提醒
        if (DebugModeManager.getInstance().isDebuggable(view.getContext())) {
            if (!NetUtils.checkDomain(url, config.mWebSecurityDomains)
                    && NetUtils.isHttpUrl(url)) {
                Toast.makeText(view.getContext(),
                        TipResources.getString(view.getContext(), "wp_act_security_domain_tip"),
                        Toast.LENGTH_SHORT).show();
            } else {
                NetUtils.isHttpUrl(url);
            }
        }
    }

    /**
     * Works like nativeToJs, but the page's reply is forwarded to the host's OnJsActionListener.
     * The listener's result is only logged and is never sent back to the page.
     */
    public void nativeToJsJson(String json) {
        Logger.d("nativeToJs json: " + json);
        if (pageLoaded) {
            sendMessage("nativeToJs", json, new JsCallback() {
                @Override
                public void onCallBack(String data) {
                    Logger.d("nativeToJs onCallBack data: " + data);

                    // Without a config or a listener, the page's reply is only logged.
                    if (config != null) {
                        ActivitySDK.OnJsActionListener jsActionListener = config.mOnJsActionListener;
                        if (jsActionListener != null) {
                            jsActionListener.onJsAction(data, new ResultCallBack() {
                                @Override
                                public void onResult(String result) {
                                    Logger.d("BaseWebViewBridge onResult String: " + result);
                                }

                                @Override
                                public void onResultMap(HashMap<String, Object> data) {
                                    if (data != null && data.size() > 0) {
                                        Logger.d("BaseWebViewBridge onResult HashMap: " + data);
                                        JsonUtil.mapToJson(data);
                                    } else {
                                        Logger.e("BaseWebViewBridge onResult HashMap: NULL");
                                    }
                                }
                            });
                        }
                    }


                }
            });

        } else {
            Logger.e("activity url is loading... please invoke nativeToJs OR nativeToJsUseJSON after onPageFinished()!!!");
        }
    }
}
