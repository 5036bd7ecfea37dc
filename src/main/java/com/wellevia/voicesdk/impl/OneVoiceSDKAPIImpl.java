/*
 * Routes the voice SDK's public calls to the GME engine. Most methods check that the PlatformType
 * is WMRTCGME and then forward to the engine held by GMEEngineHolder, or to its room, PTT,
 * audio-control or room-manager object; they return -1, false, Failed or NotConformProtocol when
 * the platform is not handled or no engine is held. Initialisation has to come first: a
 * setPlatform overload builds or receives a GMEInitConfig, checkParams validates it, and initGme
 * stores the engine, sets the delegate and calls Init, saving the credentials in AuthBufferManager
 * on success. The room and PTT methods later ask AuthBufferManager for an auth buffer when the
 * caller passes null, and unsetPlatform clears the held engine so that later calls find none.
 */
package com.wellevia.voicesdk.impl;

import android.content.Context;
import android.text.TextUtils;

import com.gme.TMG.ITMGContext;
import com.one.networksdk.ApiServiceManager;
import com.one.networksdk.InitConfig;
import com.one.networksdk.utils.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.wellevia.voicesdk.ISpeakerStatus;
import com.wellevia.voicesdk.LanguageType;
import com.wellevia.voicesdk.PlatformType;
import com.wellevia.voicesdk.WMRTCAudioMicPermission;
import com.wellevia.voicesdk.WMRTCErrorCode;
import com.wellevia.voicesdk.model.ApiResponse;
import com.wellevia.voicesdk.model.VoiceAuthData;
import com.wellevia.voicesdk.manager.AuthBufferManager;
import com.wellevia.voicesdk.manager.SdkStateManager;
import com.wellevia.voicesdk.network.api.VoiceAuthService;
import com.wellevia.voicesdk.util.GMEEngineHolder;
import com.wellevia.voicesdk.util.RequestParamsBuilder;
import com.wellevia.voicesdk.impl.gme.GMEInitConfig;
import com.wellevia.voicesdk.impl.gme.GMERoomInfo;
import com.wellevia.voicesdk.interfaces.IComepletion;
import com.wellevia.voicesdk.interfaces.IFileLength;
import com.wellevia.voicesdk.interfaces.IInitCallback;
import com.wellevia.voicesdk.interfaces.IInitConfig;
import com.wellevia.voicesdk.interfaces.IOneVoiceSDKAPI;
import com.wellevia.voicesdk.interfaces.IWMRTCRoomInfo;
import com.wellevia.voicesdk.interfaces.PTT;

import java.util.HashMap;
import java.util.Map;

/**
 * Carries no per-call state apart from initInfo; the engine itself lives in GMEEngineHolder, so
 * every instance of this class drives the same engine.
 */
public class OneVoiceSDKAPIImpl implements ISpeakerStatus, IOneVoiceSDKAPI {
	private static final String TAG = "OneVoiceSDKAPIImpl";

	/**
	 * Holds the last config passed to initGme for each platform. It is written only there, and a
	 * second successful or failed init replaces the earlier entry under the same key.
	 */
	Map<PlatformType, IInitConfig> initInfo = new HashMap<>(5);

	@Override
	public void pause(PlatformType platformType) {
		// Switching on a null PlatformType throws NullPointerException in this method and every
		// other switch-based one. The methods that compare with == instead simply return -1 for
		// null.
		switch (platformType) {
			case WMRTCGME:
				if (GMEEngineHolder.getEngine() != null) {
					GMEEngineHolder.getEngine().Pause();
				}
				break;
		}
	}

	@Override
	public void resume(PlatformType platformType) {
		switch (platformType) {
			case WMRTCGME:
				if (GMEEngineHolder.getEngine() != null) {
					GMEEngineHolder.getEngine().Resume();
				}
				break;
		}
	}

	@Override
	public boolean isRoomEntered(PlatformType platformType) {
		// When no engine is held, the WMRTCGME case falls through into default and returns false,
		// the same as for an unsupported platform.
		switch (platformType) {
			case WMRTCGME:
				if (GMEEngineHolder.getEngine() != null) {
					return GMEEngineHolder.getEngine().IsRoomEntered();
				}
			default:
				return false;
		}
	}

