/*
 * Carries a permission request in the fragment arguments and runs it the first time the fragment
 * resumes, handing the rebuilt permission-to-tip map and the header texts to PermissionManager.
 * The manager's result goes to the callback set with setPermissionCallback, after which the
 * fragment dismisses itself. Call setPermissionCallback before show so the result has somewhere to
 * go.
 */
package com.wellevia.global.core.web.fragment;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.wellevia.global.core.moudle.permission.PermissionManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An invisible dialog that asks for the permissions a page's action needs (with the tips shown
 * before, on retry and for the settings) and reports which were granted.
 */
public class PermissionDialog extends DialogFragment {

    /**
     * Kept only in memory, not in the arguments; when it is null the result is dropped but the
     * fragment still dismisses itself.
     */
    private PermissionCallback permissionCallback;
    /**
     * Lives as long as this fragment instance; it makes onResume start the request at most once.
     */
    private boolean requested;

    /**
     * A Bundle cannot hold the map, so it is split into two parallel arrays taken in the map's
     * iteration order, so index i pairs again: {CAMERA: "tip"} becomes keys [CAMERA] and values
     * ["tip"].
     */
    public static PermissionDialog newInstance(int style, String[] headerTexts, Map<String, String> permissionTips) {
        Bundle bundle = new Bundle();
        bundle.putInt("style", style);
        bundle.putStringArray("hints", headerTexts);
        bundle.putStringArray("keys", permissionTips.keySet().toArray(new String[0]));
        bundle.putStringArray("values", permissionTips.values().toArray(new String[0]));
        PermissionDialog dialog = new PermissionDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setPermissionCallback(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    public void show(FragmentManager manager) {
        super.show(manager, "permissionDialog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // No frame and a translucent theme make the fragment itself invisible, so only the
        // permission prompts and tips are seen.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asked once: coming back from the system prompt or the settings must not ask again.
        if (requested) {
            return;
        }
        requested = true;
        // onResume runs on every return to the host, so this block runs only behind the requested
        // flag.
        Bundle bundle = getArguments();
        String[] keys = bundle.getStringArray("keys");
        String[] values = bundle.getStringArray("values");
        LinkedHashMap<String, String> permissions = new LinkedHashMap<>();
        // Relies on keys and values having the same length, which newInstance guarantees.
        for (int i = 0; i < keys.length; i++) {
            permissions.put(keys[i], values[i]);
        }
        PermissionManager.enqueueRequest(getActivity(), true, bundle.getStringArray("hints"), permissions,
                new PermissionManager.PermissionResultListener() {
                    @Override
                    public void onPermissionResult(List<String> granted, List<String> denied, List<String> permanentlyDenied) {
                        if (permissionCallback != null) {
                            permissionCallback.onPermissionResult(granted, denied, permanentlyDenied);
                        }
                        // The result can arrive after the host saved its state, where a plain
                        // dismiss would throw IllegalStateException.
                        dismissAllowingStateLoss();
                    }
                });
    }

    public interface PermissionCallback {
        void onPermissionResult(List<String> grantedList, List<String> deniedList, List<String> unSetList);
    }
}
