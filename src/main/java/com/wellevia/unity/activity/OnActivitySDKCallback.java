package com.wellevia.unity.activity;

import com.wellevia.activity.audio.IAudioBaseCallback;
import com.wellevia.activity.bean.open.AudioUploadResult;
import com.wellevia.activity.bean.open.CosUploadImageResult;
import com.wellevia.album.bean.MediaInfo;

import java.util.List;

/**
 * Platform sdk外部回调接口集合。For unity
 */
public interface OnActivitySDKCallback {

    /**
     * JS调用原生SDK
     */
    interface OnJsActionCallback {

        /**
         * JS调用原生SDK
         *
         * @param action 函数名
         * @param data   数据
         */
        void onJsAction(String action, String data);
    }

    /**
     * 原生SDK调用JS
     */
    interface OnNativeToJsCallback {

        /**
         * 原生调用JS方法
         *
         * @param action 函数名
         * @param data   数据
         */
        void onNativeToJs(String action, String data);
    }

    /**
     *
     * JS回调带命令
     *
     */
    interface OnCommonCallback {
        /**
         * callback up game
         * @param data result
         */
        void onResult(String data);

    }

    /**
     * 活动数据回调
     */
    interface OnActivityDataCallback {

        /**
         * @param data 活动数据
         */
        void onActivityData(String data);
    }



    /**
     * 调查结束回调
     *
     * 注意：不是所有活动界面 回调都会包含，重要的活动可以调用回调
     */
    interface OnSurveyFinishCallback {
        /**
         * 调查完成
         *
         * @param errorCode 结果码
         *                  -1 没有参加成功;
         *                  0 游戏界面关闭
         *                  1 调查完成;
         */
        void onSurveyFinish(final String errorCode, final String msg);
    }

    /**
     * web界面回调,点击调查，关闭时候执行。 如果开启自动关闭，那么不会执行这个
     */
    interface OnWebCloseCallback {
        /**
         * @param url
         *            Web界面关闭网址
         */
        void onWebClose(final String url);
    }

    /**
     * Web界面完成回调，Web界面关闭时候执行
     */
    interface OnWebCompleteListener {

        /**
         * Web界面完成回调
         */
        void onComplete();
    }

    /**
     * Cos结果返回回调。 <br/>
     * 注意：不是所有Cos回调函数返回结果，都可以回调了<br/>
     * 测试以下结果回调是都正常。如果有回调大小，那么就是正常的。如果没有，立刻联系运营,否则游戏内部如果返回来特别大的数据，可以引起崩溃。
     */
    interface OnCosDataCallback {
        /**
         * 数据内容
         *
         * @param json
         *          回调数据
         */
        void onCosData(final String json);
    }

    /**
     * Cos Byte结果返回回调。 <br/>
     * 注意：不是所有Cos回调函数返回结果，都可以回调了<br/>
     * 测试以下结果回调是都正常。如果有回调大小，那么就是正常的。如果没有，立刻联系运营,否则游戏内部如果返回来特别大的数据，可以引起崩溃。
     */
    interface OnCosByteCallback {
        /**
         * 数据内容
         *
         * @param data byte 类型返回数据
         */
        void onCosData(final String type, byte[] data);
    }

    /**
     * 用于deeplink跳转url界面结果回调
     */
    interface IOpenDeeplinkUrlListener {
        /**
         * 成功
         */
        void onSuccess();

        /**
         * 失败
         *
         * @param errorCode
         *            错误码
         * @param errorMsg
         *            错误信息
         */
        void onFail(final int errorCode, final String errorMsg);
    }

    /**
     * 通用事件结果回调
     */
    interface ICommonEventCallback {
        /**
         * 成功
         */
        void onSuccess();

        /**
         * 失败
         *
         * @param errorCode
         *            错误码
         * @param errorMsg
         *            错误信息
         */
        void onFail(final int errorCode, final String errorMsg);
    }

    /**
     * 初始化SDK结果回调
     */
    interface IAudioRoomInitCallback {
        /**
         * 成功
         */
        void onSuccess();

        /**
         * 失败
         *
         * @param errorCode
         *            错误码
         * @param errorMsg
         *            错误信息
         */
        void onFail(final int errorCode, final String errorMsg);
    }


