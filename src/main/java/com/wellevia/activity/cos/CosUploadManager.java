/*
 * Resolves where files go in object storage and uploads images, generic files and videos through
 * CosManager, then reports outcomes through DfgaManager. Each public upload method first looks up
 * a path rule in pathRuleCache, keyed by the SDK app id followed by the business type. On a miss
 * it fetches the rule with ActivityApiRequests.getUploadPathRule and caches a successful result
 * before continuing. The rule gives the upload host and a path template. The target is either the
 * caller's relative uploadUrl or the template filled by fillPathParams with game user fields, and
 * any leftover brace fails the call. The matching doUpload method then starts the upload and
 * relays its outcome to the caller's callback, while getCosUploadUrl and getDownloadUrl reuse the
 * same cache and template filling to hand back a path or a CDN download URL.
 */
package com.wellevia.activity.cos;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.bean.open.CosUploadPathRule;
import com.wellevia.activity.cos.callback.ICosGetUploadUrlCallback;
import com.wellevia.activity.cos.callback.ICosUploadCallback;
import com.wellevia.activity.cos.callback.ICosUploadVideoCallback;
import com.wellevia.activity.dfga.DfgaManager;
import com.wellevia.activity.manager.SdkEnvironment;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.net.ActivityApiRequests;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosManager;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.result.UploadResult;
import com.wellevia.cos.api.result.UploadVideoResult;
import com.wellevia.cos.config.RuleConfig;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * The path rule cache is the only state, so one instance has to be shared if a rule fetched by one
 * call is to be reused by the next; a new instance starts empty and fetches again.
 */
public class CosUploadManager {
    /**
     * Maps the SdkEnvironment app id concatenated with a business type to the rule last fetched
     * for it. Entries are only added or overwritten, never removed, so a cached rule stays in use
     * for the life of this instance. It is a plain HashMap with no locking, so reads and writes
     * must stay on one thread.
     */
    private HashMap<String,CosUploadPathRule> pathRuleCache = new HashMap<>();

    public CosUploadManager() {
    }

    /**
     * Fills a path template by plain text replacement. Each user-field placeholder gets that field
     * from gameUserInfo, or the literal text "null" when the field is empty. {time} gets the
     * current epoch milliseconds, {date} gets today's date as yyyyMMdd and {businessType} gets the
     * given type. A null or empty template yields "". When the template is non-empty, gameUserInfo
     * and businessType must both be non-null. Placeholders not listed stay in the result, which is
     * why every caller rejects a result that still contains a brace.
     */
    private String fillPathParams(String path,GameUserInfo gameUserInfo,String businessType){
        String result = "";
        Logger.d("replaceParams target = " + path);
        if (!TextUtils.isEmpty(path)) {
            // Replacements run in this fixed order over the whole string, so a user value that
            // itself contains a later placeholder would be replaced too. Example:
            // "img/{appId}/{uid}/" with appId "7" and an empty uid becomes "img/7/null/".
            result = path.replace("{uid}", TextUtils.isEmpty(gameUserInfo.getUid()) ? "null" : gameUserInfo.getUid())
                    .replace("{appId}", TextUtils.isEmpty(gameUserInfo.getAppId()) ? "null" : gameUserInfo.getAppId())
                    .replace("{token}", TextUtils.isEmpty(gameUserInfo.getToken()) ? "null" : gameUserInfo.getToken())
                    .replace("{serviceId}", TextUtils.isEmpty(gameUserInfo.getServiceId()) ? "null" : gameUserInfo.getServiceId())
                    .replace("{serviceName}", TextUtils.isEmpty(gameUserInfo.getServiceName()) ? "null" : gameUserInfo.getServiceName())
                    .replace("{roleId}", TextUtils.isEmpty(gameUserInfo.getRoleId()) ? "null" : gameUserInfo.getRoleId())
                    .replace("{roleName}", TextUtils.isEmpty(gameUserInfo.getRoleName()) ? "null" : gameUserInfo.getRoleName())
                    .replace("{roleLevel}", TextUtils.isEmpty(gameUserInfo.getRoleLevel()) ? "null" : gameUserInfo.getRoleLevel())
                    .replace("{roleVip}", TextUtils.isEmpty(gameUserInfo.getRoleVip()) ? "null" : gameUserInfo.getRoleVip())
                    .replace("{gender}", TextUtils.isEmpty(gameUserInfo.getGender()) ? "null" : gameUserInfo.getGender())
                    .replace("{occupation}", TextUtils.isEmpty(gameUserInfo.getOccupation()) ? "null" : gameUserInfo.getOccupation())
                    .replace("{userCharge}", TextUtils.isEmpty(gameUserInfo.getUserCharge()) ? "null" : gameUserInfo.getUserCharge())
                    .replace("{offlineDuration}", TextUtils.isEmpty(gameUserInfo.getOfflineDuration()) ? "null" : gameUserInfo.getOfflineDuration())
                    .replace("{sect}", TextUtils.isEmpty(gameUserInfo.getSect()) ? "null" : gameUserInfo.getSect())
                    .replace("{time}", String.valueOf(System.currentTimeMillis()));
            // The date is formatted only when the template asks for it, using the default time
            // zone of the running system, so the day boundary follows local time rather than UTC.
            if(result.contains("{date}") ){
                String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
                result = result.replace("{date}", date);
            }
            // Replaced last and unconditionally, so a null businessType throws here even when the
            // template has no {businessType} placeholder, because String.replace rejects a null
            // replacement.
            result = result.replace("{businessType}", businessType);
            Logger.d("replaceParams finalResult = " + result);
            // Drops one trailing slash but keeps a lone "/" as it is; continuing the example,
            // "img/7/null/" becomes "img/7/null". No leading slash is added here, because
            // buildHttpsUrl adds it when the URL is built.
            if(result.length() > 1){
                if(result.endsWith("/")){
                    result = result.substring(0,result.length() - 1);
                }
            }
        }
        return result;
    }
    /**
     * Copies the fetched rule into the RuleConfig the upload library takes: CDN host, spam flag,
     * bucket, region, cut rule, default and spam pictures, and the rule's host as the upload host.
     * It has no side effects and does not touch the cache.
     */
    public RuleConfig toRuleConfig(CosUploadPathRule rule){
        RuleConfig ruleConfig = new RuleConfig();
        ruleConfig.setCndHost(rule.getCdnHost());
        ruleConfig.setIsSpam(rule.getIsSpam());
        ruleConfig.setBucket(rule.getBucket());
        ruleConfig.setRegion(rule.getRegion());
        ruleConfig.setCutRule(rule.getCutRule());
        ruleConfig.setDefaultPicture(rule.getDefaultPicture());
        ruleConfig.setSpamPicture(rule.getSpamPicture());
        ruleConfig.setUploadHost(rule.getHost());
        return ruleConfig;
    }

