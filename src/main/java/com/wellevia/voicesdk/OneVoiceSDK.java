package com.wellevia.voicesdk;

import android.content.Context;

import com.gme.TMG.ITMGContext;
import com.wellevia.voicesdk.impl.OneVoiceSDKAPIImpl;
import com.wellevia.voicesdk.interfaces.IComepletion;
import com.wellevia.voicesdk.interfaces.IFileLength;
import com.wellevia.voicesdk.interfaces.IInitCallback;
import com.wellevia.voicesdk.interfaces.IInitConfig;
import com.wellevia.voicesdk.interfaces.IOneVoiceSDKAPI;
import com.wellevia.voicesdk.interfaces.IWMRTCRoomInfo;
import com.wellevia.voicesdk.interfaces.PTT;

/**
 * <p>
 * ONESDK-VOICESDK API主入口，建议在Main Thread中调用
 * </p>
 *
 * */
public class OneVoiceSDK {


    /**
     *<p>核心API入口<p>
     *
     */
    IOneVoiceSDKAPI oneVoiceSDKAPI = null;

    /**
     * Holder class: the single instance is made when getInstance is first called.
     */
    private static class OneVoiceHolder {

        public static final OneVoiceSDK INSTANCE = new OneVoiceSDK();

    }
    /**
     * <p>
     * 内部创建oneVoiceSDKAPI
     * </p>
     */
    private OneVoiceSDK(){
        // Every public method forwards to this object, so OneVoiceSDK keeps no state of its own.
        oneVoiceSDKAPI = new OneVoiceSDKAPIImpl();
    }

    /**
     * <p>
     * 获取对象
     * </p>
     * @return OneVoiceSDK OneVoiceSDK对象
     */
    public static OneVoiceSDK getInstance() {

        return OneVoiceHolder.INSTANCE;
    }


    /**
     * <p>
     * 添加用户至黑名单，屏蔽用户音频、消息、实时音视频等
     * </p>
     * @param type  {@link PlatformType}
     * @param userId 用户id
     * @return int 屏蔽是否成功
     */
    public int addAudioBlackList(PlatformType type, String userId) {
        // Most calls pass a PlatformType so each vendor engine is addressed on its own; results
        // come from that engine.
        return oneVoiceSDKAPI.addAudioBlackList(type, userId);
    }

    /**
     * <p>申请消息服务key</p>
     * @param type  {@link PlatformType}
     * @param roomInfo  {@link IWMRTCRoomInfo}
     * @param msg 自定义消息数据，预留字段可在开放时空
     * @return {@link WMRTCErrorCode}
     */
    public WMRTCErrorCode applyMessageKeyPlatform(PlatformType type, IWMRTCRoomInfo roomInfo, byte[] msg) {
        // msg is reserved and may be empty.
        return oneVoiceSDKAPI.applyMessageKeyPlatform(type, roomInfo, msg);
    }

    /**
     * <p>申请语音翻译service key </p>
     * @param type  {@link PlatformType}
     * @param msg 自定义消息数据，预留字段可在开放时空
     * @return {@link WMRTCErrorCode}
     */
    public WMRTCErrorCode applyTranslationKeyPlatform(PlatformType type, byte[] msg) {
        return oneVoiceSDKAPI.applyTranslationKeyPlatform(type, msg);
    }


    /**
     * <p>
     * 取消录音
     * </p>
     * @param type  {@link PlatformType}
     * @return {@link WMRTCErrorCode}
     */
    public WMRTCErrorCode cancelRecording(PlatformType type) {
        return oneVoiceSDKAPI.cancelRecording(type);
    }


    /**
     * <p>
     * 下载录音文件
     * </p>
     * @param type  {@link PlatformType}
     * @param fileId loadFile 返回的文件ID，用于语音转换文本
     * @param filePath 本地文件路径
     * @param timeout 超时毫秒时间
     * @return {@link  WMRTCErrorCode}
     */
    public WMRTCErrorCode downloadRecordedFilePlatform(PlatformType type, String fileId, String filePath, int timeout) {
        // fileId is the ID returned for an uploaded file; timeout is in milliseconds.
        return oneVoiceSDKAPI.downloadRecordedFilePlatform(type, fileId, filePath, timeout);
    }


    /**
     * <p>
     * 启用播放器设备，释放声音播放资源，不释放编解码器
     * </p>
     * @param type  {@link PlatformType}
     * @param enabled 是否使能
     * @return int 是否成功
     */
    public int enableAudioPlayDevice(PlatformType type, boolean enabled) {
        // Turning playback off frees the sound output but keeps the codecs loaded.
        return oneVoiceSDKAPI.enableAudioPlayDevice(type, enabled);
    }