	@Override
	public int setAudioRole(PlatformType platformType, ITMGContext.ITMG_AUDIO_MEMBER_ROLE iTMG_AUDIO_MEMBER_ROLE) {
		// With no engine held, control leaves the switch without a break and reaches the shared
		// -1, which is also the result for other platforms.
		switch (platformType) {
			case WMRTCGME:
				if (GMEEngineHolder.getEngine() != null) {
					return GMEEngineHolder.getEngine().SetAudioRole(iTMG_AUDIO_MEMBER_ROLE);
				}
		}
		return -1;
	}

	@Override
	public WMRTCErrorCode joinRoomPlatform(PlatformType platformType, IWMRTCRoomInfo iRoomInfo, IComepletion iComepletion, byte[] authBuffer) {
		switch (platformType) {
			case WMRTCGME:
				if (iRoomInfo instanceof GMERoomInfo) {
					GMERoomInfo info = (GMERoomInfo) iRoomInfo;

					if (GMEEngineHolder.getEngine() != null) {
						// A caller-supplied buffer is used as is. Only a null buffer is replaced
						// by one that AuthBufferManager derives from this room's id, using the
						// credentials saved by initGme.
						byte[] authBuff = authBuffer == null ? AuthBufferManager.getInstance().getAuthBuffer(info.getRoomId()) : authBuffer;
						GMEEngineHolder.getEngine().EnterRoom(info.getRoomId(), info.getRoomType(), authBuff);
					}

					// Success is returned whether or not an engine was held. It only says that the
					// room info had the right type, not that EnterRoom ran or succeeded.
					return WMRTCErrorCode.Success;
				} else {
					return WMRTCErrorCode.ParamTypeError;
				}
			default:
				return WMRTCErrorCode.NotConformProtocol;
		}
	}

	@Override
	public WMRTCErrorCode switchRoomPlatform(PlatformType type, IWMRTCRoomInfo iRoomInfo, IComepletion iComepletion, byte[] authBuffer) {
		switch (type) {
			case WMRTCGME:
				if (iRoomInfo instanceof GMERoomInfo) {
					GMERoomInfo info = (GMERoomInfo) iRoomInfo;

					if (GMEEngineHolder.getEngine() != null) {
						// Uses the same auth-buffer fallback as joinRoomPlatform, but goes through
						// the engine's room object, so it targets a room that was entered earlier
						// rather than entering a fresh one.
						byte[] authBuff = authBuffer == null ? AuthBufferManager.getInstance().getAuthBuffer(info.getRoomId()) : authBuffer;
						GMEEngineHolder.getEngine().GetRoom().SwitchRoom(info.getRoomId(), authBuff);
					}

					return WMRTCErrorCode.Success;
				} else {
					return WMRTCErrorCode.ParamTypeError;
				}
			default:
				return WMRTCErrorCode.NotConformProtocol;
		}
	}

	@Override
	public WMRTCErrorCode leaveRoomPlatform(PlatformType platformType, IComepletion iComepletion) {
		switch (platformType) {
			case WMRTCGME:
				if (GMEEngineHolder.getEngine() != null) {
					GMEEngineHolder.getEngine().ExitRoom();
				}
				return WMRTCErrorCode.Success;
			default:
				return WMRTCErrorCode.NotConformProtocol;
		}
	}

	@Override
	public WMRTCErrorCode setPlatform(Context context, PlatformType platformType, IInitConfig config) {
		// Validating first makes the cast to GMEInitConfig below safe, because checkParams rejects
		// any other config type for WMRTCGME with ParamTypeError.
		WMRTCErrorCode errorCode = checkParams(platformType, config);
		if (errorCode != WMRTCErrorCode.Success) {
			return errorCode;
		}
		switch (platformType) {
			case WMRTCGME:
				return initGme(context, (GMEInitConfig) config);
			default:
				return WMRTCErrorCode.NotConformProtocol;
		}
	}