    /**
     * Adds a leading slash if there is none and drops one trailing slash; a null or empty input
     * gives "". Examples: "a/b/" becomes "/a/b", "/a" stays "/a", and "/" becomes "" because it
     * already starts with a slash and its trailing slash is then removed. Only one trailing slash
     * goes, so "a//" becomes "/a/".
     */
    private String normalizePath(String path){
        String target = "";
        if(!TextUtils.isEmpty(path)){
            target = path;
            if(!target.startsWith("/")){
                target = "/"+target;
            }
            if(target.endsWith("/")){
                target = target.substring(0,target.length() - 1);
            }
        }
        return target;
    }

    public String buildHttpsUrl(String host, String targetPath){
        StringBuilder builder = new StringBuilder("https://");
        builder.append(host);
        builder.append(normalizePath(targetPath));
        return builder.toString();
    }

    /**
     * Starts an image upload with params that UploadAndDownloadManager bundles from the bean, the
     * current game user, the signing key, the target URL and the rule config. On success the
     * caller receives the access URL, or "" when the result or its URL is missing, and the report
     * carries the same value. On failure the library's code is passed through. Reporting happens
     * only when isReport is 1, after the caller's callback, with file type 1.
     */
    private void doUploadImage(Context context, String signature, String uploadUrl,
                               CosUploadBean cosUploadBean,String uuid, long timeStamp, int storeType,
                               int isReport, RuleConfig ruleConfig, ICosUploadCallback uploadCallback) {
        // Read again at upload time instead of being passed in, so it reflects the holder's state
        // now, which may differ from the value the caller used to fill the path before an
        // asynchronous rule fetch.
        GameUserInfo gameUserInfoBean = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        // A non-empty filePath takes precedence: if both filePath and data are set, only the file
        // at the path is uploaded.
        if (!TextUtils.isEmpty(cosUploadBean.filePath)) {
            Logger.d("UploadBySignature cosUploadVideo uploadImage filePath start.");
            CosManager.getInstance().uploadImage(context,
                    UploadAndDownloadManager.getInstance().generateUploadParam(cosUploadBean, gameUserInfoBean, signature, uploadUrl, uuid, timeStamp, storeType, ruleConfig),
                    cosUploadBean.filePath, new CosTaskCallBack<UploadResult>() {
                        @Override
                        public void onSuccess(UploadResult uploadResult) {
                            // Starts as "" so the callback and the report get a non-null URL even
                            // when the library returns no result or no access URL.
                            String tempUrl = "";
                            if(uploadResult != null && !TextUtils.isEmpty(uploadResult.accessUrl)){
                                tempUrl = uploadResult.accessUrl;
                                Logger.d("UploadBySignature uploadImage uploadImageByPrimaryKey.accessUrl = " + uploadResult.accessUrl);
                            }
                            Logger.d("UploadBySignature CosManager uploadImageByPrimaryKey uploadResult = " + uploadResult + ", uuid = " + cosUploadBean.uuid);
                            // The callback is identified by the bean's uuid, which the public
                            // upload methods set to customFileName when it was empty.
                            if(uploadCallback != null){
                                uploadCallback.onSuccess(cosUploadBean.uuid,tempUrl);
                            }

                            // Images report with file type 1; doUploadVideo uses 2 and
                            // doUploadFile uses 3.
                            if(isReport == 1){
                                reportUploadSuccess(cosUploadBean,tempUrl,1,true);
                            }
                        }
                        @Override
                        public void onFail(int i, String s) {
                            // The library's code i is handed to the caller unchanged, and its
                            // message s is appended after a fixed label.
                            Logger.e("UploadBySignature CosManager uploadImageByPrimaryKey onFail i = " + i + ", s = " + s);
                            if(uploadCallback != null){
                                uploadCallback.onFail(cosUploadBean.uuid,i,"uploadImageByPrimaryKey onFail. s = " + s);
                            }

                            if(isReport == 1){
                                reportUploadFail(cosUploadBean,1,true,i,s);
                            }
                        }
                        // Progress is only logged and is not forwarded to uploadCallback, so
                        // callers see only the final success or failure.
                        @Override
                        public void onProgress(long l, long l1) {
                            Logger.d("UploadBySignature cosUploadImage onProgress complete= " + l +", target = " + l1 + ", uuid = " + cosUploadBean.uuid);
                        }
                    });
        } else {
            // Byte branch, taken when filePath is empty: it uploads the bean's data array with the
            // same success, failure and report handling as the path branch above.
            Logger.d("UploadBySignature cosUploadVideo uploadImage bytes start.");
            CosManager.getInstance().uploadImage(context,
                    UploadAndDownloadManager.getInstance().generateUploadParam(cosUploadBean, gameUserInfoBean, signature, uploadUrl, uuid, timeStamp, storeType, ruleConfig),
                    cosUploadBean.data, new CosTaskCallBack<UploadResult>() {
                        @Override
                        public void onSuccess(UploadResult uploadResult) {
                            String tempUrl = "";
                            if(uploadResult != null && !TextUtils.isEmpty(uploadResult.accessUrl)){
                                tempUrl = uploadResult.accessUrl;
                                Logger.d("UploadBySignature uploadImage uploadImageByPrimaryKey.accessUrl = " + uploadResult.accessUrl);
                            }
                            Logger.d("UploadBySignature CosManager uploadImageByPrimaryKey tempUrl" + uploadResult + ", uuid = " + cosUploadBean.uuid);
                            if(uploadCallback != null){
                                uploadCallback.onSuccess(cosUploadBean.uuid,tempUrl);
                            }
                            if(isReport == 1){
                                reportUploadSuccess(cosUploadBean,tempUrl,1,true);
                            }
                        }
                        @Override
                        public void onFail(int i, String s) {
                            Logger.e("UploadBySignature CosManager uploadImageByPrimaryKey onFail i = " + i + ", s = " + s);
                            if(uploadCallback != null){
                                uploadCallback.onFail(cosUploadBean.uuid,i,"uploadImageByPrimaryKey onFail. s = " + s);
                            }

                            if(isReport == 1){
                                reportUploadFail(cosUploadBean,1,true,i,s);
                            }
                        }
                        @Override
                        public void onProgress(long l, long l1) {
                            Logger.d("UploadBySignature cosUploadImage onProgress complete= " + l +", target = " + l1 + ", uuid = " + cosUploadBean.uuid);
                        }
                    });
        }

    }

