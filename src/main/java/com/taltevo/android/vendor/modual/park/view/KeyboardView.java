/*
 * Section that hosts a NumberKeyboardView and forwards every touch on its root to an optional
 * onTouchListener. getView inflates the layout, finds the keyboard and installs the forwarding, so
 * getKeyboardView returns null before getView runs.
 */
package com.taltevo.android.vendor.modual.park.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.keyboard.NumberKeyboardView;
import com.taltevo.parking.rest.parking.ParkingLotDTO;

public class KeyboardView extends BaseParkView {
    private NumberKeyboardView keyboardView;
    private onTouchListener touchListener;

    public KeyboardView(Activity activity) {
        super(activity);
    }

    @Override
    public View getView() {
        rootView = inflater.inflate(R.layout.view_key_board, null);
        keyboardView = rootView.findViewById(R.id.number_keyboard);
        bindTouchListener();
        return rootView;
    }

    public NumberKeyboardView getKeyboardView() {
        return keyboardView;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindTouchListener() {
        // The listener is read when each event arrives, so it can be set before or after getView;
        // with none set, the touch is not consumed.
        rootView.setOnTouchListener((v, event) -> {
            if (touchListener != null) {
                return touchListener.onTouch(v, event);
            }
            return false;
        });
    }

    public void setOnTouchListener(onTouchListener listener) {
        this.touchListener = listener;
    }

    public interface onTouchListener {

        boolean onTouch(View v, MotionEvent event);
    }

    @Override
    public void setData(ParkingLotDTO parkingLotDTO) {

    }
}