	@Override
	public void setPlatform(Context context, PlatformType platformType, String userSig,
							String userId, String token, String openId,
							boolean isDebug, IInitCallback initCallback, Object voiceSDKListener) {

		// Re-initialises the shared network layer on each call, so the debug flag of the latest
		// call is the one in effect for the auth request.
		InitConfig.Builder builder = new InitConfig.Builder().setDebugMode(isDebug);
		ApiServiceManager.getInstance().init(context, builder.build());

		Map<String, String> headers = new HashMap<>();
		// Only userSig, userId and token go into the request; openId, isDebug and the listener are
		// held by the anonymous callback for use once the response arrives.
		Map<String, String> params = RequestParamsBuilder.build(userSig, userId, token);

		ApiServiceManager.getInstance()
				.obtainService(VoiceAuthService.class).requestAuth(headers, params)
				.enqueue(new Callback<ApiResponse<VoiceAuthData>>() {
					@Override
					public void onResponse(Call<ApiResponse<VoiceAuthData>> call, final Response<ApiResponse<VoiceAuthData>> response) {
						ApiResponse apiResponse = response.body();
						// The credentials are trusted only when all three hold: a parsed body,
						// code 0 and non-null data. Any other outcome reports through
						// initCallback.onFailed, so initCallback must be non-null.
						if (apiResponse != null && apiResponse.getCode() == 0 && apiResponse.getData() != null) {
							VoiceAuthData data = (VoiceAuthData) apiResponse.getData();
							// No channel type is set here, unlike the explicit-credentials
							// overload, so initGme calls SetRegion only if the builder's own
							// default is non-zero.
							GMEInitConfig.Builder builder = new GMEInitConfig.Builder()
									.setAppId(data.getAppId())
									.setAppKey(data.getAppKey())
									.setDebugMode(isDebug)
									.setAppOpenId(openId)
									.setInitCb(voiceSDKListener);
							// Hands the fetched credentials to the config-based overload, so they
							// pass through checkParams and initGme. initCallback.onSuccess runs
							// only when that call returns Success; otherwise onFailed is called.
							WMRTCErrorCode initResult = setPlatform(context, platformType, builder.build());
							if (initResult == WMRTCErrorCode.Success) {
								initCallback.onSuccess();
							} else {
								initCallback.onFailed(String.valueOf(initResult));
							}
						} else {
							// With no parsed body, the fixed code 7002 is paired with the HTTP
							// status and message. A 404 with message "Not Found" yields "code:7002
							// msg:404:Not Found". A body with code 5 and message "x" yields
							// "code:5 msg:x".
							int code = apiResponse == null ? 7002 : apiResponse.getCode();
							String msg = apiResponse == null ? response.code() + ":" + response.message() : apiResponse.getMessage();
							initCallback.onFailed("code:" + code + " msg:" + msg);
						}
					}

					@Override
					public void onFailure(Call<ApiResponse<VoiceAuthData>> call, final Throwable t) {
						// Transport errors pass only the throwable's message, which may be null,
						// so the cause and stack trace are not forwarded.
						initCallback.onFailed(t.getMessage());
					}
				});
	}

	@Override
	public WMRTCErrorCode setPlatform(Context context, PlatformType platformType, String appId, String appKey, String user, boolean debugMode,
									  int channelType, Object initCallback) {
		switch (platformType) {
			case WMRTCGME:
				// The cast runs before validation. A listener that is not an ITMGDelegate throws
				// ClassCastException here, while a null listener passes the cast and checkParams
				// then returns NotConformProtocol for it.
				GMEInitConfig config = new GMEInitConfig.Builder()
						.setAppKey(appKey)
						.setAppId(appId)
						.setAppOpenId(user)
						.setDebugMode(debugMode)
						.setChannelType(channelType)
						.setInitCb((ITMGContext.ITMGDelegate) initCallback)
						.build();

				WMRTCErrorCode errorCode = checkParams(platformType, config);
				if (errorCode != WMRTCErrorCode.Success) {
					return errorCode;
				}
				return initGme(context, config);
			default:
				return WMRTCErrorCode.NotConformProtocol;

		}
	}

	@Override
	public WMRTCErrorCode unsetPlatform(PlatformType platformType) {
		switch (platformType) {
			case WMRTCGME:
				// State is reset before the engine is uninitialised, and the holder is cleared
				// last. After this, every method's null check finds no engine until setPlatform
				// runs again.
				SdkStateManager.reset();
				if (GMEEngineHolder.getEngine() != null) {
					GMEEngineHolder.getEngine().Uninit();
				}
				GMEEngineHolder.setContext(null);
				GMEEngineHolder.setEngine(null);
		}
		return WMRTCErrorCode.NotConformProtocol;
	}

