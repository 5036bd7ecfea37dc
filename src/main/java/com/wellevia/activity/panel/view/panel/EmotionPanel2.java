/*
 * Runs the keyboard-input dialog as a translucent, untitled DialogFragment filling the screen from
 * the bottom, whose views are all driven by one EmotionPanel3 created with the dialog. newInstance
 * copies the emoji packs in; onCreateView binds the panel to the inflated layout and hands it
 * those packs and the send listener. Each onStart applies the window settings, attaches the panel,
 * loads emoji and raises the keyboard, and onDestroyView detaches it and hides the keyboard. A
 * hide reported by the panel dismisses the dialog.
 */
package com.wellevia.activity.panel.view.panel;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.wellevia.activity.panel.view.panel.emotion.EmotionItemInfo;
import com.wellevia.activity.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The page's keyboard-input dialog (JS keyboardInputText): an input field with the emoji panel at
 * the bottom of the screen; what is sent goes to the send listener.
 */
public class EmotionPanel2 extends DialogFragment {
    /**
     * A copy of the caller's list, so later changes to that list do not reach the panel.
     */
    private final List<EmotionItemInfo> emotions = new ArrayList<>();
    private final EmotionPanel3 panel = new EmotionPanel3();
    private EmotionPanel3.SendListener sendListener;
    /**
     * Read only in onStart, so it must be set before the dialog starts to affect that start.
     */
    private boolean cutOutAdapt;

    public static EmotionPanel2 newInstance(List<EmotionItemInfo> emotions) {
        EmotionPanel2 dialog = new EmotionPanel2();
        if (emotions != null) {
            dialog.emotions.addAll(emotions);
        }
        return dialog;
    }

    public void setCutOutAdapt(boolean cutOutAdapt) {
        this.cutOutAdapt = cutOutAdapt;
    }

    public void setSendListener(EmotionPanel3.SendListener sendListener) {
        this.sendListener = sendListener;
        // Passed to the panel now and again in onCreateView, so a listener set before or after the
        // views exist both reach it.
        panel.setSendListener(sendListener);
    }

    /** Shows the emoji pack once it is on disk. */
    public void showEmotion(EmotionItemInfo info) {
        panel.onEmotionSelected(info);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(ResUtils.getLayoutId(getActivity(), "wp_act_panel_emotion_layout"), container, false);
        panel.bindViews(root, getActivity());
        panel.setEmotions(getActivity(), emotions);
        panel.setSendListener(sendListener);
        panel.setHideListener(new EmotionPanel3.HideListener() {
            @Override
            public void onHide() {
                // Unlike dismiss, this does not throw when the host's state is already saved; the
                // dismissal may then be lost on restore.
                dismissAllowingStateLoss();
            }
        });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Guarded because the fragment may have no dialog, or the dialog no window, at this point.
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.BOTTOM);
            // The display cut-out attribute exists only from API 28 (P); on older versions the
            // flag is ignored.
            if (cutOutAdapt && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(attributes);
            }
        }
        // The panel is attached and bound before loading and showing the keyboard, which keeps the
        // order these calls reach it in.
        panel.setAttached(true);
        panel.bindDialog(this);
        panel.loadEmotions(getActivity(), null);
        panel.showKeyboard();
    }

    @Override
    public void onDestroyView() {
        // Detached first, so the panel is marked detached before the keyboard is hidden and the
        // views go away.
        panel.setAttached(false);
        panel.hideKeyboard();
        super.onDestroyView();
    }
}
