/*
 * Keeps a per-activity queue of pending requests under a random key. PermissionUtil adds beans and
 * calls processNext when the state is not already requesting. processNext drops beans whose
 * activity is gone, answers beans whose permissions are all held, and otherwise launches
 * PermissionSupportActivity with the key; that activity then polls the bean. When the queue
 * drains, requesting clears and the state is removed from PermissionUtil.states.
 */
package com.wellevia.permission.newapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

public final class PermissionState {
    /**
     * Intent extra that carries the state key, so PermissionSupportActivity can find this state in
     * PermissionUtil.states.
     */
    public static final String KEY_FOR_ACTIVITY_FROM = "key_for_activity_from";

    private boolean requesting = false;
    private Queue<PermissionBean> queue = new LinkedList<>();
    /**
     * Set true by the handler before it closes the activity; onDestroy reads it to tell a normal
     * finish from a back-out, then resets it.
     */
    private boolean finished = false;
    private String key;
    private Activity activity;

    public PermissionState(String key, Activity activity){
        this.key = key;
        this.activity = activity;
    }

    /**
     * If every permission is already held, the callback gets all keys as granted with empty retry
     * and denied lists, and the bean is removed here. Otherwise the bean stays at the head of the
     * queue for PermissionSupportActivity.onCreate to poll.
     */
    private void dispatchRequest(final PermissionBean bean) {
        boolean granted = true;
        for (String permission : bean.getPerms().keySet()) {
            if (bean.getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }

        if (granted) {
            try {
                bean.getCallback().onPermissionResult(new ArrayList<String>(bean.getPerms().keySet()), new ArrayList<String>(), new ArrayList<String>());
            } finally {
                // poll removes the bean that processNext peeked; it runs in finally so the queue
                // advances even if the callback throws.
                queue.poll();
                processNext();
                Log.d(PermissionUtil.TAG, "requestPermission: has permissions, callback directly, don't need to start another activity");
            }
        } else {
            Intent intent = new Intent(bean.getActivity(), PermissionSupportActivity.class);
            intent.putExtra(KEY_FOR_ACTIVITY_FROM, getKey());
            bean.getActivity().startActivity(intent);
            bean.getActivity().overridePendingTransition(0, 0);
        }
    }


    public Activity getActivity() {
        return activity;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getKey() {
        return key;
    }

    public void setRequesting(boolean requesting) {
        this.requesting = requesting;
    }

    public Queue<PermissionBean> getQueue() {
        return queue;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isRequesting() {
        return requesting;
    }

    /**
     * Recurses past beans whose activity is null or finishing, without calling their callbacks. An
     * empty queue clears requesting and removes this state, so a later request creates a fresh
     * state.
     */
    public void processNext() {

        if (!queue.isEmpty()) {
            PermissionBean bean = queue.peek();
            if(bean.getActivity() == null || bean.getActivity().isFinishing()){
                Log.d(PermissionUtil.TAG, "stateQueue: request permissions activity is finishing, so don't callback");
                queue.poll();
                processNext();
                return;
            }
            dispatchRequest(bean);
        } else {
            requesting = false;
            PermissionUtil.removeState(getKey());
        }
    }
}