	@Override
	public boolean isSupportRTCPlatform(PlatformType platformType) {
		switch (platformType) {
			case WMRTCGME:
				return true;
		}
		return false;
	}

	@Override
	public String sdkVersionPlatform(PlatformType platformType) {
		switch (platformType) {
			case WMRTCGME:
				if (GMEEngineHolder.getEngine() != null) {
					// A supported platform without an initialised engine gives "None", and an
					// unsupported platform gives a fixed message string. Callers get text in both
					// cases, never null.
					return GMEEngineHolder.getEngine().GetSDKVersion();
				}
				return "None";
			default:
				return "不支持平台！";
		}
	}

	@Override
	public boolean isSupportTranslationPlatform(PlatformType platformType) {
		switch (platformType) {
			case WMRTCGME:
				return true;
		}
		return false;
	}

	@Override
	public WMRTCErrorCode applyTranslationKeyPlatform(PlatformType platformType, byte[] authBuffer) {
		switch (platformType) {
			case WMRTCGME:
				if (GMEEngineHolder.getEngine() != null) {
					// Unlike the room-based methods, a missing buffer here is fetched with an
					// empty room id rather than a room's id.
					byte[] authBuff = authBuffer == null ? AuthBufferManager.getInstance().getAuthBuffer("") : authBuffer;
					GMEEngineHolder.getEngine().GetPTT().ApplyPTTAuthbuffer(authBuff);
					return WMRTCErrorCode.Success;
				}
				return WMRTCErrorCode.Failed;
			default:
				return WMRTCErrorCode.NotConformProtocol;
		}
	}

	@Override
	public WMRTCErrorCode startRecordingWithStreamingRecognition(PlatformType platformType, String pFileName, LanguageType language, LanguageType sourceLanguage) {
		switch (platformType) {
			case WMRTCGME:
				if (GMEEngineHolder.getEngine() != null) {
					// Both LanguageType arguments are dereferenced for their names, so a null
					// language throws NullPointerException before the engine is reached.
					GMEEngineHolder.getEngine().GetPTT().StartRecordingWithStreamingRecognition(pFileName, language.getName(), sourceLanguage.getName());
					return WMRTCErrorCode.Success;
				}
				return WMRTCErrorCode.Failed;
		}
		return WMRTCErrorCode.NotConformProtocol;
	}

	@Override
	public WMRTCErrorCode stopTranslationPlatform(PlatformType platformType) {
		return null;
	}

	@Override
	public WMRTCErrorCode applyMessageKeyPlatform(PlatformType platformType, IWMRTCRoomInfo roomInfo, byte[] authBuffer) {
		switch (platformType) {
			case WMRTCGME:
				if (roomInfo instanceof GMERoomInfo) {
					GMERoomInfo info = (GMERoomInfo) roomInfo;
					if (GMEEngineHolder.getEngine() != null) {
						// Applies the same PTT auth call as applyTranslationKeyPlatform, but
						// builds the fallback buffer from the room's id. A non-GME room info gives
						// ParamTypeError even when an engine is held.
						byte[] authBuff = authBuffer == null ? AuthBufferManager.getInstance().getAuthBuffer(info.getRoomId()) : authBuffer;
						GMEEngineHolder.getEngine().GetPTT().ApplyPTTAuthbuffer(authBuff);
						return WMRTCErrorCode.Success;
					}
					return WMRTCErrorCode.Failed;
				}
				return WMRTCErrorCode.ParamTypeError;
			default:
				return WMRTCErrorCode.NotConformProtocol;
		}
	}

	@Override
	public boolean isSupportMessagePlatform(PlatformType platformType) {
		switch (platformType) {
			case WMRTCGME:
				return true;
		}
		return false;
	}

	@Override
	public WMRTCErrorCode writeAudioPlatform(PlatformType platformType, byte[] audio_data) {
		return null;
	}

	@Override
	public WMRTCErrorCode startRecording(PlatformType platformType, String pFileName) {
		switch (platformType) {
			case WMRTCGME:
				if (GMEEngineHolder.getEngine() != null) {
					// Success means only that the request was handed to the engine's PTT object.
					// Results such as the recorded file arrive through the engine's delegate, not
					// through this return value.
					GMEEngineHolder.getEngine().GetPTT().StartRecording(pFileName);
					return WMRTCErrorCode.Success;
				}
				return WMRTCErrorCode.Failed;
		}
		return WMRTCErrorCode.NotConformProtocol;
	}

