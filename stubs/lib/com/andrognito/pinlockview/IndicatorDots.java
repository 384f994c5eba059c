// Stand-in for PinLockView's IndicatorDots: a row of dots, one filled per digit typed.
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class IndicatorDots extends LinearLayout {

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int size = (int) (14 * getResources().getDisplayMetrics().density);
        // This stub always draws four dots, matching its fixed PIN length; in the library, the dot
        // count follows the PIN length set on the PinLockView.
        for (int i = 0; i < PinLockView.PIN_LENGTH; i++) {
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(new View(context), params);
        }
        updateDot(0);
    }

    /** Fills the first length dots and empties the rest. */
    void updateDot(int length) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setStroke((int) (2 * getResources().getDisplayMetrics().density), Color.GRAY);
            dot.setColor(i < length ? Color.GRAY : Color.TRANSPARENT);
            getChildAt(i).setBackground(dot);
            getChildAt(i).setActivated(i < length);
        }
    }
}