    /**
     * 语音录制，结果回调
     */
    interface IAudioRecordCallback {
        /**
         * 麦克风大小
         *
         * @param volume
         *            音量大小 不一定是0-100，具体根据厂商给定的大小来决定。
         */
        void onMicVolume(final int volume);

        /**
         * 录制过程中回调
         *
         * @param fileName
         *            录音文件名称,用来上传cos,该回调大约每秒调用一次
         * @param filePath
         *            文件路径
         */
        void onProgress(String fileName, String filePath);

        /**
         * 录制完成后回调
         *
         * @param duration
         *            录制时长
         * @param fileName
         *            录音文件名称,用来上传cos
         * @param fileSize
         *            文件大小(非压缩后大小)
         */
        void onComplete(final int duration, final String fileName, final int fileSize);

        /**
         * @param errorCode
         *            错误码
         * @param errorMsg
         *            错误消息
         */
        void onFail(final int errorCode, final String errorMsg);
    }

    /**
     * 语音播放结果回调
     */
    interface IAudioPlayCallback {
        /**
         * 播放成功回调
         *
         * @param filePath
         *            播放路径
         */
        void onComplete(final String filePath);

        /**
         * 语音播放失败
         *
         * @param errorCode
         *            错误码
         * @param errorMsg
         *            错误信息
         */
        void onFail(int errorCode, String errorMsg);
    }

    /**
     * 语音上传结果回调
     */
    interface IAudioRecognizedCallback {
        /**
         * 上传成功
         *
         * (errorCode == 0) : 成功
         * (errorCode == -2) : 例如如果user传入null，或者空字符窜，这里回调为-2.
         *
         * @param result
         *            结果解析体
         */
        void onComplete(final AudioUploadResult result);
    }

    /**
     * 语音上传结果回调
     */
    interface IAudioUploadCallback {
        /**
         * 上传成功
         * @param fileName 文件名称
         * @param url 文件地址
         * @param fileSize 文件大小
         */
        void onSuccess(final String fileName, final String url, final int fileSize);

        /**
         * 上传失败
         *
         * @param errorCode
         *            错误码
         * @param errorMsg
         *            错误信息
         */
        void onFail(final int errorCode, final String errorMsg);
    }

    /**
     * 语音下载结果回调
     */
    interface IAudioDownloadCallback {

        /**
         * 下载成功
         *
         * @param path
         *            下载成功后，文件路径
         * @param url
         *            文件地址
         * @param fileSize
         *            文件大小
         */
        void onSuccess(final String path, final String url, final int fileSize);

        /**
         * 下载失败
         *
         * @param errorCode
         *            错误码
         * @param errorMsg
         *            错误信息
         */
        void onFail(final int errorCode, final String errorMsg);
    }


    /**
     * 语音识别回调
     */
    interface IAudioRecognizeCallback {
        /**
         * 请求成功
         *
         * @param requestId
         *            请求ID
         * @param result
         *            识别结果
         */
        void onSuccess(String requestId, String result);

        /**
         * 请求失败
         *
         * @param errorCode
         *            错误码
         * @param errorMsg
         *            错误信息
         */
        void onFail(final int errorCode, final String errorMsg);
    }

    /**
     * 用户进退房间回调
     */
    interface IAudioRoomCallback {
        /**
         * 进入房间回调
         *
         */
        void onEnterRoom();

        /**
         * 退出房间回调，有可能是用户主动退出，或者被动退出
         *
         * @param errorCode
         *            错误码
         * @param errorMsg
         *            错误信息
         */
        void onDisconnectRoom(int errorCode, final String errorMsg);

        /**
         * 网络质量变化
         *
         * @param quality
         *            网络质量 (0 已经断线, 1好，4可用，6糟糕)
         *
         */
        void onAudioStreamsChange(int quality);

        /**
         * 用户进退房间回调
         *
         * @param type
         *            0 为退房， 1为进房
         * @param uid
         *            用户id
         */
        void onRoomMemberChange(int type, String uid);

        /**
         * 用户数量回调
         *
         * @param userCount
         *            用户数量
         */
        void onMemberCountChange(int userCount, int roomId, int isNumberChanged);

        /**
         * 当房间创建或者房间人数变化的时候，会调用这个方法
         *
         * @param errorCode
         *            进入房间时失败的errorCode, 进入失败，
         *            进入成功，正常返回为0，路由创建，那么返回-101
         * @param errorMsg
         *            错误信息
         */
        void onFail(int errorCode, String errorMsg);
    }