	@Override
	public WMRTCErrorCode stopRecordingPlatform(PlatformType platformType) {
		switch (platformType) {
			case WMRTCGME:
				if (GMEEngineHolder.getEngine() != null) {
					GMEEngineHolder.getEngine().GetPTT().StopRecording();
					return WMRTCErrorCode.Success;
				}
				return WMRTCErrorCode.Failed;
		}
		return WMRTCErrorCode.NotConformProtocol;
	}

	@Override
	public WMRTCErrorCode cancelRecording(PlatformType platformType) {
		switch (platformType) {
			case WMRTCGME:
				if (GMEEngineHolder.getEngine() != null) {
					GMEEngineHolder.getEngine().GetPTT().CancelRecording();
					return WMRTCErrorCode.Success;
				}
				return WMRTCErrorCode.Failed;
		}
		return WMRTCErrorCode.NotConformProtocol;
	}

	@Override
	public void pauseRecording(PlatformType platformType) {
		switch (platformType) {
			case WMRTCGME:
				if (GMEEngineHolder.getEngine() != null) {
					// Unlike the other PTT calls, the pause and resume methods return nothing, so
					// a missing engine or an unsupported platform is silently ignored.
					GMEEngineHolder.getEngine().GetPTT().PauseRecording();
				}
		}
	}

	@Override
	public void resumeRecording(PlatformType platformType) {
		switch (platformType) {
			case WMRTCGME:
				if (GMEEngineHolder.getEngine() != null) {
					GMEEngineHolder.getEngine().GetPTT().ResumeRecording();
				}
		}
	}

	@Override
	public WMRTCErrorCode uploadRecordedFilePlatform(PlatformType platformType, String pFileID, int timeoutS) {
		switch (platformType) {
			case WMRTCGME:
				if (GMEEngineHolder.getEngine() != null) {
					// The file is identified by pFileID alone. The timeoutS argument is not passed
					// to the engine, here or in downloadRecordedFilePlatform.
					GMEEngineHolder.getEngine().GetPTT().UploadRecordedFile(pFileID);
					return WMRTCErrorCode.Success;
				}
				return WMRTCErrorCode.Failed;
		}
		return WMRTCErrorCode.NotConformProtocol;
	}

	@Override
	public WMRTCErrorCode downloadRecordedFilePlatform(PlatformType platformType, String pFileID, String pFilePath, int timeoutS) {
		switch (platformType) {
			case WMRTCGME:
				if (GMEEngineHolder.getEngine() != null) {
					GMEEngineHolder.getEngine().GetPTT().DownloadRecordedFile(pFileID, pFilePath);
					return WMRTCErrorCode.Success;
				}
				return WMRTCErrorCode.Failed;
		}
		return WMRTCErrorCode.NotConformProtocol;
	}

	@Override
	public WMRTCErrorCode playRecordedFilePlatform(PlatformType platformType, String pFileID) {
		switch (platformType) {
			case WMRTCGME:
				if (GMEEngineHolder.getEngine() != null) {
					GMEEngineHolder.getEngine().GetPTT().PlayRecordedFile(pFileID);
					return WMRTCErrorCode.Success;
				}
				return WMRTCErrorCode.Failed;
		}
		return WMRTCErrorCode.NotConformProtocol;
	}

	@Override
	public WMRTCErrorCode stopPlayFilePlatform(PlatformType platformType) {
		switch (platformType) {
			case WMRTCGME:
				if (GMEEngineHolder.getEngine() != null) {
					GMEEngineHolder.getEngine().GetPTT().StopPlayFile();
					return WMRTCErrorCode.Success;
				}
				return WMRTCErrorCode.Failed;
		}
		return WMRTCErrorCode.NotConformProtocol;
	}

	@Override
	public WMRTCErrorCode speechToTextPlatform(PlatformType platformType, String pFileID, LanguageType language, LanguageType sourceLanguage, int timeoutS) {
		switch (platformType) {
			case WMRTCGME:
				if (GMEEngineHolder.getEngine() != null) {
					GMEEngineHolder.getEngine().GetPTT().SpeechToText(pFileID, language.getName(), sourceLanguage.getName());
					return WMRTCErrorCode.Success;
				}
				return WMRTCErrorCode.Failed;
		}
		return WMRTCErrorCode.NotConformProtocol;
	}

