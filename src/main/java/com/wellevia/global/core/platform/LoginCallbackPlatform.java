/*
 * Finishes a login after the server has answered. A chain of checks decides whether the user must
 * first see an age agreement, a platform-migration agreement, a user-migration agreement, an
 * account-recovery screen, a set-password dialog or a guest bind hint, before the login is saved.
 * Agreement and recovery screens are shown by switching fragments when a fragment is given, or by
 * starting ActivityLogin when it is null. saveLoginData stores the session and calls
 * logoutUserScheduled for the latest previously stored account. finishLogin then persists the
 * account, records analytics, notifies the login callback and records server events not yet logged
 * on this device.
 */
package com.wellevia.global.core.platform;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellevia.global.base.ui.BaseFragment;
import com.wellevia.global.base.update.config.GlobalConfigManager;
import com.wellevia.global.base.utils.JsonUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.base.utils.TimeUtil;
import com.wellevia.global.bridge.commom.Constant;
import com.wellevia.global.core.bean.EventLogGetBean;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.db.AccountDbManager;
import com.wellevia.global.core.db.AccountInfo;
import com.wellevia.global.core.manager.ConfigCache;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.net.observer.base.BaseObserver;
import com.wellevia.global.core.ui.ActivityLogin;
import com.wellevia.global.core.ui.FragmentAccountRecovery;
import com.wellevia.global.core.ui.FragmentAgreementMigration;
import com.wellevia.global.core.ui.FragmentAgreementRegister;
import com.wellevia.global.core.ui.FragmentBindHint;
import com.wellevia.global.core.ui.FragmentLogin;
import com.wellevia.global.core.ui.FragmentLoginToken;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.core.utils.DialogHelper;
import com.wellevia.global.core.utils.FileCacheUtil.Callback;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class LoginCallbackPlatform {

    /**
     * First step of the chain: the age agreement takes precedence over every other check, and its
     * screen receives the whole LoginBean under "agreement_login_data".
     */
    public static void handleAgeAgreement(Activity activity, BaseFragment fragment, LoginBean t, int loginType) {
        if (t.getUserPrivacyMap() != null && t.getUserPrivacyMap().getAgeAgreement() != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("agreement_login_data", t);
            if (fragment != null) {
                fragment.switchFragment(FragmentAgreementRegister.class, bundle, 1);
            } else {
                activity.startActivity(ActivityLogin.getIntent(activity, FragmentAgreementRegister.class, bundle));
            }
        } else {
            handlePlatformMigration(activity, fragment, t, loginType);
        }
    }

    public static void handleMigrationAgreement(Activity activity, BaseFragment fragment, LoginBean t, int loginType) {
        // A user-migration agreement is shown only when its content text is non-empty, with type
        // "3"; otherwise the login result itself is handled.
        if (t.getUserPrivacyMap() != null && t.getUserPrivacyMap().getUserMigration() != null && !TextUtils.isEmpty(t.getUserPrivacyMap().getUserMigration().getContent())) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("migration_agreement_login_data", t);
            bundle.putString("migration_agreement_type", "3");
            if (fragment != null) {
                fragment.switchFragment(FragmentAgreementMigration.class, bundle, 1);
            } else {
                activity.startActivity(ActivityLogin.getIntent(activity, FragmentAgreementMigration.class, bundle));
            }
        } else {
            handleLoginResult(activity, fragment, t, loginType);
        }
    }

    /**
     * The bean is stored in the session first; for login type 13 every stored account is deleted
     * before the latest stored account is queried.
     */
    public static void saveLoginData(Context context, final LoginBean loginBean) {
        SdkSessionManager.getInstance().saveLoginBean(loginBean);
        if (loginBean.getLoginType() == 13) {
            AccountDbManager.getInstance().deleteAll();
        }

        AccountDbManager.getInstance().queryLatestAccount(new Observer<AccountInfo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(AccountInfo accountInfo) {
                // A non-zero id triggers deleteToken for that earlier account.
                if (accountInfo.getId() != 0) {
                    deleteToken(context.getApplicationContext(), accountInfo);
                }
            }

            // finishLogin runs on either completion or error, so a failing query does not block
            // the login; when the query emits, finishLogin runs after onNext.
            @Override
            public void onError(Throwable e) {
                finishLogin(context, loginBean);
            }

            @Override
            public void onComplete() {
                finishLogin(context, loginBean);
            }
        });
    }

    public static void handlePlatformMigration(Activity activity, BaseFragment fragment, LoginBean t, int loginType) {
        // Platform migration is checked before user migration and uses type "4"; both open
        // FragmentAgreementMigration with the same bundle keys.
        if (t.getUserPrivacyMap() != null && t.getUserPrivacyMap().getPlatformMigration() != null && !TextUtils.isEmpty(t.getUserPrivacyMap().getPlatformMigration().getContent())) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("migration_agreement_login_data", t);
            bundle.putString("migration_agreement_type", "4");
            if (fragment != null) {
                fragment.switchFragment(FragmentAgreementMigration.class, bundle, 1);
            } else {
                activity.startActivity(ActivityLogin.getIntent(activity, FragmentAgreementMigration.class, bundle));
            }
        } else {
            handleMigrationAgreement(activity, fragment, t, loginType);
        }
    }

    public static void handleLoginResult(Activity activity, BaseFragment fragment, LoginBean t, int loginType) {
        // A clientDeleted value of 1 diverts to account recovery before any password or bind
        // check, and sets "recovery_account_from_ui", which openAccountRecovery does not set.
        if (t.getClientDeleted() == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("recovery_account_hint_text", t.getRecoverExpireMessage());
            bundle.putString("recovery_account_uid", t.getUid());
            bundle.putString("recovery_account_token", t.getToken());
            bundle.putBoolean("recovery_account_from_ui", true);
            if (fragment != null) {
                fragment.switchFragment(FragmentAccountRecovery.class, bundle, 1);
            } else {
                activity.startActivity(ActivityLogin.getIntent(activity, FragmentAccountRecovery.class, bundle));
            }
        } else if (loginType == Constant.PHONE || loginType == Constant.EMAIL) {
            // Phone and email logins that need a password show the dialog first; saving, and
            // finishing the activity when a fragment was given, wait for its click.
            if (t.getNeedSetPassword() == 1) {
                DialogHelper.showSetPasswordDialog(activity, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveLoginData(activity, t);
                        if (fragment != null && activity != null) {
                            activity.finish();
                        }
                    }
                });
            } else {
                // The bind hint is shown only for guest beans older than
                // getGuestBindPromptSeconds, and only when getRetryCount returns 2, or returns 1
                // while the "preference_param_show_bind_hint" preference is true (default true).
                // Example: created at 1000, now 5000, threshold 3600 gives 4000 > 3600, so a value
                // of 2 opens the hint.
                int bindHintType = SdkSessionManager.getInstance().getRetryCount();
                if (t.getLoginType() == Constant.GUEST && (TimeUtil.currentTimeSeconds() - t.getCreateTime() > SdkSessionManager.getInstance().getGuestBindPromptSeconds()) &&
                        (bindHintType == 2 ||
                                (bindHintType == 1 && PreferenceUtil.getBoolean(activity, "preference_param_show_bind_hint", true)))) {
                    // In the bind-hint path the login is stored in the session and database, but
                    // saveLoginData is not called, so finishLogin, the login callback and event
                    // sync do not run here.
                    SdkSessionManager.getInstance().saveLoginBean(t);
                    AccountDbManager.getInstance().updateLogin(t);
                    SdkSessionManager.getInstance().setAutoLoginEnabled(false);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("bind_hint_loginbean", t);
                    bundle.putInt("bind_hint_type", bindHintType);
                    activity.startActivity(ActivityLogin.getIntent(activity, FragmentBindHint.class, bundle));
                    if (fragment != null) {
                        activity.finish();
                    }
                } else {
                    // The activity is finished only when a fragment was given; it is still passed
                    // to saveLoginData, where finishLogin casts the context to Activity.
                    if (fragment != null && activity != null) {
                        activity.finish();
                    }
                    saveLoginData(activity, t);
                }
            }
        } else {
            // Every other login type uses the same guest bind-hint test and save path as the phone
            // and email branch, without the password dialog.
            int bindHintType = SdkSessionManager.getInstance().getRetryCount();
            if (t.getLoginType() == Constant.GUEST && (TimeUtil.currentTimeSeconds() - t.getCreateTime() > SdkSessionManager.getInstance().getGuestBindPromptSeconds()) &&
                    (bindHintType == 2 ||
                            (bindHintType == 1 && PreferenceUtil.getBoolean(activity, "preference_param_show_bind_hint", true)))) {
                SdkSessionManager.getInstance().saveLoginBean(t);
                AccountDbManager.getInstance().updateLogin(t);
                SdkSessionManager.getInstance().setAutoLoginEnabled(false);
                Bundle bundle = new Bundle();
                bundle.putParcelable("bind_hint_loginbean", t);
                bundle.putInt("bind_hint_type", bindHintType);
                activity.startActivity(ActivityLogin.getIntent(activity, FragmentBindHint.class, bundle));
                if (fragment != null) {
                    activity.finish();
                }
            } else {
                if (fragment != null && activity != null) {
                    activity.finish();
                }
                saveLoginData(activity, t);
            }
        }
    }

    /**
     * The token-login screen is switched in within the given fragment, or started as a new
     * ActivityLogin when it is null.
     */
    private static void showLoginToken(Context context, BaseFragment fragment) {
        if (fragment != null) {
            fragment.switchFragment(FragmentLoginToken.class, null, 1);
        } else {
            context.startActivity(ActivityLogin.getIntent(context, FragmentLoginToken.class, null));
        }
    }

    /**
     * Opens recovery with the same keys as handleLoginResult but without
     * "recovery_account_from_ui", and always through a new activity.
     */
    public static void openAccountRecovery(Context context, LoginBean loginBean) {
        Bundle bundle = new Bundle();
        bundle.putString("recovery_account_hint_text", loginBean.getRecoverExpireMessage());
        bundle.putString("recovery_account_uid", loginBean.getUid());
        bundle.putString("recovery_account_token", loginBean.getToken());
        context.startActivity(ActivityLogin.getIntent(context, FragmentAccountRecovery.class, bundle));
    }

    public static void logoutAndResetGuest(Context context, LoginBean loginBean) {
        // The given login becomes the only stored account; registration and new-login events are
        // recorded unconditionally, then the logout callback, if any, receives "new_guest".
        AccountDbManager.getInstance().deleteAll();
        AccountDbManager.getInstance().saveLogin(loginBean);
        SdkSessionManager.getInstance().setAutoLoginEnabled(false);
        SdkSessionManager.getInstance().clearLoginState();
        RecordProvider.getSdkRecorder().trackRegistration(loginBean.getUid(), ConvertUtil.getLoginTypeName(loginBean.getLoginType()));
        RecordProvider.getSdkRecordWriter().recordNewLogin(loginBean.getUid());
        RecordProvider.getSdkRecorder().trackNewLogin(loginBean.getUid(), ConvertUtil.getLoginTypeName(loginBean.getLoginType()));
        if(SdkSessionManager.getInstance().getLogoutCallback() != null){
            SdkSessionManager.getInstance().getLogoutCallback().onLogoutSuccess("new_guest");
        }
    }

    /**
     * Success and failure are only logged and do not affect the login that triggered this call.
     */
    private static void deleteToken(Context context, AccountInfo accountInfo) {
        UserApi.logoutUserScheduled(context, accountInfo.getToken(), accountInfo.getUid(),
                new BaseObserver<Object>(context) {
                    @Override
                    protected void onError(int code, String errorMsg) {
                        Logger2.error("---LoginAssistPlatform---tokenDeleteNoLoading error: code:" + code + "errorMsg:" + errorMsg);
                    }

                    @Override
                    protected void onSuccess(Object t) {
                        Logger2.debug("---LoginAssistPlatform---tokenDeleteNoLoading onSuccess" );
                    }

                    @Override
                    protected String setTag() {
                        return context.toString();
                    }
                }
        );
    }

    private static void finishLogin(Context context, LoginBean loginBean) {
        // The context must be an Activity because of the PayAssistPlatform cast below.
        // Registration and new-login events are recorded only when getIsNewCreate returns 1; the
        // login event is recorded for every login.
        AccountDbManager.getInstance().saveLogin(loginBean);
        SdkSessionManager.getInstance().setAutoLoginEnabled(false);
        if (loginBean.getIsNewCreate() == 1) {
            RecordProvider.getSdkRecorder().trackRegistration(loginBean.getUid(), ConvertUtil.getLoginTypeName(loginBean.getLoginType()));
            RecordProvider.getSdkRecordWriter().recordNewLogin(loginBean.getUid());
            RecordProvider.getSdkRecorder().trackNewLogin(loginBean.getUid(), ConvertUtil.getLoginTypeName(loginBean.getLoginType()));
        }
        RecordProvider.getSdkRecorder().trackLogin(loginBean.getUid(), ConvertUtil.getLoginTypeName(loginBean.getLoginType()));
        RecordProvider.getSdkRecordWriter().recordLoginSdk(loginBean.getUid());
        PayAssistPlatform.setAccountId((Activity) context, loginBean.getUid());
        // The login callback receives uid, token and pending inherit code; event sync then starts
        // with the application context.
        if(SdkSessionManager.getInstance().getLoginCallback() != null) {
            SdkSessionManager.getInstance().getLoginCallback().onLoginSuccess(loginBean.getUid(), loginBean.getToken(), SdkSessionManager.getInstance().getPendingInheritCode());
        }
        fetchLoggedEvents(context.getApplicationContext(), loginBean.getUid(), loginBean.getToken());
    }

    /**
     * Picks the first screen from the stored accounts: no account or a query error opens manual
     * login, and any stored account opens the token-login screen.
     */
    public static void loginFromDb(Context context, BaseFragment fragment) {
        String appId = GlobalConfigManager.getInstance().getAppId();
        AccountDbManager.getInstance().queryAccounts(appId, new Observer<List<AccountInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<AccountInfo> accountInfos) {
                if (accountInfos.isEmpty()) {
                    showLogin(context, fragment);
                } else {
                    showLoginToken(context, fragment);
                }
            }

            @Override
            public void onError(Throwable e) {
                showLogin(context, fragment);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private static void showLogin(Context context, BaseFragment fragment) {
        if (fragment != null) {
            fragment.switchFragment(FragmentLogin.class, null, 1);
        } else {
            context.startActivity(ActivityLogin.getIntent(context, FragmentLogin.class, null));
        }
    }

    private static void syncEventLogs(Context context, String uid, String token, List<String> loggedEvents) {
        // Sends the already logged event names as JSON, or "[]" when there are none, and the reply
        // lists the events still unlogged for this user.
        UserApi.reportEventLog(context, uid, token, loggedEvents == null ? "[]" : JsonUtil.objectToJson(loggedEvents), new BaseObserver<EventLogGetBean>(context) {

            @Override
            protected void onError(int code, String errorMsg) {
                Logger2.error("---GameObserver---onError " + code + " : " + errorMsg);
            }

            @Override
            protected String setTag() {
                return context.toString();
            }

            @Override
            protected void onSuccess(EventLogGetBean t) {
                if (t != null) {
                    Logger2.debug("---GameObserver---onSuccess : " + t);
                    final List<EventLogGetBean.UnLoggedEvent> unLoggedEvents = t.getEventsUnLogged();
                    // Each unlogged event with a non-empty name is recorded to both recorders and
                    // appended to the known list, which is then saved to the cache. Example:
                    // cached ["a"] and reply ["b", ""] record only "b" and save ["a", "b"]. With
                    // no unlogged events the cache is left unchanged.
                    if (unLoggedEvents != null && unLoggedEvents.size() > 0) {
                        final List<String> newLoggedEvents = new ArrayList<>();
                        if (loggedEvents != null && !loggedEvents.isEmpty()) {
                            newLoggedEvents.addAll(loggedEvents);
                        }
                        for (EventLogGetBean.UnLoggedEvent unLoggedEvent : unLoggedEvents) {
                            if (unLoggedEvent != null && !TextUtils.isEmpty(unLoggedEvent.getEventName())) {
                                RecordProvider.getSdkRecordWriter().recordEventWithParams(unLoggedEvent.getEventName(), unLoggedEvent.getEventValue());
                                RecordProvider.getSdkRecorder().trackEvent(unLoggedEvent.getEventName(), unLoggedEvent.getEventValueForRecord());
                                newLoggedEvents.add(unLoggedEvent.getEventName());
                            }
                        }
                        updateLoggedEvents(context, newLoggedEvents);
                    }
                }
            }
        });
    }

    private static void updateLoggedEvents(Context context, List<String> loggedEvents) {
        Logger2.debug("---LoginCallbackPlatform---updateLoggedEvents loggedEvents " + loggedEvents);
        ConfigCache.getInstance().saveLoggedEvents(context, loggedEvents);
    }

    private static void fetchLoggedEvents(final Context context, final String uid, final String token) {
        // An empty cache and a load failure both pass null, which syncEventLogs sends as "[]".
        ConfigCache.getInstance().loadLoggedEvents(context, new Callback<List<String>>() {
            @Override
            public void onSuccess(List<String> loggedJson) {
                Logger2.debug("---LoginCallbackPlatform---loggedJson = " + loggedJson);
                if (loggedJson == null || loggedJson.isEmpty()) {
                    syncEventLogs(context, uid, token, null);
                } else {
                    syncEventLogs(context, uid, token, loggedJson);
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                Logger2.debugThrowable("---LoginCallbackPlatform---", throwable);
                syncEventLogs(context, uid, token, null);
            }
        });
    }
}