    /**
     * 退出语音房间接口
     */
    interface IAudioRoomExitCallback {
        /**
         * 退出房间，正常返回
         */
        void onExitRoom();

        /**
         * 退出房间失败
         *
         * @param errorCode
         *            错误码
         * @param errorMsg
         *            错误信息
         */
        void onFail(int errorCode, String errorMsg);
    }

    /**
     * 主播麦位授权回调
     */
    interface IAudioMicCallback {

        /**
         * 操作成功, 当result等于0的时候，
         */
        void onSuccess();

        /**
         * 操作失败
         *
         * @param errorCode
         *            错误码, 本次操作失败，92：您被禁言了 82：您被禁麦了 网络问题请重试
         * @param errorMsg
         *            错误消息
         */
        void onFail(int errorCode, String errorMsg);
    }

    /**
     * 设置用户黑名单回调
     */
    interface IAudioBlackListCallback {
        /**
         * 设置成功
         */
        void onSuccess();

        /**
         * 设置失败
         *
         * @param errorCode
         *            返回码
         *            <p>
         *            0：成功;{@code errCode}不为0表示失败
         * @param errorMsg
         *            返回错误信息
         */
        void onFail(int errorCode, String errorMsg);
    }

    /**
     * 主播麦位授权回调
     */
    interface IAudioSetAudioRoleCallback {
        /**
         * 设置成功
         */
        void onSuccess();

        /**
         * 设置失败
         *
         * @param errorCode
         *            返回码
         *            <p>
         *            0：成功;{@code errCode}不为0表示失败
         * @param errorMsg
         *            返回错误信息
         */
        void onFail(int errorCode, String errorMsg);
    }


    /**
     * 获取录音文件时长回调
     */
    interface IAudioGetVoiceFileDurationCallback {
        /**
         * 获取录音文件时长成功回调
         *
         * @param file 录音文件
         * @param durationMS 录音文件时长，单位：ms
         */
        void onSuccess(final String file, final int durationMS);

        /**
         * 获取录音文件时长失败回调
         *
         * @param errorCode
         *            返回码
         *            <p>
         *            0：成功
         * @param errorMsg
         *            返回错误信息
         */
        void onFail(int errorCode, String errorMsg);

    }

    /**
     * 音量回调接口，包括自己和别人
     */
    interface IAudioUserMicVolumeListener {
        /**
         * 此回调为回调说话的人的音量
         *
         * @param userId
         *            用户ID
         * @param curVolume
         *            当前用户的说话的音量大小
         */
        void onMemberVolume(String userId, int curVolume);

        /**
         * 此回调为回调最大说话人的音量和id
         *
         * @param userId
         *            用户ID
         * @param maxVolume
         *            当前最大说话音量
         */
        void maxVolume(String userId, int maxVolume);
    }



    /**
     * 获取房间成员回调
     */
    interface IAudioRoomUserCountCallback {

        /**
         * 成功。
         *
         * @param userCount
         *            用户数量
         */
        void onSuccess(int userCount);

        /**
         * 失败
         *
         * @param errorCode
         *            错误码
         * @param errorMsg
         *            错误信息
         */
        void onFail(final int errorCode, final String errorMsg);
    }

    /**
     * 权限申请结果回调
     */
    interface IAudioGetLicenseCallback {
        /**
         * 成功
         */
        void onSuccess();

        /**
         * 失败。
         *
         * @param errorCode
         *            错误码
         * @param errorMsg
         *            错误信息
         */
        void onFail(int errorCode, final String errorMsg);
    }


    /**
     * Mover下载回调
     */
    interface ICosDownloadCallback {

        /**
         * 下载成功
         *
         * @param key
         *            具体内容，见cos 文档定义
         * @param url
         *            腾讯存储地址
         * @param localPath
         *            本地存储地址
         */
        void onSuccess(String key, String url, String localPath);

        /**
         * 下载失败
         *
         * @param key
         *            具体内容，见cos 文档定义
         * @param errCode
         *            错误码
         * @param errMsg
         *            错误信息
         */
        void onFail(String key, int errCode, String errMsg);
    }

    /**
     * Mover上传回调
     */
    interface ICosUploadCallback {