    /**
     * Mirrors doUploadImage but calls CosManager.uploadFile and reports with file type 3. The
     * choice between path and bytes, the "" fallback for a missing access URL and the order of
     * callback before report are the same.
     */
    private void doUploadFile(Context context, String signature, String uploadUrl,
                               CosUploadBean cosUploadBean,String uuid, long timeStamp, int storeType,
                               int isReport, RuleConfig ruleConfig, ICosUploadCallback uploadCallback) {
        GameUserInfo gameUserInfoBean = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        if (!TextUtils.isEmpty(cosUploadBean.filePath)) {
            Logger.d("UploadBySignature cosUploadVideo uploadFile filePath start.");
            CosManager.getInstance().uploadFile(context,
                    UploadAndDownloadManager.getInstance().generateUploadParam(cosUploadBean, gameUserInfoBean, signature, uploadUrl, uuid, timeStamp, storeType, ruleConfig),
                    cosUploadBean.filePath, new CosTaskCallBack<UploadResult>() {
                        @Override
                        public void onSuccess(UploadResult uploadResult) {
                            String tempUrl = "";
                            if(uploadResult != null && !TextUtils.isEmpty(uploadResult.accessUrl)){
                                tempUrl = uploadResult.accessUrl;
                                Logger.d("UploadBySignature uploadImage uploadFileByPrimaryKey.accessUrl = " + uploadResult.accessUrl);
                            }
                            Logger.d("UploadBySignature CosManager uploadFileByPrimaryKey tempUrl" + uploadResult + ", uuid = " + cosUploadBean.uuid);
                            if(uploadCallback != null){
                                uploadCallback.onSuccess(cosUploadBean.uuid,tempUrl);
                            }
                            // File uploads report with type 3, for both the path and the byte
                            // branch.
                            if(isReport == 1){
                                reportUploadSuccess(cosUploadBean,tempUrl,3,true);
                            }
                        }
                        @Override
                        public void onFail(int i, String s) {
                            Logger.e("UploadBySignature CosManager uploadFileByPrimaryKey onFail i = " + i + ", s = " + s);
                            if(uploadCallback != null){
                                uploadCallback.onFail(cosUploadBean.uuid,i,"uploadFileByPrimaryKey onFail. s = " + s);
                            }
                            if(isReport == 1){
                                reportUploadFail(cosUploadBean,3,true,i,s);
                            }
                        }
                        @Override
                        public void onProgress(long l, long l1) {
                            Logger.d("UploadBySignature cosUploadFile onProgress complete= " + l +", target = " + l1 + ", uuid = " + cosUploadBean.uuid);
                        }
                    });
        } else {
            Logger.d("UploadBySignature cosUploadVideo uploadFile bytes start.");
            CosManager.getInstance().uploadFile(context,
                    UploadAndDownloadManager.getInstance().generateUploadParam(cosUploadBean, gameUserInfoBean, signature, uploadUrl, uuid, timeStamp, storeType, ruleConfig),
                    cosUploadBean.data, new CosTaskCallBack<UploadResult>() {
                        @Override
                        public void onSuccess(UploadResult uploadResult) {
                            String tempUrl = "";
                            if(uploadResult != null && !TextUtils.isEmpty(uploadResult.accessUrl)){
                                tempUrl = uploadResult.accessUrl;
                                Logger.d("UploadBySignature uploadImage uploadFileByPrimaryKey.accessUrl = " + uploadResult.accessUrl);
                            }
                            Logger.d("UploadBySignature CosManager uploadFileByPrimaryKey tempUrl" + uploadResult + ", uuid = " + cosUploadBean.uuid);
                            if(uploadCallback != null){
                                uploadCallback.onSuccess(cosUploadBean.uuid,tempUrl);
                            }
                            if(isReport == 1){
                                reportUploadSuccess(cosUploadBean,tempUrl,3,true);
                            }
                        }
                        @Override
                        public void onFail(int i, String s) {
                            Logger.e("UploadBySignature CosManager uploadFileByPrimaryKey onFail i = " + i + ", s = " + s);
                            if(uploadCallback != null){
                                uploadCallback.onFail(cosUploadBean.uuid,i,"uploadFileByPrimaryKey onFail. s = " + s);
                            }
                            if(isReport == 1){
                                reportUploadFail(cosUploadBean,3,true,i,s);
                            }
                        }
                        @Override
                        public void onProgress(long l, long l1) {
                            Logger.d("UploadBySignature cosUploadFile onProgress complete= " + l +", target = " + l1 + ", uuid = " + cosUploadBean.uuid);
                        }
                    });
        }

    }

    /**
     * Uploads a video from filePath only. Unlike images and files there is no byte branch, so the
     * bean's data is not used. On success the caller gets both a cover URL and an access URL, each
     * "" when missing, and the report uses type 2 with the access URL only.
     */
    private void doUploadVideo(Context context, String signature, String uploadUrl,
                               CosUploadBean cosUploadBean,String uuid, long timeStamp, int storeType,
                               int isReport, RuleConfig ruleConfig, ICosUploadVideoCallback uploadCallback) {
        GameUserInfo gameUserInfoBean = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        Logger.d("UploadBySignature cosUploadVideo uploadVideo start.");
        CosManager.getInstance().uploadVideo(context,
                UploadAndDownloadManager.getInstance().generateUploadParam(cosUploadBean, gameUserInfoBean, signature, uploadUrl, uuid, timeStamp, storeType, ruleConfig),
                cosUploadBean.filePath, new CosTaskCallBack<UploadVideoResult>() {
                    @Override
                    public void onSuccess(UploadVideoResult uploadVideoResult) {
                        Logger.d("UploadBySignature uploadImage uploadVideoByPrimaryKey.uploadResult = " + uploadVideoResult);
                        // Cover and URL are pulled out only when a callback exists; the report
                        // branch below pulls the URL out again on its own, so reporting works
                        // without a callback.
                        if(uploadCallback != null){
                            String videoCover = "";
                            String videoUrl = "";
                            if(uploadVideoResult != null && !TextUtils.isEmpty(uploadVideoResult.videoCover)){
                                videoCover = uploadVideoResult.videoCover;
                            }
                            if(uploadVideoResult != null && !TextUtils.isEmpty(uploadVideoResult.accessUrl)){
                                videoUrl = uploadVideoResult.accessUrl;
                            }
                            Logger.d("UploadBySignature CosManager uploadVideoByPrimaryKey videoCover = " + videoCover + ", videoUrl = " + videoUrl + ", uuid = " + cosUploadBean.uuid);
                            uploadCallback.onSuccess(cosUploadBean.uuid,videoCover,videoUrl);
                        }
                        if(isReport == 1){
                            String videoUrl = "";
                            if(uploadVideoResult != null && !TextUtils.isEmpty(uploadVideoResult.accessUrl)){
                                videoUrl = uploadVideoResult.accessUrl;
                            }
                            reportUploadSuccess(cosUploadBean,videoUrl,2,true);
                        }
                    }
                    @Override
                    public void onFail(int i, String s) {
                        Logger.e("UploadBySignature CosManager uploadVideoByPrimaryKey onFail i = " + i + ", s = " + s);
                        if(uploadCallback != null){
                            uploadCallback.onFail(cosUploadBean.uuid,i,"uploadVideoByPrimaryKey onFail. s = " + s);
                        }
                        if(isReport == 1){
                            reportUploadFail(cosUploadBean,2,true,i,s);
                        }
                    }
                    @Override
                    public void onProgress(long l, long l1) {
                        Logger.d("UploadBySignature cosUploadVideo onProgress complete= " + l +", target = " + l1 + ", uuid = " + cosUploadBean.uuid);
                    }
        });
    }