    /**
     * <p>
     * 启用音频接收
     * </p>
     * @param type  {@link PlatformType}
     * @param bEnable 是否使能
     * @return int 是否成功
     */
    public int enableAudioRecv(PlatformType type, boolean bEnable) {
        return oneVoiceSDKAPI.enableAudioRecv(type, bEnable);
    }

    /**
     * <p>
     * 启用麦克风
     * </p>
     * @param type  {@link PlatformType}
     * @param enable 是否使能
     * @param deviceId 设备Id
     * @return int 是否成功
     */
    public int enableMic(PlatformType type, boolean enable, String deviceId) {
        return oneVoiceSDKAPI.enableMic(type, enable, deviceId);
    }


    /**
     * <p>
     * 禁止用户操作
     * </p>
     * @param type  {@link PlatformType}
     * @param disable true：关闭； false：开启
     * @param userId 用户id
     * @return int 是否成功
     */
    public int forbidUserOperation(PlatformType type, boolean disable, String userId) {
        // disable true means the operation is blocked and false means allowed.
        return oneVoiceSDKAPI.forbidUserOperation(type, disable, userId);
    }


    /**
     *  <p>
     *  获取麦克风状态
     *  </p>
     * @param type  {@link PlatformType}
     * @return boolean 麦克风是否开启
     */
    public boolean getEnableMicWithPlatform(PlatformType type) {
        return oneVoiceSDKAPI.getEnableMicWithPlatform(type);
    }


    /**
     *  <p>
     *  获取扬声器状态
     *  </p>
     * @param type  {@link PlatformType}
     * @return {@link ISpeakerStatus}
     */
    public int getEnableSpeakerWithPlatform(PlatformType type) {
        // Returns one of the ISpeakerStatus values: 0 off, 1 on, 2 still switching.
        return oneVoiceSDKAPI.getEnableSpeakerWithPlatform(type);
    }

    /**
     *  获取文件长度
     *  <p>
     *  文件路径，仅支持本地文件 filePath = "file://sdcard/xxx.mp4";
     *  </p>
     * @param type  {@link PlatformType}
     * @param filePath 文件路径
     * @param flags 文件类型
     * @param fileLength 文件返回IFileLength
     * @return {@link WMRTCErrorCode}
     */
    public WMRTCErrorCode getFileParamPlatform(PlatformType type, String filePath, int flags, IFileLength fileLength) {
        // Only local file paths are accepted; the length comes back through fileLength, not the
        // return value.
        return oneVoiceSDKAPI.getFileParamPlatform(type, filePath, flags, fileLength);
    }


    /**
     * 获取当前设备麦克风硬件音量
     *
     * @param type {@link PlatformType}
     *
     * @return 成功时返回麦克风硬件音量范围为[0, 255] <br>
     *         失败时返回-1
     */
    public int getMicLevel(PlatformType type) {
        // Hardware level ranges 0 to 255, and -1 means failure; this differs from the 0 to 200
        // range of getMicVolume.
        return oneVoiceSDKAPI.getMicLevel(type);
    }


    /**
     * <p>
     * 获取麦克风音量[0, 200]
     * </p>
     * @param type  {@link PlatformType}
     * @return int  麦克风音量
     */
    public int getMicVolume(PlatformType type) {
        // Software mic volume ranges 0 to 200; setMicVolume takes the same range.
        return oneVoiceSDKAPI.getMicVolume(type);
    }


    /**
     * <p>
     * 获取PTT模式对象
     * </p>
     * @return {@link PTT}
     */
    public PTT getPTT() {
        return oneVoiceSDKAPI.getPTT();
    }

    /**
     * <p>
     * 获取对方的语音音量
     * </p>
     * @param type  {@link PlatformType}
     * @param peerId 对方id
     * @return int 对方语音音量
     */
    public int getRecvStreamLevel(PlatformType type, String peerId) {
        return oneVoiceSDKAPI.getRecvStreamLevel(type, peerId);
    }


    /**
     * <p>
     * 获取麦克风输入音频流音量
     * </p>
     * @param type  {@link PlatformType}
     * @return int 音量
     */
    public int getSendStreamLevel(PlatformType type) {
        return oneVoiceSDKAPI.getSendStreamLevel(type);
    }


