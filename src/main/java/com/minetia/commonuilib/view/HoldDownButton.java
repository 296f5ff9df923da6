/*
 * Button that calls an OnHoldListener when a finger goes down and when it lifts or the gesture is
 * cancelled, so callers can track the held period between the two calls.
 */
package com.minetia.commonuilib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * 特殊按钮控件：可监听手指按下与抬起事件
 */
public class HoldDownButton extends Button {
    /**
     * Null means no callbacks; down, up and cancel are still passed to Button.
     */
    private OnHoldListener onHoldListener;
    private String TAG = "HoldDownButton";

    public HoldDownButton(Context context) {
        super(context);
        init();
    }

    public HoldDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HoldDownButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        Log.v(TAG, "初始化控件");
    }

    /**
     * Down, up and cancel notify the listener before default handling; other actions are consumed
     * without passing to Button, so moves do not reach its press handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isOnHold;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (onHoldListener != null) {
                    // onDown runs before Button's own down handling.
                    onHoldListener.onDown(this);
                }

                isOnHold = super.onTouchEvent(event);

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onHoldListener != null) {
                    // Cancel also reports onUp, so a gesture taken over by a parent still ends
                    // with onUp.
                    onHoldListener.onUp(this);
                }

                // Button handles the up after onUp, so a click listener fires after onUp.
                isOnHold = super.onTouchEvent(event);

                break;

            default:
                isOnHold = true;
                break;
        }
        return isOnHold;
    }

    public void setOnHoldListener(OnHoldListener l) {
        // Replaces any previous listener; null turns callbacks off.
        onHoldListener = l;
    }

    public interface OnHoldListener {
        void onDown(HoldDownButton view);

        void onUp(HoldDownButton view);
    }
}
