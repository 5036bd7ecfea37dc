/*
 * Runs one permission request through PermissionUtil from a frameless, translucent fragment that
 * shows no view of its own. newInstance packs the request code, hints and permission map into
 * arguments, and onCreate rebuilds them. onResume starts the request once, and the result callback
 * hands the granted, refused and always-denied lists to the listener, then dismisses the fragment.
 */
package com.wellevia.activity.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellevia.activity.utils.Logger;
import com.wellevia.permission.newapi.PermissionUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 权限相关的对话类。
 */
public class PermissionDialogFragment extends DialogFragment {

    private PermissionResultListener listener;
    private LinkedHashMap<String, String> keyValues;
    private String[] hints;
    private int requestCode;
    /**
     * Keeps later resumes from starting the request again.
     */
    private boolean permissionRequested = false;

    /**
     * 创建权限对话类的实例。
     *
     * @param requestCode 请求码。
     * @param hints       提示。
     * @param keyValues   权限键值映射。
     * @return 返回权限弹框类的实例。
     */
    public static PermissionDialogFragment newInstance(int requestCode, String[] hints, Map<String, String> keyValues) {
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", requestCode);
        bundle.putStringArray("hints", hints);
        // Keys and values go in as two parallel arrays taken from the same map, so index i pairs
        // up, and a LinkedHashMap keeps its insertion order.
        bundle.putStringArray("keys", keyValues.keySet().toArray(new String[]{}));
        bundle.putStringArray("values", keyValues.values().toArray(new String[]{}));

        PermissionDialogFragment fragment = new PermissionDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 请求权限。
     */
    private void requestPermissions() {
        PermissionUtil.requestPermission(getActivity(), true, hints, keyValues, new PermissionUtil.PermissionCallback() {
            @Override
            public void onPermissionResult(List<String> granted, List<String> refused, List<String> alwaysDenied) {
                // The listener is null after onDetach, so a result that arrives later is dropped;
                // any exception from dismiss, such as after state was saved, is logged instead of
                // thrown.
                if (listener != null) {
                    listener.onPermissionResult(granted, refused, alwaysDenied);
                }
                try {
                    dismiss();
                } catch (Exception e) {
                    Logger.e(e.toString());
                }
            }
        });
    }

    public void show(FragmentManager manager) {
        super.show(manager, "permissionDialog");
    }

    /**
     * 设置权限监听器。
     */
    public void setPermissionListener(PermissionResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style must be set before super.onCreate, because the dialog is created from it
        // afterwards.
        int style = DialogFragment.STYLE_NO_FRAME;
        int theme = android.R.style.Theme_Translucent;
        setStyle(style, theme);
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            requestCode = bundle.getInt("requestCode");
            hints = bundle.getStringArray("hints");
            Logger.d("requestCode = " + requestCode);
            Logger.d("hints = " + hints.toString());

            String[] keys = bundle.getStringArray("keys");
            String[] values = bundle.getStringArray("values");

            // Pairs are rebuilt in array order, and if either array is missing keyValues stays
            // null when it is passed to PermissionUtil.
            if (keys != null && values != null) {
                keyValues = new LinkedHashMap<>();
                for (int i=0; i<keys.length; i++) {
                    Logger.d("key = " + keys[i] + ", value = " + values[i]);
                    keyValues.put(keys[i], values[i]);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the default, which gives this dialog no content view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (listener != null) {
            listener = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!permissionRequested) {
            requestPermissions();
            permissionRequested = true;
        }
    }

    public interface PermissionResultListener {
        /**
         * 当权限申请结束时调用。
         */
        void onPermissionResult(List<String> granted, List<String> refused, List<String> alwaysDenied);
    }
}