        /**
         * 如果是多文件，全部上传后回调。否则上传成功后回调
         *
         * @param putId
         *            上传成功返回，决定这个返回值绑定回调接口我们不再处理，不过用户还是要放到参数值
         *
         *            <br/>
         *            * 如果为空，那么其他回调不回。
         * @param url
         *            腾讯上传成功后返回url
         *
         *            <p>
         *            注意：会话数据和url这两个数据只有一个有数据，另外一个为空字符窜
         */
        void onSuccess(String putId, String url);

        /**
         * 上传失败
         *
         * @param key
         *            具体内容，见cos 文档定义
         * @param errCode
         *            错误码
         * @param errMsg
         *            错误信息
         */
        void onFail(String key, int errCode, String errMsg);

    }

    /**
     *  Mover直播流上传回调
     */
    interface ICosUploadVideoCallback {
        /**
         * 上传成功
         *
         * @param putId
         *            上传成功返回，决定这个返回值绑定回调接口我们不再处理，不过用户还是要放到参数值
         *
         *            <br/>
         * @param url
         *            腾讯上传成功后返回url
         *
         *
         * @param extra
         *            附加数据，例如，如果是直播流，那么额外数据为:playUrl，pushUrl
         *
         *            注意：会话数据和url这两个数据只有一个有数据，另外一个为空字符窜
         */
        void onSuccess(final String putId, final String url, final String extra);

        /**
         * 如果是多文件，结果为会话ID，session id. 否则为上传成功后url返回
         *
         * @param key
         *            具体内容，见cos 文档定义
         * @param errCode
         *            错误码
         * @param errMsg
         *            错误信息
         */
        void onFail(String key, int errCode, String errMsg);
    }

    /**
     *  Mover直播流上传回调
     */
    interface ICosUploadVideoParamCallback {
        /**
         * 上传成功
         *
         * @param key
         *            上传成功返回，决定这个返回值绑定回调接口我们不再处理，不过用户还是要放到参数值
         *
         *            <br/>
         *
         * @param bizToken
         *            bizToken token
         *
         * @param region
         *            region
         *
         * @param bucket
         *            bucket
         *
         */
        void onSuccess(final String key, final String bizToken, final String region, final String bucket);

        /**
         * 如果是多文件，结果为会话ID，session id. 否则为上传成功后url返回
         *
         * @param key
         *            具体内容，见cos 文档定义
         * @param errCode
         *            错误码
         * @param errMsg
         *            错误信息
         */
        void onFail(String key, int errCode, String errMsg);
    }

    /**
     * Mover选择图片后，返回的用于存储的数据
     */
    interface ICosSelectImgUploadParamCallback {
        /**
         * 成功
         *
         *            如过成功写数据的时候，万一失败没有回调，检查是不是单位异常了。
         *
         * @param json
         *            上传参数
         * @param path
         *            本地路径
         */
        void onSuccess(String path, String json);

        /**
         * 失败
         *
         * @param errorCode
         *            错误码
         * @param errorMsg
         *            错误信息
         */
        void onFail(int errorCode, final String errorMsg);

    }

    /**
     * COS上传参数
     */
    interface ICosUploadParamCallback {

        /**
         * 上传成功
         *
         *            如过成功写数据的时候，万一失败没有回调，检查是不是单位异常了。
         *
         * @param json
         *            上传参数 如果成功写数据的时候，万一失败没有回调，检查是不是单位异常了。
         * @param type
         *            本地路径
         * @param path
         *            对应你传入的key, 服务器ID
         */
        void onSuccess(String type, String path, String json);

        /**
         * 失败
         *
         * @param type
         *            上传result [本地存储地址 vs 服务器ID](一对一的，key, value关系，务必检查2边是不是配错型了)
         * @param errorCode
         *            错误码
         * @param errorMsg
         *            错误信息
         */
        void onFail(String type, int errorCode, final String errorMsg);
    }

    /**
     * 通过传入文件路径上传文件回调
     */
    interface ICosUploadImageListCallback {

        /**
         * 批量上传图片
         *
         * @param results
         *            上传结果列表
         */
        void onResult(List<CosUploadImageResult> results);

    }


    /**
     * 上传获取加密数据
     */
    interface ICosGetEncryptContentWithDataCallback {
        /**
         * 成功
         *
         * @param encryptData 加密字符串
         * @param encryptDataLength  加密字符串长度
         * @param randomKey 密钥(传入上传)
         */
        void onSuccess(String encryptData, long encryptDataLength, String randomKey);