	@Override
	public WMRTCErrorCode getFileParamPlatform(PlatformType platformType, String pFileID, int timeoutS, IFileLength completion) {
		switch (platformType) {
			case WMRTCGME:
				if (GMEEngineHolder.getEngine() != null) {
					// Size and duration are read synchronously, one after the other, and delivered
					// together. A null completion skips delivery, but the method still returns
					// Success.
					int length = GMEEngineHolder.getEngine().GetPTT().GetFileSize(pFileID);
					float time = GMEEngineHolder.getEngine().GetPTT().GetVoiceFileDuration(pFileID);
					if (completion != null) {
						completion.onComplete(length, time);
					}
					return WMRTCErrorCode.Success;
				}
				return WMRTCErrorCode.Failed;
		}
		return WMRTCErrorCode.NotConformProtocol;
	}

	@Override
	public PTT getPTT() {
		// Ignores the platform entirely and always returns the shared PTTImpl instance.
		return PTTImpl.getInstance();
	}

	@Override
	public int setupEnableMic(PlatformType platformType, boolean enable) {
		switch (platformType) {
			case WMRTCGME:
				if (GMEEngineHolder.getEngine() != null) {
					// Passes the engine's integer result straight through; -1 is produced here
					// only for an unsupported platform or a missing engine.
					return GMEEngineHolder.getEngine().GetAudioCtrl().EnableMic(enable);
				}
		}
		return -1;
	}

	@Override
	public WMRTCAudioMicPermission checkMicPermissionWithPlatform(PlatformType platformType) {
		// The starting value is also the answer for a non-GME platform, a missing engine, or an
		// engine value not listed below. In all of these cases PermissionDenied is reported rather
		// than PermissionError.
		WMRTCAudioMicPermission permission = WMRTCAudioMicPermission.PermissionDenied;
		switch (platformType) {
			case WMRTCGME:
				if (GMEEngineHolder.getEngine() != null) {
					ITMGContext.ITMG_RECORD_PERMISSION recordPermission = GMEEngineHolder.getEngine().CheckMicPermission();
					switch (recordPermission) {
						case ITMG_PERMISSION_GRANTED:
							permission = WMRTCAudioMicPermission.PermissionGranted;
							break;
						case ITMG_PERMISSION_Denied:
							permission = WMRTCAudioMicPermission.PermissionDenied;
							break;
						case ITMG_PERMISSION_NotDetermined:
							permission = WMRTCAudioMicPermission.PermissionNotDetermined;
							break;
						case ITMG_PERMISSION_ERROR:
							permission = WMRTCAudioMicPermission.PermissionError;
							break;
						default:
							break;
					}
				}
		}
		return permission;
	}

	@Override
	public int getEnableSpeakerWithPlatform(PlatformType platformType) {
		switch (platformType) {
			case WMRTCGME:
				if (GMEEngineHolder.getEngine() != null) {
					// Falls back to 0 rather than -1, unlike the volume getters, so a caller
					// cannot tell a missing engine from a speaker state of 0.
					return GMEEngineHolder.getEngine().GetAudioCtrl().GetSpeakerState();
				}
		}
		return 0;
	}

	@Override
	public int getMicVolume(PlatformType platformType) {
		switch (platformType) {
			case WMRTCGME:
				if (GMEEngineHolder.getEngine() != null) {
					return GMEEngineHolder.getEngine().GetAudioCtrl().GetMicVolume();
				}
		}
		return -1;
	}

	@Override
	public int setMicVolume(PlatformType platformType, int vol) {
		switch (platformType) {
			case WMRTCGME:
				if (GMEEngineHolder.getEngine() != null) {
					return GMEEngineHolder.getEngine().GetAudioCtrl().SetMicVolume(vol);
				}
		}
		return -1;
	}

	@Override
	public int getSpeakerVolume(PlatformType platformType) {
		switch (platformType) {
			case WMRTCGME:
				if (GMEEngineHolder.getEngine() != null) {
					return GMEEngineHolder.getEngine().GetAudioCtrl().GetSpeakerVolume();
				}
		}
		return -1;
	}

