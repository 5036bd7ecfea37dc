/*
 * Hosts one queued request at a time. onCreate reads the state key from the intent, looks up the
 * state, polls the next bean and starts a PermissionRequestHandler with request code 4114.
 * Permission and settings results are forwarded to that handler. onDestroy covers the case where
 * the activity closes before the handler finishes: it reports every permission as retry and
 * advances the queue. attachBaseContext applies PermissionUtil.locale to the activity's resources.
 */
package com.wellevia.permission.newapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;

public class PermissionSupportActivity extends Activity {
    private PermissionRequestHandler requestHelper;
    private PermissionBean currentBean;

    /**
     * Returns the context unchanged when either argument is null; otherwise returns a
     * configuration context with the given locale, so string resources such as button labels
     * resolve in that language.
     */
    private Context wrapContextWithLocale(Context context, Locale locale) {
        if (locale == null || context == null) {
            return context;
        }
        Resources res     = context.getResources();
        Configuration cfg = res.getConfiguration();  // 当前配置（拿来改）
        res.getDisplayMetrics();

        cfg.setLocale(locale);
        return context.createConfigurationContext(cfg);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        if(PermissionUtil.locale != null){
            newBase = wrapContextWithLocale(newBase,PermissionUtil.locale);
        }

        super.attachBaseContext(newBase);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestHelper != null) {
            requestHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The activity only works when started by PermissionState with a non-empty key; any other
        // launch closes it at once.
        boolean isCorrect = intent != null && !TextUtils.isEmpty(intent.getStringExtra(PermissionState.KEY_FOR_ACTIVITY_FROM));
        Log.e(PermissionUtil.TAG, "onCreate isCorrect : " + isCorrect);
        if (!isCorrect) {
            // 异常情况：intent为空或者状态key为空
            finishWithoutAnimation();
            return;
        }

        String stateKey = intent.getStringExtra(PermissionState.KEY_FOR_ACTIVITY_FROM);
        PermissionState s = PermissionUtil.states.get(stateKey);
        Log.e(PermissionUtil.TAG, "onCreate stateQueue is null : " + (s == null));
        if (s == null) {
            finishWithoutAnimation();
            return;
        }

        // poll removes the bean that PermissionState left at the head of the queue.
        currentBean = s.getQueue().poll();
        if (currentBean == null || currentBean.getTips() == null
                || currentBean.getPerms() == null || currentBean.getCallback() == null
                || currentBean.getState() == null) {
            // 异常情况：State传递的参数对象为空等
            s.setFinished(true);
            finishWithoutAnimation();
            // Clearing requesting lets the next requestPermission call start processing again.
            s.setRequesting(false);
            return;
        }

        requestHelper = new PermissionRequestHandler(this);
        requestHelper.start(4114, currentBean.isShowSetting(), currentBean.getTips(),
                currentBean.getPerms(),  currentBean.getState(), currentBean.getCallback());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Beans that failed the onCreate checks, or have no activity, get no callback here.
        if (currentBean == null || currentBean.getTips() == null || currentBean.getActivity() == null
                || currentBean.getCallback() == null || currentBean.getState() == null) return;

        // Not finished means finishWithCallback never ran, for example after the back key. If the
        // requesting activity is itself finishing, no callback is made; otherwise the callback
        // gets an empty granted list, every permission key as retry and an empty denied list.
        // processNext runs in both cases.
        if (!currentBean.getState().isFinished()) {
            // 用户按了导航栏返回键等退出
            if (currentBean.getActivity().isFinishing()) {
                Log.d(PermissionUtil.TAG, "onDestroy: request permissions activity is finishing, so don't callback");
                currentBean.getState().processNext();
            } else {
                try {
                    currentBean.getCallback().onPermissionResult(new ArrayList<String>(0), new ArrayList<String>(currentBean.getPerms().keySet()), new ArrayList<String>(0));
                } finally {
                    currentBean.getState().processNext();
                }
            }
        } else {
            // Resets the flag so the shared state starts the next bean as not finished.
            currentBean.getState().setFinished(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(this.requestHelper != null){
            requestHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void finishWithoutAnimation(){
        finish();
        overridePendingTransition(0,0);
    }
}
