/*
 * Routes two kinds of input from an EditText to optional listeners: the IME's done or send action,
 * set up once in init by both constructors, and delete key presses that reach onKeyDown.
 */
package com.wellevia.activity.panel.view.panel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/** The chat input: tells of the delete key (which may take it) and of the IME's done/send action. */
public class XEditText extends EditText {
    private OnDelKeyEventListener delKeyEventListener;
    private OnImeActionDoneListener imeActionDoneListener;

    public interface OnDelKeyEventListener {
        /** True when the delete was handled. */
        boolean onDelKey();
    }

    public interface OnImeActionDoneListener {
        void onImeActionDone();
    }

    public XEditText(Context context) {
        super(context);
        init();
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other actions, or no listener, return false so that the default editor behaviour
                // runs.
                if ((actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND) && imeActionDoneListener != null) {
                    imeActionDoneListener.onImeActionDone();
                    // Returning true consumes the action, so the view's own default handling of it
                    // is skipped.
                    return true;
                }
                return false;
            }
        });
    }

    public void setDelKeyEventListener(OnDelKeyEventListener listener) {
        this.delKeyEventListener = listener;
    }

    public void setOnImeActionDoneListener(OnImeActionDoneListener listener) {
        this.imeActionDoneListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The listener is asked only about KEYCODE_DEL key-down events; when it returns true the
        // text is left unchanged, otherwise the normal delete runs.
        if (keyCode == KeyEvent.KEYCODE_DEL && delKeyEventListener != null && delKeyEventListener.onDelKey()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
