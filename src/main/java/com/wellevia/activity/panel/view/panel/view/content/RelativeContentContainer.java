package com.wellevia.activity.panel.view.panel.view.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The content area above the input panels (the page and the chat bar). With the touch hook on, a
 * touch on it sends the panels and keyboard away through the reset action.
 */
public class RelativeContentContainer extends RelativeLayout {

    /** What a touch on the content does to the input area. */
    public interface ResetAction {
        void reset();
    }

    private boolean hookTouch;
    private ResetAction resetAction;

    public RelativeContentContainer(Context context) {
        super(context);
    }

    public RelativeContentContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Off by default; while off, touches on the content never reset the input area.
     */
    public void setHookTouchChanged(boolean hookTouch) {
        this.hookTouch = hookTouch;
    }

    public void setResetAction(ResetAction resetAction) {
        this.resetAction = resetAction;
    }

    public ResetAction getResetActionImpl() {
        return resetAction;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Acts once per gesture, on ACTION_DOWN. It sits in dispatchTouchEvent so it runs even
        // when a child goes on to consume the touch.
        if (hookTouch && ev.getActionMasked() == MotionEvent.ACTION_DOWN && resetAction != null) {
            resetAction.reset();
        }
        // The reset does not consume the touch; children still get it as usual.
        return super.dispatchTouchEvent(ev);
    }
}
