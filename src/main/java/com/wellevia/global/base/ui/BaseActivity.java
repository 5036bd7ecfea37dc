/*
 * Gives every screen activity one FrameLayout whose id survives recreation and a fragment back
 * stack kept by the support fragment manager. Each fragment is added under its class name as both
 * tag and back-stack name, and getTopFragment relies on this to find the current screen. Popping
 * hands a result Bundle to the BaseFragment left on top, and popping the last screen finishes the
 * activity instead. onInitData runs on every create, but onInitViews only on the first, since
 * restored fragments come back by themselves.
 */
package com.wellevia.global.base.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.wellevia.global.base.utils.Logger2;

/**
 * Hosts the SDK's screens: a stack of fragments in one full-window container. Subclasses read the
 * first screen from the intent in onInitData (mFragmentClazz, mFragmentBundle) and show it in
 * onInitViews with switchFragment. The back key goes to the top screen's onBackPressed.
 */
public abstract class BaseActivity extends FragmentActivity {

    protected Context mContext;
    protected Class<? extends Fragment> mFragmentClazz;
    protected Bundle mFragmentBundle;

    /**
     * Key under which the container's id is saved so that a recreated activity can reuse it.
     */
    private static final String KEY_ROOT_VIEW_ID = "base_activity_root_view_id";

    private FrameLayout mRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mRootView = new FrameLayout(this);
        // Reusing the saved id lets restored fragments find their container; a freshly generated
        // id wouldn't match the id they were added to.
        int rootId = savedInstanceState != null
                ? savedInstanceState.getInt(KEY_ROOT_VIEW_ID, View.NO_ID) : View.NO_ID;
        mRootView.setId(rootId != View.NO_ID ? rootId : View.generateViewId());
        setContentView(mRootView);
        // Runs on recreation as well, so the fields read from the intent are set again.
        onInitData(getIntent());
        // After a recreation the fragment manager brings the screens back itself.
        if (savedInstanceState == null) {
            onInitViews();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_ROOT_VIEW_ID, mRootView.getId());
    }

    protected abstract void onInitData(Intent intent);

    protected abstract void onInitViews();

    public void updateRootViewBg(int color) {
        mRootView.setBackgroundColor(color);
    }

    /**
     * Puts a new screen of the class on top of the stack, with the bundle as its arguments.
     */
    public void switchFragment(Class<? extends Fragment> clazz, Bundle bundle) {
        if (clazz == null) {
            Logger2.error("---BaseActivity--- switchFragment: no fragment class");
            return;
        }
        Fragment fragment;
        try {
            // Needs a public no-argument constructor; any other class is logged and no screen is
            // added.
            fragment = clazz.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            Logger2.error("---BaseActivity--- switchFragment: cannot create " + clazz.getName(), e);
            return;
        }
        fragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        // Read before the add, so it is the screen that is about to be covered.
        Fragment top = getTopFragment();
        androidx.fragment.app.FragmentTransaction tx = fm.beginTransaction();
        if (top != null) {
            // Hidden rather than removed, so the screen below keeps its view and state for when it
            // comes back.
            tx.hide(top);
        }
        // The class name serves as both tag and back-stack name; getTopFragment and popToScreen
        // find screens by it.
        tx.add(mRootView.getId(), fragment, clazz.getName())
                .addToBackStack(clazz.getName())
                .commitAllowingStateLoss();
        // Runs the commit now, so the new screen is in the container and on top when this returns.
        fm.executePendingTransactions();
    }

    /**
     * The screen on top of the stack, or null.
     */
    Fragment getTopFragment() {
        FragmentManager fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        if (count == 0) {
            return null;
        }
        // Uses the name of the last back-stack entry as a tag, which holds because switchFragment
        // gives both the same value.
        return fm.findFragmentByTag(fm.getBackStackEntryAt(count - 1).getName());
    }

    int getScreenCount() {
        return getSupportFragmentManager().getBackStackEntryCount();
    }

    /**
     * Takes the top screen off; the one below it (if any) is shown and gets the result.
     * Taking off the last screen closes the activity.
     */
    void popScreen(Bundle result) {
        FragmentManager fm = getSupportFragmentManager();
        // With one screen or none left, the activity closes rather than showing an empty
        // container.
        if (fm.getBackStackEntryCount() <= 1) {
            finishSelf();
            return;
        }
        // Popping undoes the add and the hide together, so the screen below is shown again.
        fm.popBackStackImmediate();
        Fragment top = getTopFragment();
        if (top instanceof BaseFragment) {
            ((BaseFragment) top).onFragmentResult(result);
        }
    }

    /**
     * Takes screens off down to the newest screen of the class; false when there is none.
     */
    boolean popToScreen(Class<? extends Fragment> clazz, Bundle result) {
        FragmentManager fm = getSupportFragmentManager();
        // A class never added returns false and leaves the stack as it is.
        if (fm.findFragmentByTag(clazz.getName()) == null) {
            return false;
        }
        // Flag 0 keeps the named entry and pops only those above it, so the screen of that class
        // ends up on top.
        fm.popBackStackImmediate(clazz.getName(), 0);
        Fragment top = getTopFragment();
        if (top instanceof BaseFragment) {
            ((BaseFragment) top).onFragmentResult(result);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        Fragment top = getTopFragment();
        // A BaseFragment on top handles the back key itself; the activity's default runs only for
        // other fragments or an empty stack.
        if (top instanceof BaseFragment) {
            ((BaseFragment) top).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    public void finishSelf() {
        finish();
    }
}