	@Override
	public int setSpeakerVolume(PlatformType platformType, int vol) {
		switch (platformType) {
			case WMRTCGME:
				if (GMEEngineHolder.getEngine() != null) {
					return GMEEngineHolder.getEngine().GetAudioCtrl().SetSpeakerVolume(vol);
				}
		}
		return -1;
	}

	@Override
	public int setupEnableSpeaker(PlatformType platformType, boolean enable) {
		switch (platformType) {
			case WMRTCGME:
				if (GMEEngineHolder.getEngine() != null) {
					return GMEEngineHolder.getEngine().GetAudioCtrl().EnableSpeaker(enable);
				}
		}
		return -1;
	}

	@Override
	public boolean getEnableMicWithPlatform(PlatformType platformType) {
		switch (platformType) {
			case WMRTCGME:
				if (GMEEngineHolder.getEngine() != null) {
					// Only a mic state of exactly 1 counts as enabled. A state of 0, or any other
					// value such as 2, maps to false, as does a missing engine.
					return GMEEngineHolder.getEngine().GetAudioCtrl().GetMicState() == 1;
				}
		}
		return false;
	}

	@Override
	public int getRecvStreamLevel(PlatformType platformType, String userId) {
		// Compares with == instead of switching, so a null platform simply returns -1 instead of
		// throwing.
		if (platformType == PlatformType.WMRTCGME && GMEEngineHolder.getEngine() != null) {
			return GMEEngineHolder.getEngine().GetAudioCtrl().GetRecvStreamLevel(userId);
		}
		return -1;
	}

	@Override
	public int getSendStreamLevel(PlatformType platformType) {
		if (platformType == PlatformType.WMRTCGME && GMEEngineHolder.getEngine() != null) {
			return GMEEngineHolder.getEngine().GetAudioCtrl().GetSendStreamLevel();
		}
		return -1;
	}

	@Override
	public int getMicLevel(PlatformType platformType) {
		if (platformType == PlatformType.WMRTCGME && GMEEngineHolder.getEngine() != null) {
			return GMEEngineHolder.getEngine().GetPTT().GetMicLevel();
		}
		return -1;
	}

	@Override
	public int enableMic(PlatformType platformType, boolean enabled, String openId) {
		switch (platformType) {
			case WMRTCGME:
				if (GMEEngineHolder.getEngine() != null) {
					// Goes through the room manager with a target openId, unlike setupEnableMic,
					// which acts on the local device through the audio-control object.
					return GMEEngineHolder.getEngine().GetRoomManager().EnableMic(enabled, openId);
				}
		}
		return -1;
	}

	@Override
	public int addAudioBlackList(PlatformType platformType, String openId) {
		switch (platformType) {
			case WMRTCGME:
				if (GMEEngineHolder.getEngine() != null) {
					// The blacklist methods return the engine's integer result unchanged; -1 is
					// produced locally only for an unsupported platform or a missing engine.
					return GMEEngineHolder.getEngine().GetAudioCtrl().AddAudioBlackList(openId);
				}
		}
		return -1;
	}

	@Override
	public int removeAudioBlackList(PlatformType platformType, String openId) {
		switch (platformType) {
			case WMRTCGME:
				if (GMEEngineHolder.getEngine() != null) {
					return GMEEngineHolder.getEngine().GetAudioCtrl().RemoveAudioBlackList(openId);
				}
		}
		return -1;
	}

	@Override
	public int enableAudioPlayDevice(PlatformType platformType, boolean enable) {
		if (platformType == PlatformType.WMRTCGME && GMEEngineHolder.getEngine() != null) {
			return GMEEngineHolder.getEngine().GetAudioCtrl().EnableAudioPlayDevice(enable);
		}
		return -1;
	}

	@Override
	public int enableAudioRecv(PlatformType platformType, boolean enable) {
		if (platformType == PlatformType.WMRTCGME && GMEEngineHolder.getEngine() != null) {
			return GMEEngineHolder.getEngine().GetAudioCtrl().EnableAudioRecv(enable);
		}
		return -1;
	}

	@Override
	public int getVoiceFileDuration(PlatformType platformType, String pFileID) {
		if (platformType == PlatformType.WMRTCGME && GMEEngineHolder.getEngine() != null) {
			// Uses the same engine duration call as getFileParamPlatform, but returns it directly
			// as this method's int result, with -1 when it cannot be reached.
			return GMEEngineHolder.getEngine().GetPTT().GetVoiceFileDuration(pFileID);
		}
		return -1;
	}