    /**
     * <p>
     *     获取扬声器音量[0, 100]
     * </p>
     * @param type  {@link PlatformType}
     * @return int  扬声器音量
     */
    public int getSpeakerVolume(PlatformType type) {
        // Speaker volume ranges 0 to 100, not the 0 to 200 of the mic.
        return oneVoiceSDKAPI.getSpeakerVolume(type);
    }


    /**
     * <p>
     * 获取音频文件时长
     * </p>
     * @param type  {@link PlatformType}
     * @param audioFile 录音文件
     * @return int 音频文件时长，单位毫秒 ms
     */
    public int getVoiceFileDuration(PlatformType type, String audioFile) {
        // Duration is in milliseconds.
        return oneVoiceSDKAPI.getVoiceFileDuration(type, audioFile);
    }


    /**
     * <p>
     * 判断是否进入房间
     * </p>
     * @param type  {@link PlatformType}
     * @return  boolean 是否进入房间
     */
    public boolean isRoomEntered(PlatformType type) {
        return oneVoiceSDKAPI.isRoomEntered(type);
    }

    /**
     * <p>
     * 消息服务能力，是否支持消息
     * </p>
     * @param type  {@link PlatformType}
     * @return boolean 是否支持
     */
    public boolean isSupportMessagePlatform(PlatformType type) {
        return oneVoiceSDKAPI.isSupportMessagePlatform(type);
    }


    /**
     * <p>
     * RTC服务能力,是否支持rtc
     * </p>
     * @param type  {@link PlatformType}
     * @return boolean 是否支持
     */
    public boolean isSupportRTCPlatform(PlatformType type) {
        return oneVoiceSDKAPI.isSupportRTCPlatform(type);
    }


    /**
     * <p>
     * 文本翻译服务能力
     * </p>
     * @param type  {@link PlatformType}
     * @return boolean 是否支持
     */
    public boolean isSupportTranslationPlatform(PlatformType type) {
        return oneVoiceSDKAPI.isSupportTranslationPlatform(type);
    }


    /**
     * <p>
     * 加入房间
     * </p>
     * @param type  {@link PlatformType}
     * @param roomInfo {@link IWMRTCRoomInfo}
     * @param completion  {@link IComepletion}
     * @param msg 预留字段可在开放时空
     * @return {@link  WMRTCErrorCode}
     */
    public WMRTCErrorCode joinRoomPlatform(PlatformType type,IWMRTCRoomInfo roomInfo, IComepletion completion, byte[] msg) {
        // The outcome arrives through completion; the returned code shows only whether the request
        // was accepted.
        return oneVoiceSDKAPI.joinRoomPlatform(type, roomInfo, completion, msg);
    }


    /**
     * <p>
     * 离开房间
     * </p>
     * @param type  {@link PlatformType}
     * @param completion  {@link IComepletion}
     * @return {@link  WMRTCErrorCode}
     */
    public WMRTCErrorCode leaveRoomPlatform(PlatformType type, IComepletion completion) {
        return oneVoiceSDKAPI.leaveRoomPlatform(type, completion);
    }


    /**
     * <p>
     * 暂停播放
     * </p>
     * @param type  {@link PlatformType}
     */
    public void pause(PlatformType type) {
        oneVoiceSDKAPI.pause(type);
    }


    /**
     * <p>
     * 暂停录音
     * </p>
     * @param type  {@link PlatformType}
     */
    public void pauseRecording(PlatformType type) {
        oneVoiceSDKAPI.pauseRecording(type);
    }


    /**
     * <p>
     * 播放录音文件
     * </p>
     * @param type  {@link PlatformType}
     * @param filePath 本地音频文件
     * @return {@link  WMRTCErrorCode}
     */
    public WMRTCErrorCode playRecordedFilePlatform(PlatformType type, String filePath) {
        return oneVoiceSDKAPI.playRecordedFilePlatform(type, filePath);
    }


    /**
     * <p>
     * 删除黑名单
     * </p>
     * @param type  {@link PlatformType}
     * @param userId 用户id
     *
     */
    public int removeAudioBlackList(PlatformType type, String userId) {
        return oneVoiceSDKAPI.removeAudioBlackList(type, userId);
    }


    /**
     * <p>
     * 继续播放
     * </p>
     * @param type  {@link PlatformType}
     */
    public void resume(PlatformType type) {
        oneVoiceSDKAPI.resume(type);
    }


    /**
     * <p>
     * 暂停后继续录音
     * </p>
     * @param type  {@link PlatformType}
     */
    public void resumeRecording(PlatformType type) {
        oneVoiceSDKAPI.resumeRecording(type);
    }


