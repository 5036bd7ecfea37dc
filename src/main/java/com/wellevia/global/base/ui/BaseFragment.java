package com.wellevia.global.base.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.skin.RepeatSkinMapping;
import com.wellevia.global.base.skin.SkinMapping;
import com.wellevia.global.base.utils.Logger2;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;

/**
 * One SDK screen. It inflates the layout named by getLayoutId(), binds each {@link ViewMapping}
 * field (of this class and its parents) to the view of that resource name, applies the
 * {@link SkinMapping}s whose skin resource the game supplies, then, once the view is in the activity, runs onInitData and onInitView. Screens move with switchFragment and goBack inside their BaseActivity; goBack
 * hands its bundle to the previous screen's onFragmentResult.
 */
public abstract class BaseFragment extends BaseLogFragment {

    /** Push a screen on top (the two-argument form). */
    private static final int MODE_ADD = 0;
    /** Replace this screen with the new one. */
    private static final int MODE_REPLACE = 1;
    /** Go back to the newest screen of the class (handing it the bundle), else push one. */
    private static final int MODE_BACK_TO = 2;

    protected Activity mActivity;
    protected View mRootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set here because onCreateView resolves resources through mActivity.
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // getLayoutId gives a name, resolved to an id here. Not attached, because the fragment
        // manager adds the returned view.
        mRootView = inflater.inflate(ResourceIds.getLayout(mActivity, getLayoutId()), container, false);
        // Binding and skins both run before onViewCreated, so onInitView already sees bound fields
        // and skinned views.
        bindViews();
        applySkins();
        return mRootView;
    }

    /** The screen's view is in the activity by now: screens look some of their views up there. */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onInitData();
        onInitView();
    }

    private void bindViews() {
        // getDeclaredFields skips inherited fields, so each class up to, but not including,
        // BaseFragment is walked.
        for (Class<?> c = getClass(); c != null && c != BaseFragment.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewMapping mapping = field.getAnnotation(ViewMapping.class);
                if (mapping == null) {
                    continue;
                }
                int id = ResourceIds.getResId(mActivity, mapping.str_ID(), mapping.type());
                // An id of 0 means no such resource; the field keeps its old value and a warning
                // is logged.
                View view = id == 0 ? null : mRootView.findViewById(id);
                if (view == null) {
                    Logger2.warn("---BaseFragment--- " + c.getSimpleName() + "." + field.getName()
                            + ": no view " + mapping.str_ID());
                    continue;
                }
                try {
                    // Lets private fields be bound. IllegalArgumentException comes when the
                    // field's type cannot hold the found view.
                    field.setAccessible(true);
                    field.set(this, view);
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    Logger2.error("---BaseFragment--- bind " + field.getName() + " failed", e);
                }
            }
        }
    }

    /**
     * Skin mappings sit on the class and on fields (with or without a view of their own); each
     * names its view by id name. A mapping applies only when the app holds its skin resource.
     */
    private void applySkins() {
        for (Class<?> c = getClass(); c != null && c != BaseFragment.class; c = c.getSuperclass()) {
            applySkins(c);
            for (Field field : c.getDeclaredFields()) {
                applySkins(field);
            }
        }
    }

    private void applySkins(AnnotatedElement element) {
        SkinMapping single = element.getAnnotation(SkinMapping.class);
        if (single != null) {
            applySkin(single);
        }
        RepeatSkinMapping repeated = element.getAnnotation(RepeatSkinMapping.class);
        if (repeated != null) {
            for (SkinMapping mapping : repeated.value()) {
                applySkin(mapping);
            }
        }
    }

    private void applySkin(SkinMapping mapping) {
        String pkg = mActivity.getPackageName();
        // getIdentifier returns 0 when the app has no such resource; the mapping is then skipped
        // without a log.
        int res = mActivity.getResources().getIdentifier(mapping.attr_refValue(), mapping.attr_refType(), pkg);
        int viewId = mActivity.getResources().getIdentifier(mapping.view_id(), "id", pkg);
        View view = (res == 0 || viewId == 0) ? null : mRootView.findViewById(viewId);
        if (view == null) {
            return;
        }
        // A view of the wrong type for the attribute is skipped quietly; only an unknown attribute
        // name is logged.
        switch (mapping.attr_type()) {
            case "background":
                view.setBackgroundResource(res);
                break;
            case "src":
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(res);
                }
                break;
            case "textColor":
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(ContextCompat.getColorStateList(mActivity, res));
                }
                break;
            case "textColorHint":
                if (view instanceof TextView) {
                    ((TextView) view).setHintTextColor(ContextCompat.getColorStateList(mActivity, res));
                }
                break;
            case "checkbox":
                if (view instanceof CompoundButton) {
                    ((CompoundButton) view).setButtonDrawable(res);
                }
                break;
            default:
                Logger2.warn("---BaseFragment--- unknown skin attr " + mapping.attr_type());
        }
    }

    /**
     * The layout's resource name.
     */
    protected abstract String getLayoutId();

    protected void onInitData() {
    }

    protected void onInitView() {
    }

    /**
     * What the screen above handed to goBack (null when nothing).
     */
    protected void onFragmentResult(Bundle result) {
    }

    /**
     * The back key: leaves this screen.
     */
    public void onBackPressed() {
        goBack();
    }

    public void switchFragment(Class<? extends Fragment> clazz, Bundle bundle) {
        switchFragment(clazz, bundle, MODE_ADD);
    }

    public void switchFragment(Class<? extends Fragment> clazz, Bundle bundle, int mode) {
        BaseActivity host = host();
        if (host == null) {
            return;
        }
        // When no screen of the class is on the stack, MODE_BACK_TO falls through to a push.
        if (mode == MODE_BACK_TO && host.popToScreen(clazz, bundle)) {
            return;
        }
        if (mode == MODE_REPLACE) {
            // Pops directly rather than through popScreen, so the activity stays open even when
            // this was its only screen. No result is delivered.
            host.getSupportFragmentManager().popBackStackImmediate();
        }
        host.switchFragment(clazz, bundle);
    }

    public void goBack() {
        goBack(null);
    }

    public void goBack(Bundle result) {
        BaseActivity host = host();
        if (host != null) {
            host.popScreen(result);
        } else if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * Closes the whole flow: the host activity.
     */
    public void finishSelf() {
        finishActivity();
    }

    public void finishActivity() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * This screen's arguments, made empty ones when it has none, so callers may add to them and
     * hand them on.
     */
    public Bundle getPreviousBundle() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            // setArguments throws once state is saved; the new bundle is then returned without
            // being kept.
            if (!isStateSaved()) {
                setArguments(bundle);
            }
        }
        return bundle;
    }

    /**
     * Whether the fragment is the only screen left in its activity.
     */
    public boolean currentFragmentIsTheLastOne(Fragment fragment) {
        BaseActivity host = host();
        // With no BaseActivity host the fragment counts as the last screen.
        return host == null || (host.getScreenCount() <= 1 && host.getTopFragment() == fragment);
    }

    private BaseActivity host() {
        // Uses getActivity while mActivity is not yet set by onAttach.
        Activity activity = mActivity != null ? mActivity : getActivity();
        if (activity instanceof BaseActivity) {
            return (BaseActivity) activity;
        }
        Logger2.error("---BaseFragment--- " + getClass().getSimpleName() + " is not hosted by a BaseActivity");
        return null;
    }
}
