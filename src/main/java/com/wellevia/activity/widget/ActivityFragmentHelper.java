/*
 * Starts activities for result from a headless HelperFragment added to the given activity under a
 * fixed tag, and hands each result to an ActivityResultListener. startActivityByFragment finds or
 * adds that fragment, stores the listener on it and launches the intent from it; HelperFragment
 * then forwards onActivityResult to the listener. releaseFragment detaches the listener and
 * removes the fragment. The activity's fragment manager holds the fragment, so each activity has
 * at most one listener at a time.
 */
package com.wellevia.activity.widget;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;

import com.wellevia.activity.utils.Logger;

/**
 * use {@link HelperFragment} proxy to start activity.
 */
public class ActivityFragmentHelper {

    private static final String TAG_ACTIVITY_HELPER = "TAG_ACTIVITY_HELPER";

    private ActivityFragmentHelper() {
    }

    /**
     * Holder idiom: INSTANCE is built when SingletonHolder is first loaded, and the JVM runs that
     * class initialisation once.
     */
    public static ActivityFragmentHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * releases fragment from activity.
     *
     * @param fragmentActivity the activity.
     */
    public void releaseFragment(Activity fragmentActivity) {
        if (fragmentActivity == null) {
            return;
        }

        Logger.d("ActivityViewFragmentHelper releaseFragment");

        FragmentManager fragmnetMgr = fragmentActivity.getFragmentManager();
        Fragment fragment = fragmnetMgr.findFragmentByTag(TAG_ACTIVITY_HELPER);
        if (fragment != null) {
            // The listener is cleared before removal, so a result that arrives afterwards no
            // longer reaches the old caller.
            if (fragment instanceof HelperFragment) {
                ((HelperFragment) fragment).setResultListener(null);
            }
            fragmnetMgr.beginTransaction().remove(fragment).commitAllowingStateLoss();
            // Runs the removal now instead of later, so a following findFragmentByTag in
            // startActivityByFragment no longer finds this fragment.
            fragmnetMgr.executePendingTransactions();
        }

        Logger.d("ActivityViewFragmentHelper releaseFragment");
    }

    /**
     * start {@link HelperFragment} instance.
     *
     * @param fragmentActivity the activity which the helper starts activity.
     * @param intent           the intent.
     * @param requestCode      the request code.
     * @param listener         the activity result callback listener.
     */
    public void startActivityByFragment(
            Activity fragmentActivity, Intent intent, int requestCode, ActivityResultListener listener) {
        if (fragmentActivity == null || intent == null) {
            return;
        }

        Logger.d("ActivityViewFragmentHelper startActivity");

        FragmentManager fragmentManager = fragmentActivity.getFragmentManager();
        HelperFragment helperFragment;
        if (!(fragmentManager.findFragmentByTag(TAG_ACTIVITY_HELPER) instanceof HelperFragment)) {
            Logger.d("ActivityViewFragmentHelper beginTransaction");
            helperFragment = new HelperFragment();
            fragmentManager.beginTransaction().add(helperFragment, TAG_ACTIVITY_HELPER).commitAllowingStateLoss();
            // Completes the add at once; calling startActivityForResult on a fragment that is not
            // yet attached to its activity throws IllegalStateException.
            fragmentManager.executePendingTransactions();
        } else {
            helperFragment = (HelperFragment) fragmentManager.findFragmentByTag(TAG_ACTIVITY_HELPER);
        }

        // Replaces any listener from an earlier call, so only the latest caller gets results; the
        // request code passed back tells requests apart.
        helperFragment.setResultListener(listener);

        try {
            helperFragment.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Logger.e("ActivityViewFragmentHelper startActivityByFragment e = " + e.getMessage());
        }
    }

    /**
     * activity result callback.
     */
    public interface ActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * SingletonHolder instance.
     */
    private static class SingletonHolder {
        private static final ActivityFragmentHelper INSTANCE = new ActivityFragmentHelper();
    }
}