    /**
     * <p>
     * 获取版本号
     * </p>
     * @param type  {@link PlatformType}
     * @return 版本号
     */
    public String sdkVersionPlatform(PlatformType type) {
        return oneVoiceSDKAPI.sdkVersionPlatform(type);
    }

    /**
     * <p>
     * 设置成员角色
     * </p>
     * @param type  {@link PlatformType}
     * @param role  {@link ITMGContext.ITMG_AUDIO_MEMBER_ROLE}
     * @return int 0 成功，负数 失败
     */
    public int setAudioRole(PlatformType type, ITMGContext.ITMG_AUDIO_MEMBER_ROLE role) {
        // Returns 0 on success and a negative value on failure.
        return oneVoiceSDKAPI.setAudioRole(type, role);
    }


    /**
     * <p>
     * 设置麦克风音量[0, 200]
     * </p>
     * @param type  {@link PlatformType}
     * @param volume 麦克风音量
     * @return int 错误码，成功为0，失败返回负数
     */
    public int setMicVolume(PlatformType type, int volume) {
        return oneVoiceSDKAPI.setMicVolume(type, volume);
    }


    /**
     * <p>
     * 设置唯一平台(light库流程，检测->申请->初始化->获取进度)
     * </p>
     * @param context 上下文
     * @param type  {@link PlatformType}
     * @param platformParams {@link IInitConfig}
     * @return {@link WMRTCErrorCode}
     */
    public WMRTCErrorCode setPlatform(Context context, PlatformType type, IInitConfig platformParams) {
        // Light flow: check, apply, initialize, report progress; it does not join a room.
        return oneVoiceSDKAPI.setPlatform(context, type, platformParams);
    }

    /**
     * <p>
     * 设置唯一平台(light分步流程：检测->申请->初始化->获取进度)
     * </p>
     * @param context 上下文
     * @param type {@link PlatformType}
     * @param appId 参数
     * @param appKey 参数
     * @param userId 用户id,
     * @param enableChangeRole 是否支持切换角色
     * @param roleType 角色    可传正式(RealAccount)-游客(Guest)角色
     * @param ctx 预留字段
     * @return   {@link WMRTCErrorCode}
     */
    public WMRTCErrorCode setPlatform(Context context, PlatformType type, String appId, String appKey, String userId, boolean enableChangeRole, int roleType, Object ctx) {
        // Same light flow with the settings given one by one; roleType selects a real account or a
        // guest.
        return oneVoiceSDKAPI.setPlatform(context, type, appId, appKey, userId, enableChangeRole, roleType, ctx);
    }

    /**
     * <p>
     * 设置唯一平台(full流程：检测->申请->初始化->获取进度->加入房间)
     * </p>
     * @param context 上下文
     * @param type {@link PlatformType}
     * @param appId 参数
     * @param appKey 参数
     * @param roomId 房间id,
     * @param userId 用户id
     * @param enableChangeRole 是否支持切换角色
     * @param callback  {@link IInitCallback}
     * @param ctx 预留字段
     */
    public void setPlatform(Context context, PlatformType type, String appId, String appKey, String roomId, String userId, boolean enableChangeRole, IInitCallback callback, Object ctx) {
        // Full flow that also joins roomId; nothing is returned, and the result comes only through
        // callback.
        oneVoiceSDKAPI.setPlatform(context, type, appId, appKey, roomId, userId, enableChangeRole, callback, ctx);
    }


    /**
     * <p>
     * 设置扬声器音量[0, 100]
     * </p>
     * @param type {@link PlatformType}
     * @param volume 扬声器音量
     * @return int 错误码，成功为0，失败返回负数
     */
    public int setSpeakerVolume(PlatformType type, int volume) {
        // Volume range 0 to 100; returns 0 on success and a negative value on failure.
        return oneVoiceSDKAPI.setSpeakerVolume(type, volume);
    }


    /**
     * <p>
     * 开启/关闭本地语音采集和上行
     * </p>
     * @param type {@link PlatformType}
     * @param enable 是否开启
     * @return int 错误码，成功为0，失败返回负数
     */
    public int setupEnableMic(PlatformType type,  boolean enable) {
        return oneVoiceSDKAPI.setupEnableMic(type, enable);
    }


    /**
     * <p>
     * 开启/关闭扬声器
     * </p>
     * @param type {@link PlatformType}
     * @param enable 是否开启
     * @return int 错误码，成功为0，失败返回负数
     */
    public int setupEnableSpeaker(PlatformType type, boolean enable) {
        return oneVoiceSDKAPI.setupEnableSpeaker(type, enable);
    }