	@Override
	public int forbidUserOperation(PlatformType platformType, boolean enabled, String openId) {
		switch (platformType) {
			case WMRTCGME:
				if (GMEEngineHolder.getEngine() != null) {
					return GMEEngineHolder.getEngine().GetRoomManager().ForbidUserOperation(enabled, openId);
				}
		}
		return -1;
	}

	private WMRTCErrorCode initGme(Context context, GMEInitConfig config) {
		// The logger's debug flag follows the config being initialised, so a later init with a
		// different flag switches logging for the whole SDK.
		Logger.setDebug(config.isDebugMode());

		initInfo.put(PlatformType.WMRTCGME, config);
		// The context and engine are stored before any engine call, so that the delegate, advanced
		// parameter and region are all applied to the held engine ahead of Init.
		GMEEngineHolder.setContext(context);
		GMEEngineHolder.setEngine(ITMGContext.GetInstance(context));
		ITMGContext.GetInstance(context).SetTMGDelegate((ITMGContext.ITMGDelegate) config.getiInitCallback());
		GMEEngineHolder.getEngine().SetAdvanceParams("StringOpenID", "1");
		// A channel type of 0 leaves the engine's region as it is. Any non-zero value, for example
		// 1, sets the region before Init runs.
		if (config.getChannelType() != 0) {
			GMEEngineHolder.getEngine().SetRegion("SG_GLOBAL");
		}
		int iRet = GMEEngineHolder.getEngine().Init(config.getAppId(), config.getAppOpenId());

		// Only a zero result saves the credentials and marks the SDK initialised. The null-buffer
		// fallbacks in the room and PTT methods depend on those credentials being saved.
		if (iRet == 0) {
			AuthBufferManager.getInstance().saveAuth(config.getAppId(), config.getAppKey(), config.getAppOpenId());
			SdkStateManager.markInitialized();

			return WMRTCErrorCode.Success;
		} else if (iRet == 1003) {
			// error 1003 is accepted as a successful init as well
			return WMRTCErrorCode.Success;
		}
		Logger.e(TAG, "初始化失败！！！ errorCode:" + iRet);
		// Non-zero results other than 1003 are logged and returned as Failed carrying the engine's
		// code. For example, 7015 comes back as Failed with error code 7015.
		return WMRTCErrorCode.Failed.setErrorCode(iRet);
	}

	private WMRTCErrorCode checkParams(PlatformType platformType, IInitConfig config) {
		// Platforms other than WMRTCGME fall out of the switch as Success. Their rejection is left
		// to the callers' own switches, which return NotConformProtocol.
		switch (platformType) {
			case WMRTCGME:
				if (config instanceof GMEInitConfig) {
					GMEInitConfig cb = (GMEInitConfig) config;
					// Checks run in order: config type, then delegate type, then the three string
					// fields. A GMEInitConfig with a valid delegate but an empty appId gives
					// ParamInvalid, while a missing delegate stops earlier with
					// NotConformProtocol.
					if (!(cb.getiInitCallback() instanceof ITMGContext.ITMGDelegate)) {
						Logger.e(TAG, "回调类型不匹配！");
						return WMRTCErrorCode.NotConformProtocol;
					}

					// TextUtils.isEmpty treats both null and "" as empty, so a missing appId,
					// openId or appKey is rejected the same way as a blank one.
					if (TextUtils.isEmpty(cb.getAppId())
							|| TextUtils.isEmpty(cb.getAppOpenId())
							|| TextUtils.isEmpty(cb.getAppKey())
							|| cb.getiInitCallback() == null) {
						Logger.e(TAG, String.format("appId=%s, openId=%s, appKey=%s, voiceSDKListener=%s", cb.getAppId(), cb.getAppOpenId(), TextUtils.isEmpty(cb.getAppKey()) ? cb.getAppKey() : "***", cb.getiInitCallback()));
						return WMRTCErrorCode.ParamInvalid;
					}
				} else {
					Logger.e(TAG, "初始化 config 类型不匹配！");
					return WMRTCErrorCode.ParamTypeError;
				}
		}
		return WMRTCErrorCode.Success;
	}
}