        /**
         * 失败
         *
         * @param errorCode
         *            错误码
         * @param errorMsg
         *            错误信息
         */
        void onFail(int errorCode, final String errorMsg);
    }

    /**
     * 获取文件路径加密回调
     */
    interface ICosGetEncryptContentWithFilePathCallback {
        /**
         * 成功
         *
         * @param encryptData 加密字符串
         * @param encryptDataLength  加密字符串长度
         * @param randomKey 密钥(传入上传)
         */
        void onSuccess(String encryptData, long encryptDataLength, String randomKey);

        /**
         * 失败
         *
         * @param errorCode
         *            错误码
         * @param errorMsg
         *            错误信息
         */
        void onFail(int errorCode, final String errorMsg);
    }

    /**
     * 插入图片到相册
     */
    interface ISaveAlbumPhotoListener {
        /**
         * 成功
         */
        void onSuccess();

        /**
         * 失败
         *
         * @param errorCode
         *            错误码
         * @param errorMsg
         *            错误信息
         */
        void onFail(int errorCode, final String errorMsg);
    }

    /**
     * 编辑图片结果回调
     */
    interface IImageEditorListener {
        /**
         * 成功
         */
        void onSuccess(String localPath);

        /**
         * 失败
         *
         * @param errorCode
         *            错误码
         * @param errorMsg
         *            错误信息
         */
        void onFail(int errorCode, final String errorMsg);
    }

    /**
     * 点播播放回调
     */
    interface IVodShowListener {
        /**
         * 成功
         */
        void onComplete();

        /**
         * 失败
         *
         * @param errorCode
         *            错误码
         * @param errorMsg
         *            错误信息
         */
        void onFail(int errorCode, final String errorMsg);
    }

    /**
     * 获取物料状态回调
     *
     */
    interface OnGetArticleMaterialActIdListListener {

        /**
         * 成功,监听查询所有活动通知，返回物料信息
         *
         * @param act_ids
         *         获取查询所有ActId状态 ("[\"4092\", \"1004\"]"),根据活动ID上传UGC内容. 可以查询多个活动，以逗号分割
         */
        void onSuccess(final String act_ids);

        /**
         * 失败
         *
         * @param code
         *            错误码
         * @param error
         *            错误信息
         */
        void onFail(int code, final String error);
    }

    /**
     * 获取物料状态回调
     *
     */
    interface OnGetArticleMaterialStatusListListener {

        /**
         * 成功,监听查询所有活动通知，返回物料信息
         *
         * @param isOpen
         *         获取查询所有状态信息
         */
        void onSuccess(boolean isOpen);

        /**
         * 失败
         *
         * @param code
         *            错误码
         * @param error
         *            错误信息
         */
        void onFail(int code, String error);
    }

    /**
     * 在线客服，得到在线结果回调
     *
     */
    interface ICustomerServiceOnlineListener {

        /**
         * 成功
         *
         * @param status
         *            在线客服 true 开启, false 关闭
         */
        void onStatus(boolean status);

    }

    /**
     * 在线客服，得到InfoBean回调
     *
     */
    interface ICustomerServiceInfoBeanCallback {

        /**
         * 成功
         *
         * @param customerServiceInfoBean
         *            获取得到的InfoBean json
         */
        void onSuccess(String customerServiceInfoBean);

        /**
         * 失败
         *
         * @param code
         *            错误码
         * @param error
         *            错误信息
         */
        void onFail(int code, String error);
    }

    /**
     * 在线客服，接受消息的回调
     *
     */
    interface ICustomerServiceReceiveMsgListener {

        /**
         * 消息回调
         *
         * @param type
         *            判断消息类型 1为文字 2为文章 3为链接 4为图片 5为语音 103为提示文本
         * @param mid
         *            MessageId 消息的ID
         * @param msg
         *            返回的json消息体
         */
        void onReceiveMsg(int type, int mid, String msg);

    }

    /**
     * 平台客服下线，时间段关闭，获取下线、开放时间提示失败的回调
     *
     */
    interface IOutOfServerTipsListener {

        /**
         * 成功
         *
         * @param title
         *            提醒弹窗标题
         * @param content
         *            弹窗内容
         * @param didLoad
         *            是否加载过
         */
        void onSuccess(String title, String content, int didLoad);