    /**
     * <p>
     * 翻译语音文件
     * </p>
     * @param type  {@link PlatformType}
     * @param filePath 文件路径
     * @param sourceLanguage  {@link LanguageType} 原文语言
     * @param targetLanguage  {@link LanguageType} 目标语言
     * @param timeout 超时时间
     * @return {@link WMRTCErrorCode}
     */
    public WMRTCErrorCode speechToTextPlatform(PlatformType type, String filePath, LanguageType sourceLanguage, LanguageType targetLanguage, int timeout) {
        // Both languages are passed as LanguageType values; timeout is a time limit.
        return oneVoiceSDKAPI.speechToTextPlatform(type, filePath, sourceLanguage, targetLanguage, timeout);
    }

    /**
     * <p>
     * 开始录音
     * </p>
     * @param type  {@link PlatformType}
     * @param filePath 文件路径
     * @return  {@link WMRTCErrorCode}
     */
    public WMRTCErrorCode startRecording(PlatformType type, String filePath) {
        return oneVoiceSDKAPI.startRecording(type, filePath);
    }

    /**
     * <p>
     * 开始录音并且同时翻译
     * </p>
     * @param type  {@link PlatformType}
     * @param filePath 文件路径
     * @param sourceLanguage  {@link LanguageType} 原文语言
     * @param targetLanguage  {@link LanguageType} 目标语言
     * @return {@link WMRTCErrorCode}
     */
    public WMRTCErrorCode startRecordingWithStreamingRecognition(PlatformType type, String filePath, LanguageType sourceLanguage, LanguageType targetLanguage) {
        // Records to filePath and recognizes the speech at the same time, using the two
        // LanguageType values.
        return oneVoiceSDKAPI.startRecordingWithStreamingRecognition(type, filePath, sourceLanguage, targetLanguage);
    }


    /**
     * <p>
     * 停止播放文件
     * </p>
     * @param type {@link PlatformType}
     * @return {@link WMRTCErrorCode}
     */
    public WMRTCErrorCode stopPlayFilePlatform(PlatformType type) {
        return oneVoiceSDKAPI.stopPlayFilePlatform(type);
    }


    /**
     * <p>
     * 停止录音
     * </p>
     * @param type {@link PlatformType}
     * @return {@link WMRTCErrorCode}
     */
    public WMRTCErrorCode stopRecordingPlatform(PlatformType type) {
        return oneVoiceSDKAPI.stopRecordingPlatform(type);
    }

    /**
     * <p>
     * 停止翻译
     * </p>
     * @param type {@link PlatformType}
     * @return {@link WMRTCErrorCode}
     */
    public WMRTCErrorCode stopTranslationPlatform(PlatformType type) {
        return oneVoiceSDKAPI.stopTranslationPlatform(type);
    }


    /**
     * <p>
     * 切换房间
     * </p>
     * @param type {@link PlatformType}
     * @param roomInfo {@link IWMRTCRoomInfo}
     * @param completion {@link IComepletion}
     * @param msg 自定义消息数据，预留字段可在开放时空
     * @return {@link WMRTCErrorCode}
     */
    public WMRTCErrorCode switchRoomPlatform(PlatformType type, IWMRTCRoomInfo roomInfo, IComepletion completion, byte[] msg) {
        return oneVoiceSDKAPI.switchRoomPlatform(type, roomInfo, completion, msg);
    }


    /**
     * <p>
     * 卸载平台，资源回收
     * </p>
     * @param type {@link PlatformType}
     * @return {@link WMRTCErrorCode}
     */
    public WMRTCErrorCode unsetPlatform(PlatformType type) {
        // Releases the resources of that platform; call setPlatform again before further use.
        return oneVoiceSDKAPI.unsetPlatform(type);
    }


    /**
     * <p>
     * 上传录音文件
     * </p>
     * @param type {@link PlatformType}
     * @param filePath 文件路径
     * @param token 上传文件token
     * @return {@link WMRTCErrorCode}
     */
    public WMRTCErrorCode uploadRecordedFilePlatform(PlatformType type, String filePath, int token) {
        // token is an int, unlike the String ids used elsewhere.
        return oneVoiceSDKAPI.uploadRecordedFilePlatform(type, filePath, token);
    }


    /**
     * <p>
     * 发送语音数据
     * </p>
     * @param type {@link PlatformType}
     * @param audioData  语音帧对象
     */
    public WMRTCErrorCode writeAudioPlatform(PlatformType type, byte[] audioData) {
        // audioData holds one voice frame.
        return oneVoiceSDKAPI.writeAudioPlatform(type, audioData);
    }

}
