/*
 * A RelativeLayout that the user can drag around the screen by touch, and that treats a touch
 * released without dragging as a click. Its own touch listener records the press position, moves
 * the view by rewriting its left and top margins, and clamps each move to a bounding area. The
 * bounds start as the display size. Subclasses supply the view's size and bounds through
 * setParams, override TouchClick, and switch dragging on or off with setCanDrag.
 */
package com.wellevia.activity.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.wellevia.activity.utils.Logger;

public class DragPlayerView extends RelativeLayout {
    private Context mContext;
    private boolean mIsCanDrag = true;
    private float downX, downY;
    private boolean isDrag = false;
    private boolean isCanDrag = false;
    /**
     * Size of the view used when clamping; both stay 0 until setParams is called.
     */
    private int width, height;
    private int maxWidth, maxHeight;

    public DragPlayerView(Context context) {
        super(context);
        init(context);
    }

    public DragPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DragPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Both this and getMaxWidth read the default display's metrics; if no window manager is
     * returned, the fresh DisplayMetrics keeps its zero fields and the bound becomes 0.
     */
    private int getMaxHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics wm = new DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(wm);
        }
        return wm.heightPixels;
    }

    private int getMaxWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics wm = new DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(wm);
        }
        return wm.widthPixels;
    }

    private void init(Context context) {
        setOnTouchListener(mOnTouchListener);
        maxWidth = getMaxWidth(context);
        maxHeight = getMaxHeight(context);
    }

    /**
     * Called on a release that did not become a drag; it is empty here so that subclasses can
     * override it.
     */
    protected void TouchClick() {

    }

    protected void setParams(int w, int h, int maxWidth, int maxHeight) {
        width = w;
        height = h;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    protected void setCanDrag(boolean isCanDrag) {
        mIsCanDrag = isCanDrag;
    }

    /**
     * Movement in pixels that must be exceeded on either axis before a move counts as a drag.
     */
    int mTouchSlop = 3;
    private OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // With dragging off, the listener returns false and leaves the event unconsumed. With
            // it on, every event is consumed, including actions the switch ignores.
            if (mIsCanDrag) {
                Logger.d("DragPlayerView OnUpdateInfo onTouchEvent event =" + event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isDrag = false;
                        downX = event.getX();
                        // Down position in view-local coordinates; each move is measured from it.
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release without dragging counts as a click
                        if (!isDrag) {
                            TouchClick();
                        }
                        setPressed(false);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float deltaX = event.getX() - downX;
                        float deltaY = event.getY() - downY;
                        Logger.d("DragPlayerView OnUpdateInfo onTouchEvent width =" + width + ", height = " + height);
                        // Movement within the touch slop is not treated as a drag
                        if (Math.abs(deltaX) > mTouchSlop || Math.abs(deltaY) > mTouchSlop) {
                            // Target edges are the current position plus the offset, with right
                            // and bottom derived from the width and height given to setParams.
                            int l = (int) (getLeft() + deltaX);
                            int r = width + l;
                            int t = (int) (getTop() + deltaY);
                            int b = t + height;

                            //Prevent the control from being dragged beyond the edge of the screen
                            if (l < 0) {
                                r = width;
                                l = 0;
                            } else if (r > maxWidth) {
                                r = maxWidth;
                                l = r - width;
                            }

                            // Vertical clamping follows the same rule using height and maxHeight.
                            if (t < 0) {
                                t = 0;
                                b = height;
                            } else if (b > maxHeight) {
                                b = maxHeight;
                                t = b - height;
                            }
                            Logger.d("OnUpdateInfo onTouchEvent l =" + l + ", t = " + t + ", r = " + r + ", b = " + b);
                            // The cast requires the parent to supply RelativeLayout LayoutParams;
                            // the position is applied only through the left and top margins.
                            LayoutParams layoutParams = (LayoutParams) getLayoutParams();
                            layoutParams.leftMargin = l;
                            layoutParams.topMargin = t;
                            setLayoutParams(layoutParams);
                            // Marks the gesture as a drag so the following ACTION_UP does not call
                            // TouchClick.
                            isDrag = true;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        setPressed(false);
                        break;
                }
                return true;
            }
            return false;
        }
    };


}