    /**
     * Resolves the upload target, then calls doUploadImage. With a cached rule, every check runs
     * on the calling thread before the upload starts; on a miss the rule is fetched and cached,
     * and the same checks repeat in the response callback. Failure codes are -501 for an absolute
     * uploadUrl or an unfilled template, the server's code for a rejected or unusable rule, and
     * -502 for an empty response or a network failure. primaryKey is passed on as the signature,
     * and dfgaFrom and dfgaTime as the uuid and timeStamp arguments.
     */
    public void uploadImage(Context context,String primaryKey,
                             CosUploadBean cosUploadBean, String dfgaFrom, long dfgaTime,
                             ICosUploadCallback uploadCallback){
        // The key is printed as "***" whenever it is non-empty, so this line never writes
        // primaryKey itself to the log.
        Logger.d("UploadBySignature CosManager uploadImageByPrimaryKey businessType = " + cosUploadBean.businessType
                + ", customFileName = " + cosUploadBean.customFileName + ", signature = " + (TextUtils.isEmpty(primaryKey) ? "" : "***") + ", uploadUrl = " + cosUploadBean.uploadUrl);
        // Falls back to customFileName so every callback below carries an identifier. This writes
        // into the caller's bean, so the fallback stays if the bean is reused.
        cosUploadBean.uuid = TextUtils.isEmpty(cosUploadBean.uuid) ? cosUploadBean.customFileName : cosUploadBean.uuid;
        // With SDK app id "7" and business type "avatar", the cache key is "7avatar".
        String pathRuleKey = SdkEnvironment.getInstance().getAppId() + cosUploadBean.businessType;
        CosUploadPathRule cosUploadPathRule = pathRuleCache.get(pathRuleKey);
        // Read before any network call. The async branch captures this value for fillPathParams,
        // so a fetched template is filled with the user info as it was here.
        GameUserInfo gameUserInfoBean = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        if (cosUploadPathRule != null) {
            String target = "";
            // A caller-supplied uploadUrl replaces the rule's path template entirely; only the
            // rule's host is still used.
            if(!TextUtils.isEmpty(cosUploadBean.uploadUrl)){
                Logger.d("UploadBySignature uploadImageBySignature check upload url.");
                if(cosUploadBean.uploadUrl.startsWith("https://") || cosUploadBean.uploadUrl.startsWith("http://")){
                    if(uploadCallback != null){
                        uploadCallback.onFail(cosUploadBean.uuid,-501,"uploadImageBySignature uploadUrl params error.");
                    }
                    return;
                }
                target = buildHttpsUrl(cosUploadPathRule.getHost(),cosUploadBean.uploadUrl);
                Logger.d("UploadBySignature uploadImageBySignature target = " + target);
            }else {
                String pathRule= fillPathParams(cosUploadPathRule.getPath(),gameUserInfoBean,cosUploadBean.businessType);
                Logger.d("UploadBySignature uploadImageBySignature check upload url. pathRule = " + pathRule);
                // A leftover brace means a placeholder fillPathParams does not handle, so the
                // upload is refused with -501 instead of going to a literal "{...}" path.
                if(pathRule.contains("{") || pathRule.contains("}")){
                    Logger.e("UploadBySignature uploadImageBySignature fail. pathRule = " + pathRule);
                    if(uploadCallback != null){
                        uploadCallback.onFail(cosUploadBean.uuid,-501,"uploadImageBySignature fail. bracket error.");
                    }
                    return;
                }
                Logger.d("UploadBySignature uploadImageBySignature rule pass. filePath = " + cosUploadBean.filePath);
                target = buildHttpsUrl(cosUploadPathRule.getHost(),pathRule);
                Logger.d("UploadBySignature uploadImageBySignature rule pass. target = " + target);
            }
            // The rule's cloud type becomes storeType and its log flag becomes isReport, so
            // uploads are reported only for rules whose flag is 1.
            RuleConfig ruleConfig = toRuleConfig(cosUploadPathRule);
            doUploadImage(context, primaryKey, target, cosUploadBean, dfgaFrom, dfgaTime, cosUploadPathRule.getCloudType(),cosUploadPathRule.isEnableLog(), ruleConfig,uploadCallback);
        }else {
            Logger.d("UploadBySignature uploadImageBySignature getUploadUrlHttpEngine.");
            // On a miss the rule is requested with the bean's business type and appId. Retrofit's
            // enqueue runs the request in the background and calls back later, so uploadImage
            // returns before the rule arrives or the upload starts.
            ActivityApiRequests.getUploadPathRule(cosUploadBean.businessType, cosUploadBean.appId).enqueue(new Callback<BaseHttpResponse<CosUploadPathRule>>() {
                @Override
                public void onResponse(Call<BaseHttpResponse<CosUploadPathRule>> call, Response<BaseHttpResponse<CosUploadPathRule>> response) {
                    Logger.d("UploadBySignature CosManager uploadImageByPrimaryKey onResponse = " + response);
                    // Retrofit gives a null body for a non-2xx status, so such responses take the
                    // -502 branch below along with a missing response.
                    if(response != null && response.body() != null){
                        Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine SUCCESS uploadUrl = " + cosUploadBean.uploadUrl);
                        Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine response.body() = " + response.body()
                                + ", gameUserInfo = " + gameUserInfoBean);
                        // Success requires both code 0 and a result; anything else goes to the
                        // caller with the server's code, message and result text.
                        if (response.body().getCode() == 0 && response.body().getResult() != null) {
                            // The rule is cached before the uploadUrl and template checks, so it
                            // stays cached even when this call then fails them, and the next call
                            // takes the synchronous branch.
                            pathRuleCache.put(SdkEnvironment.getInstance().getAppId() + cosUploadBean.businessType,response.body().getResult());
                            String target = "";
                            if(!TextUtils.isEmpty(cosUploadBean.uploadUrl)){
                                if(cosUploadBean.uploadUrl.startsWith("https://") || cosUploadBean.uploadUrl.startsWith("http://")){
                                    if(uploadCallback != null){
                                        uploadCallback.onFail(cosUploadBean.uuid,-501,"uploadImageBySignature uploadUrl params error.");
                                    }
                                    return;
                                }
                                target = buildHttpsUrl(response.body().getResult().getHost(),cosUploadBean.uploadUrl);
                                Logger.d("UploadBySignature target = " + target);
                            }else {
                                String pathRule= fillPathParams(response.body().getResult().getPath(),gameUserInfoBean,cosUploadBean.businessType);
                                Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine pathRule = " + pathRule);
                                // This check sits inside the code 0 branch, so the failure passes
                                // code 0, not the -501 of the cached branch, together with the
                                // server message and rule.
                                if(pathRule.contains("{") || pathRule.contains("}")){
                                    if(uploadCallback != null){
                                        uploadCallback.onFail(cosUploadBean.uuid,response.body().getCode(),"uploadImageByPrimaryKey fail. message = " + response.body().getMessage() + ", result = " + response.body().getResult());
                                    }
                                    return;
                                }
                                Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine rule pass. filePath = " + cosUploadBean.filePath);
                                target = buildHttpsUrl(response.body().getResult().getHost(),pathRule);
                                Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine rule pass. target = " + target);
                            }
                            RuleConfig ruleConfig = toRuleConfig(response.body().getResult());
                            doUploadImage(context, primaryKey, target, cosUploadBean, dfgaFrom, dfgaTime, response.body().getResult().getCloudType(),response.body().getResult().isEnableLog(),ruleConfig, uploadCallback);
                        }else {
                            if(uploadCallback != null){
                                uploadCallback.onFail(cosUploadBean.uuid,response.body().getCode(),"uploadImageByPrimaryKey fail. message = " + response.body().getMessage() + ", result = " + response.body().getResult());
                            }
                        }

                    }else {
                        Logger.e("UploadBySignature CosManager uploadImageByPrimaryKey onResponse is wrong.");
                        if(uploadCallback != null){
                            uploadCallback.onFail(cosUploadBean.uuid,-502,"uploadImageByPrimaryKey fail.");
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseHttpResponse<CosUploadPathRule>> call, Throwable throwable) {
                    // Network or conversion errors land here. Nothing is cached, so the next call
                    // for this key fetches again, and the caller gets -502 with the throwable's
                    // message.
                    Logger.e("UploadBySignature CosManager uploadImageByPrimaryKey onResponse throwable = " + throwable.getMessage());
                    if(uploadCallback != null){
                        uploadCallback.onFail(cosUploadBean.uuid,-502,"uploadImageByPrimaryKey fail. throwable = "+throwable.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Same flow as uploadImage but ends in doUploadFile. Some failure messages still name the
     * image method.
     */
    public void uploadFile(Context context, String primaryKey,
                            CosUploadBean cosUploadBean, String dfgaFrom, long dfgaTime,
                            ICosUploadCallback uploadCallback){
        Logger.d("UploadBySignature CosManager uploadFileByPrimaryKey businessType = " + cosUploadBean.businessType
                + ", customFileName = " + cosUploadBean.customFileName + ", signature = " + (TextUtils.isEmpty(primaryKey) ? "" : "***") + ", uploadUrl = " + cosUploadBean.uploadUrl);
        cosUploadBean.uuid = TextUtils.isEmpty(cosUploadBean.uuid) ? cosUploadBean.customFileName : cosUploadBean.uuid;
        String pathRuleKey = SdkEnvironment.getInstance().getAppId() + cosUploadBean.businessType;
        CosUploadPathRule cosUploadPathRule = pathRuleCache.get(pathRuleKey);
        GameUserInfo gameUserInfoBean = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        if (cosUploadPathRule != null) {
            String target = "";
            if(!TextUtils.isEmpty(cosUploadBean.uploadUrl)){
                Logger.d("UploadBySignature uploadFileBySignature check upload url.");
                if(cosUploadBean.uploadUrl.startsWith("https://") || cosUploadBean.uploadUrl.startsWith("http://")){
                    if(uploadCallback != null){
                        uploadCallback.onFail(cosUploadBean.uuid,-501,"uploadImageBySignature uploadUrl params error.");
                    }
                    return;
                }
                target = buildHttpsUrl(cosUploadPathRule.getHost(),cosUploadBean.uploadUrl);
                Logger.d("UploadBySignature uploadFileBySignature target = " + target);
            }else {
                String pathRule= fillPathParams(cosUploadPathRule.getPath(),gameUserInfoBean,cosUploadBean.businessType);
                Logger.d("UploadBySignature uploadFileBySignature check upload url. pathRule = " + pathRule);
                if(pathRule.contains("{") || pathRule.contains("}")){
                    Logger.e("UploadBySignature uploadImageBySignature fail. pathRule = " + pathRule);
                    if(uploadCallback != null){
                        // Same -501 as uploadImage for an unfilled template, but the message does
                        // not mention brackets.
                        uploadCallback.onFail(cosUploadBean.uuid,-501,"uploadImageBySignature fail.");
                    }
                    return;
                }
                Logger.d("UploadBySignature uploadImageBySignature rule pass. filePath = " + cosUploadBean.filePath);
                target = buildHttpsUrl(cosUploadPathRule.getHost(),pathRule);
                Logger.d("UploadBySignature uploadFileBySignature target = " + target);
            }
            RuleConfig ruleConfig = toRuleConfig(cosUploadPathRule);
            // Same argument mapping as uploadImage: primaryKey as signature, dfgaFrom as uuid,
            // dfgaTime as timeStamp, and the rule's log flag as isReport.
            doUploadFile(context, primaryKey, target, cosUploadBean, dfgaFrom, dfgaTime, cosUploadPathRule.getCloudType(),cosUploadPathRule.isEnableLog(), ruleConfig,uploadCallback);
        }else {
            Logger.d("UploadBySignature uploadFileBySignature getUploadUrlHttpEngine.");
            ActivityApiRequests.getUploadPathRule(cosUploadBean.businessType, cosUploadBean.appId).enqueue(new Callback<BaseHttpResponse<CosUploadPathRule>>() {
                @Override
                public void onResponse(Call<BaseHttpResponse<CosUploadPathRule>> call, Response<BaseHttpResponse<CosUploadPathRule>> response) {
                    Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine response = " + response);
                    if(response != null && response.body() != null){
                        Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine SUCCESS ");
                        if (response.body().getCode() == 0 && response.body().getResult() != null) {
                            // Cached before validation, as in uploadImage, so a later call reuses
                            // this rule even if the checks below fail now.
                            pathRuleCache.put(SdkEnvironment.getInstance().getAppId() + cosUploadBean.businessType,response.body().getResult());
                            String target = "";
                            if(!TextUtils.isEmpty(cosUploadBean.uploadUrl)){
                                if(cosUploadBean.uploadUrl.startsWith("https://") || cosUploadBean.uploadUrl.startsWith("http://")){
                                    if(uploadCallback != null){
                                        uploadCallback.onFail(cosUploadBean.uuid,-501,"uploadImageBySignature uploadUrl params error.");
                                    }
                                    return;
                                }
                                target = buildHttpsUrl(response.body().getResult().getHost(),cosUploadBean.uploadUrl);
                                Logger.d("UploadBySignature target = " + target);
                            }else {
                                String pathRule= fillPathParams(response.body().getResult().getPath(),gameUserInfoBean,cosUploadBean.businessType);
                                Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine pathRule = " + pathRule);
                                if(pathRule.contains("{") || pathRule.contains("}")){
                                    if(uploadCallback != null){
                                        // Inside the code 0 branch, so an unfilled template is
                                        // reported with code 0.
                                        uploadCallback.onFail(cosUploadBean.uuid,response.body().getCode(),"uploadImageByPrimaryKey fail. message = " + response.body().getMessage() + ", result = " + response.body().getResult());
                                    }
                                    return;
                                }
                                Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine rule pass. filePath = " + cosUploadBean.filePath);
                                target = buildHttpsUrl(response.body().getResult().getHost(),pathRule);
                                Logger.d("UploadBySignature uploadFileBySignature target = " + target);
                            }
                            RuleConfig ruleConfig = toRuleConfig(response.body().getResult());
                            doUploadFile(context, primaryKey, target, cosUploadBean, dfgaFrom, dfgaTime,
                                    response.body().getResult().getCloudType(),response.body().getResult().isEnableLog(),ruleConfig, uploadCallback);
                        }else {
                            if(uploadCallback != null){
                                uploadCallback.onFail(cosUploadBean.uuid,response.body().getCode(),"uploadImageByPrimaryKey fail. message = " + response.body().getMessage() + ", result = " + response.body().getResult());
                            }
                        }

                    }else {
                        Logger.e("UploadBySignature CosManager uploadFileByPrimaryKey onResponse is wrong.");
                        if(uploadCallback != null){
                            uploadCallback.onFail(cosUploadBean.uuid,-502,"uploadFileByPrimaryKey error.");
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseHttpResponse<CosUploadPathRule>> call, Throwable throwable) {
                    Logger.e("UploadBySignature CosManager uploadFileByPrimaryKey onResponse throwable = " + throwable.getMessage());
                    if(uploadCallback != null){
                        // A network failure here reports -501, while the image and video variants
                        // report -502 for the same case.
                        uploadCallback.onFail(cosUploadBean.uuid,-501,"CosManager uploadFileByPrimaryKey onResponse throwable = "+throwable.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Same flow as uploadImage but ends in doUploadVideo, which requires filePath.
     */
    public void uploadVideo(Context context, String primaryKey,
                             CosUploadBean cosUploadBean, String dfgaFrom, long dfgaTime,
                             ICosUploadVideoCallback uploadCallback){
        Logger.d("UploadBySignature CosManager uploadVideoBySignature businessType = " + cosUploadBean.businessType
                + ", customFileName = " + cosUploadBean.customFileName + ", signature = " + (TextUtils.isEmpty(primaryKey) ? "" : "***") + ", uploadUrl = " + cosUploadBean.uploadUrl);
        cosUploadBean.uuid = TextUtils.isEmpty(cosUploadBean.uuid) ? cosUploadBean.customFileName : cosUploadBean.uuid;
        String pathRuleKey = SdkEnvironment.getInstance().getAppId() + cosUploadBean.businessType;
        CosUploadPathRule cosUploadPathRule = pathRuleCache.get(pathRuleKey);
        GameUserInfo gameUserInfoBean = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        if (cosUploadPathRule != null) {
            String target = "";
            if(!TextUtils.isEmpty(cosUploadBean.uploadUrl)){
                Logger.d("UploadBySignature uploadVideoBySignature check upload url.");
                if(cosUploadBean.uploadUrl.startsWith("https://") || cosUploadBean.uploadUrl.startsWith("http://")){
                    if(uploadCallback != null){
                        uploadCallback.onFail(cosUploadBean.uuid,-501,"uploadImageBySignature uploadUrl params error.");
                    }
                    return;
                }
                target = buildHttpsUrl(cosUploadPathRule.getHost(),cosUploadBean.uploadUrl);
                Logger.d("UploadBySignature uploadVideoBySignature target = " + target);
            }else {
                String pathRule= fillPathParams(cosUploadPathRule.getPath(),gameUserInfoBean,cosUploadBean.businessType);
                Logger.d("UploadBySignature uploadVideoBySignature check upload url. pathRule = " + pathRule);
                // An unfilled template fails with -501 before anything is uploaded.
                if(pathRule.contains("{") || pathRule.contains("}")){
                    Logger.e("UploadBySignature uploadVideoBySignature fail. pathRule = " + pathRule);
                    if(uploadCallback != null){
                        uploadCallback.onFail(cosUploadBean.uuid,-501,"uploadVideoBySignature fail.");
                    }
                    return;
                }
                Logger.d("UploadBySignature uploadVideoBySignature rule pass. filePath = " + cosUploadBean.filePath);
                target = buildHttpsUrl(cosUploadPathRule.getHost(),pathRule);
                Logger.d("UploadBySignature uploadVideoBySignature target = " + target);
            }
            RuleConfig ruleConfig = toRuleConfig(cosUploadPathRule);
            // With the rule's log flag at 1, a successful video upload is reported as type 2 with
            // its access URL.
            doUploadVideo(context, primaryKey, target, cosUploadBean, dfgaFrom, dfgaTime, cosUploadPathRule.getCloudType(),cosUploadPathRule.isEnableLog(), ruleConfig,uploadCallback);
        }else {
            Logger.d("UploadBySignature uploadVideoBySignature getUploadUrlHttpEngine.");
            // Fetched with the bean's business type and appId, the same arguments the image and
            // file variants use.
            ActivityApiRequests.getUploadPathRule(cosUploadBean.businessType,cosUploadBean.appId).enqueue(new Callback<BaseHttpResponse<CosUploadPathRule>>() {
                @Override
                public void onResponse(Call<BaseHttpResponse<CosUploadPathRule>> call, Response<BaseHttpResponse<CosUploadPathRule>> response) {
                    Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine response = " + response);
                    if(response != null && response.body() != null){
                        Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine SUCCESS ");
                        if (response.body().getCode() == 0 && response.body().getResult() != null) {
                            pathRuleCache.put(SdkEnvironment.getInstance().getAppId() + cosUploadBean.businessType,response.body().getResult());
                            String target = "";
                            if(!TextUtils.isEmpty(cosUploadBean.uploadUrl)){
                                if(cosUploadBean.uploadUrl.startsWith("https://") || cosUploadBean.uploadUrl.startsWith("http://")){
                                    if(uploadCallback != null){
                                        uploadCallback.onFail(cosUploadBean.uuid,-501,"uploadImageBySignature uploadUrl params error.");
                                    }
                                    return;
                                }
                                target = buildHttpsUrl(response.body().getResult().getHost(),cosUploadBean.uploadUrl);
                                Logger.d("UploadBySignature target = " + target);
                            }else {
                                String pathRule= fillPathParams(response.body().getResult().getPath(),gameUserInfoBean, cosUploadBean.businessType);
                                Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine pathRule = " + pathRule);
                                if(pathRule.contains("{") || pathRule.contains("}")){
                                    if(uploadCallback != null){
                                        uploadCallback.onFail(cosUploadBean.uuid,response.body().getCode(),"uploadImageByPrimaryKey fail. message = " + response.body().getMessage() + ", result = " + response.body().getResult());
                                    }
                                    return;
                                }
                                Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine rule pass. filePath = " + cosUploadBean.filePath);
                                target = buildHttpsUrl(response.body().getResult().getHost(),pathRule);
                                Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine rule pass. target = " + target);
                            }
                            RuleConfig ruleConfig = toRuleConfig(response.body().getResult());
                            doUploadVideo(context, primaryKey, target, cosUploadBean, dfgaFrom, dfgaTime,
                                    response.body().getResult().getCloudType(),response.body().getResult().isEnableLog(),ruleConfig, uploadCallback);
                        }else {
                            if(uploadCallback != null){
                                uploadCallback.onFail(cosUploadBean.uuid,response.body().getCode(),"uploadImageByPrimaryKey fail. message = " + response.body().getMessage() + ", result = " + response.body().getResult());
                            }
                        }

                    }else {
                        Logger.e("UploadBySignature CosManager uploadVideoBySignature onResponse is wrong.");
                        if(uploadCallback != null){
                            uploadCallback.onFail(cosUploadBean.uuid,-502,"uploadVideoBySignature fail.");
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseHttpResponse<CosUploadPathRule>> call, Throwable throwable) {
                    Logger.e("UploadBySignature CosManager uploadVideoByPrimaryKey onResponse throwable = " + throwable.getMessage());
                    if(uploadCallback != null){
                        // Same -502 as uploadImage for a failed fetch, and nothing is cached.
                        uploadCallback.onFail(cosUploadBean.uuid,-502,"CosManager uploadVideoByPrimaryKey onResponse throwable = "+throwable.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Hands back the filled path template for a business type through the callback, without any
     * host, for example "img/7/u1". An empty businessType or a missing game user fails at once
     * with -501. A cached rule is used only if its template fills cleanly; otherwise control falls
     * through to a fresh fetch. The fetch passes activityId as its second argument, where the
     * upload methods pass the bean's appId.
     */
    public void getCosUploadUrl(Context context, String businessType,String activityId, ICosGetUploadUrlCallback uploadCallback){
        Logger.d("getCosUploadUrl businessType = " + businessType);
        if(TextUtils.isEmpty(businessType)){
            if(uploadCallback != null){
                uploadCallback.onFail(-501,"businessType is null.");
            }
            return;
        }
        GameUserInfo gameUserInfoBean = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        // Checked up front because fillPathParams calls getters on the user info and cannot take
        // null.
        if(gameUserInfoBean == null){
            if(uploadCallback != null){
                uploadCallback.onFail(-501,"gameUserInfo is null.");
            }
            return;
        }
        String pathRuleKey = SdkEnvironment.getInstance().getAppId() + businessType;
        CosUploadPathRule cosUploadPathRule = pathRuleCache.get(pathRuleKey);
        if(cosUploadPathRule != null){
            Logger.d("cosUploadPathRule start.");
            String pathRule= fillPathParams(cosUploadPathRule.getPath(),gameUserInfoBean, businessType);
            // A cached template that still has braces is not reported as a failure; control drops
            // through to the network fetch below.
            if(!pathRule.contains("{") && !pathRule.contains("}")){
                if(uploadCallback != null){
                    uploadCallback.onSuccess(pathRule);
                }
                return;
            }
        }
        Logger.d("getUploadUrlHttpEngine start.");
        ActivityApiRequests.getUploadPathRule(businessType,activityId).enqueue(new Callback<BaseHttpResponse<CosUploadPathRule>>() {
            @Override
            public void onResponse(Call<BaseHttpResponse<CosUploadPathRule>> call, Response<BaseHttpResponse<CosUploadPathRule>> response) {
                Logger.d("getCosUploadUrl response = " + response);
                if(response != null && response.body() != null){
                    if (response.body().getCode() == 0) {
                        Logger.d("getCosUploadUrl SUCCESS ");
                        Logger.d("getCosUploadUrl response.getResult() = " + response.body().getResult());
                        // A null result or an empty template skips to the shared failure below,
                        // which then passes code 0.
                        if(response.body().getResult() != null && !TextUtils.isEmpty(response.body().getResult().getPath())){
                            CosUploadPathRule cosUploadPathRule = response.body().getResult();
                            String pathRule= fillPathParams(cosUploadPathRule.getPath(),gameUserInfoBean, businessType);
                            Logger.d("getCosUploadUrl pathRule = " + pathRule);
                            // Both an empty fill and leftover braces are rejected. Only a template
                            // that fills cleanly is cached, whereas the upload methods cache
                            // before checking.
                            if(!TextUtils.isEmpty(pathRule) && !pathRule.contains("{") && !pathRule.contains("}")){
                                pathRuleCache.put(SdkEnvironment.getInstance().getAppId() + businessType,cosUploadPathRule);
                                if(uploadCallback != null){
                                    uploadCallback.onSuccess(pathRule);
                                }
                                return;
                            }
                        }
                    }

                    // Reached for a non-zero code or an unusable rule. In the second case the code
                    // passed on is 0, with the server message for context.
                    if(uploadCallback != null){
                        uploadCallback.onFail(response.body().getCode(),"uploadImageByPrimaryKey fail. message = " + response.body().getMessage() + ", result = " + response.body().getResult());
                    }
                }else {
                    if(uploadCallback != null){
                        uploadCallback.onFail(-502,"getCosUploadUrl content error.");
                    }
                }
            }
            @Override
            public void onFailure(Call<BaseHttpResponse<CosUploadPathRule>> call, Throwable throwable) {
                Logger.e("getCosUploadUrl getUploadUrlHttpEngine onError. throwable = " + throwable.getMessage());
                if(uploadCallback != null){
                    uploadCallback.onFail(-502,"throwable = "+throwable.getMessage());
                }
            }
        });
    }

    /**
     * Forwards a successful upload to DfgaManager.reportCosUploadStart with the access URL and
     * file type. This class passes 1 for images, 2 for videos and 3 for files, and always passes
     * true as the result.
     */
    public void reportUploadSuccess(CosUploadBean cosUploadBean,String url,int fileType, boolean result){
        DfgaManager.getInstance().reportCosUploadStart(cosUploadBean,url,fileType,result);
    }

    /**
     * Forwards a failed upload to DfgaManager.reportCosUploadResult with the library's code and
     * message; this class passes true as the result flag here as well.
     */
    public void reportUploadFail(CosUploadBean cosUploadBean,int fileType,boolean result,int errCode,String errMsg){
        DfgaManager.getInstance().reportCosUploadResult(cosUploadBean,fileType,result,errCode,errMsg);
    }

    /**
     * Passes a download outcome to DfgaManager.reportCosDownload unchanged.
     */
    public void reportDownload(CosDownloadBean cosDownloadBean,int fileType, boolean result){
        DfgaManager.getInstance().reportCosDownload(cosDownloadBean,fileType,result);
    }

    /**
     * Passes a failed download to DfgaManager.reportCosDownloadResult unchanged, with its code and
     * message.
     */
    public void reportDownloadFail(CosDownloadBean cosDownloadBean,int fileType, boolean result,int errCode,String errMsg){
        DfgaManager.getInstance().reportCosDownloadResult(cosDownloadBean,fileType,result,errCode,errMsg);
    }

    public void getDownloadUrl(Context context, String businessType,String customFileName,String path, DownloadUrlCallback downloadUrlCallback){
        String pathRuleKey = SdkEnvironment.getInstance().getAppId() + businessType;
        CosUploadPathRule cosUploadPathRule = pathRuleCache.get(pathRuleKey);
        GameUserInfo gameUserInfoBean = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        Logger.d("getDownloadUrl cosUploadPathRule = " + cosUploadPathRule + ", pathPrefix = " + path
                + ", customFileName = " + customFileName + ", businessType = " + businessType);
        if (cosUploadPathRule != null) {
            Logger.d("UploadBySignature getDownloadUrl pathPrefix = " + path);
            String pathRule = "";
            // A caller's path bypasses templating, so any placeholders in it are kept as they are.
            if(!TextUtils.isEmpty(path)){
                pathRule = normalizePath(path);
            }else {
                pathRule= fillPathParams(cosUploadPathRule.getPath(),gameUserInfoBean, businessType);
            }
            String url = "https://"+cosUploadPathRule.getCdnHost()+pathRule + "/" + customFileName;
            Logger.d("UploadBySignature downloadImage getDownloadUrl url = " + url);
            if(downloadUrlCallback != null){
                downloadUrlCallback.onResult(url);
            }
        }else {
            // The miss path fetches with the SDK's own app id, and the template is filled with the
            // game user read above.
            ActivityApiRequests.getUploadPathRule(businessType,SdkEnvironment.getInstance().getAppId()).enqueue(new Callback<BaseHttpResponse<CosUploadPathRule>>() {
                @Override
                public void onResponse(Call<BaseHttpResponse<CosUploadPathRule>> call, Response<BaseHttpResponse<CosUploadPathRule>> response) {
                    Logger.d("getDownloadUrl response = " + response);
                    if(response != null && response.body() != null){
                        Logger.d("getDownloadUrl SUCCESS ");
                        Logger.d("getDownloadUrl response.getResult() = " + response.body().getResult() + ", gameUserInfo = " + gameUserInfoBean);
                        if (response.body().getCode() == 0 && response.body().getResult() != null) {
                            CosUploadPathRule cosUploadPathRule = response.body().getResult();
                            // Cached before the path checks, so later calls for this key take the
                            // synchronous branch above even if this one ends in onFail.
                            pathRuleCache.put(SdkEnvironment.getInstance().getAppId() + businessType,cosUploadPathRule);
                            String pathRule = "";
                            Logger.d("getDownloadUrl pathPrefix = " + path);
                            if(!TextUtils.isEmpty(path)){
                                pathRule = normalizePath(path);
                            }else {
                                pathRule= fillPathParams(cosUploadPathRule.getPath(),gameUserInfoBean, businessType);
                            }
                            Logger.d("getDownloadUrl pathRule = " + pathRule);
                            if(!TextUtils.isEmpty(pathRule) && !pathRule.contains("{") && !pathRule.contains("}")){
                                String url = "https://"+cosUploadPathRule.getCdnHost()+pathRule + "/" + customFileName;
                                Logger.d("downloadImage getDownloadUrl url = " + url);
                                if(downloadUrlCallback != null){
                                    downloadUrlCallback.onResult(url);
                                }
                                return;
                            }
                        }
                        // Reached for a non-zero code, a null rule or an unusable path. The code
                        // is the server's, which is 0 in the last two cases.
                        if(downloadUrlCallback != null){
                            downloadUrlCallback.onFail(response.body().getCode(),"getDownloadUrl onFail. response = " + response);
                        }
                    }else {
                        if(downloadUrlCallback != null){
                            downloadUrlCallback.onFail(-502,"getDownloadUrl onFail. response is empty.");
                        }
                    }

                }
                @Override
                public void onFailure(Call<BaseHttpResponse<CosUploadPathRule>> call, Throwable throwable) {
                    Logger.e("getDownloadUrl getUploadUrlHttpEngine onError.");
                    if(downloadUrlCallback != null){
                        downloadUrlCallback.onFail(-503,"getDownloadUrl onFail. message = " + throwable.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Reads the cache only and never fetches. It returns null until a call for this business type
     * has stored a rule under the current SDK app id.
     */
    public CosUploadPathRule getPathRule(String businessType){
        String pathRuleKey = SdkEnvironment.getInstance().getAppId() + businessType;
        return pathRuleCache.get(pathRuleKey);
    }

    /**
     * Result callback for getDownloadUrl: each call to getDownloadUrl invokes exactly one of
     * onResult or onFail on a non-null callback.
     */
    interface DownloadUrlCallback{
        void onResult(String url);

        void onFail(int code, String message);
    }
}