        /**
         * 失败
         *
         * @param code
         *            错误码
         * @param error
         *            错误信息
         */
        void onFail(int code, String error);
    }


    /**
     * 保存视频到相册回调结果
     */
    interface ISaveAlbumVideoListener {
        /**
         * 成功,
         */
        void onSuccess();

        /**
         * 失败
         *
         * @param errorCode
         *            错误码
         * @param errorMsg
         *            错误信息
         */
        void onFail(int errorCode, final String errorMsg);
    }

    /**
     * 开始录屏接口结果回调
     */
    interface IStartRecordScreenCallback {
        /**
         * 开始录制录屏
         */
        void onStartRecord();

        /**
         * 成功,
         *
         * @param filePath
         *            录屏文件路径
         */
        void onSuccess(String filePath);

        /**
         * 失败
         *
         * @param errorCode
         *            错误码
         * @param errorMsg
         *            错误信息
         */
        void onFail(int errorCode, final String errorMsg);
    }

    /**
     * ActivitySdk内请求权限结果回调
     */
    interface IRequestPermissionListener {

        /**
         * 权限请求结果
         *
         * @param requestCode
         *            请求权限类型
         *            ListToUnity.I_ActivitySDK.PermissionStatusResultCodes.PERMISSION_STORAGE 请求SD卡权限
         *            ListToUnity.I_ActivitySDK.PermissionStatusResultCodes.PERMISSION_CAMERA 请求相机权限
         *            ListToUnity.I_ActivitySDK.PermissionStatusResultCodes.PERMISSION_AUDIO 请求音频权限
         *            ListToUnity.I_ActivitySDK.PermissionStatusResultCodes.PERMISSION_LOCATION 请求地址权限
         *
         * @param status
         *            请求结果
         *            ListToUnity.I_ActivitySDK.PermissionStatusResultCodes.PERMISSION_NOT_NEED 无需请求（已获得权限、未申明该权限）
         *            ListToUnity.I_ActivitySDK.PermissionStatusResultCodes.PERMISSION_GRANTED 已授权
         *            ListToUnity.I_ActivitySDK.PermissionStatusResultCodes.PERMISSION_DENIED 拒绝授权
         */
        void onRequestResult(int requestCode, int status);
    }

    /**
     * 调用客服
     */
    interface IOpenActivityCallback {
        /**
         * 成功，返回图片地址
         */
        void onSuccess(List<MediaInfo> imageList);

        /**
         * 失败
         *
         * @param errorCode 错误码
         * @param errorMsg  错误信息
         */
        void onFail(int errorCode, final String errorMsg);
    }

    //--------------------------语音------------------------------------------------

    /**
     * 获取系统声音回调
     */
    interface IAudioSystemCallback extends IAudioBaseCallback {
        /**
         * 声音同步结束
         *
         * @param fileKey  本地文件路径,本地档案名称前缀(相同设置值)
         * @param fileSize 语音文件大小
         */
        void onComplete(String fileKey, int fileSize);

        /**
         * 播放失败
         *
         * @param errorCode 错误码
         * @param message   调用失败的详细信息
         */
        @Override
        void onFail(int errorCode, String message);
    }

    /**
     * 音频播放回调，用于播放音频时，结果回调
     */
    interface IAudioPlayerListener {
        /**
         * 开始播放
         */
        void beginPlaying(String fileKey);

        /**
         * 播放结束
         */
        void endPlaying(String fileKey);

        /**
         * 播放缓冲中
         */
        void playLoading();

        /**
         * 播放缓冲结束
         */
        void playLoadingEnd();

        /**
         * 播放出错
         *
         * @param errorCode    错误码
         * @param errorMessage 错误信息
         */
        void playError(int errorCode, String errorMessage);

        /**
         * 播放进度
         *
         * @param curPos   当前播放位置
         * @param maxPos   播放的最大值
         * @param isPlayUI 是否是在播放界面调用，如果是则增加播放动画展示
         */
        void onPlayProgress(int curPos, int maxPos, boolean isPlayUI);
    }

    /**
     * 计算对应的声音文件的时长，若文件不存在则返回时长0
     */
    interface IGetAudioDurationCallback {
        /**
         * 计算音频时长的回调
         *
         * @param fileKey        语音标识
         * @param audioDurationS 音频时长，单位秒(s)
         */
        void onResult(String fileKey, int audioDurationS);
    }

}
