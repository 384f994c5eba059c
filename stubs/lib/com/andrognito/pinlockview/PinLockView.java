// Stand-in for PinLockView's PinLockView: a keypad of digits 1-9, 0 and delete that builds a four-digit PIN.
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class PinLockView extends LinearLayout {

    /**
     * This stub fixes the PIN length at four, while the library's PinLockView lets it be set
     * through setPinLength, with four as the default.
     */
    static final int PIN_LENGTH = 4;

    /** The dots that show the PIN's length; read on every change. */
    public IndicatorDots mIndicatorDots;
    private final List<View> keys = new ArrayList<>();
    private final ImageButton deleteButton;
    private PinLockListener pinLockListener;
    private String pin = "";

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        String[] labels = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0"};
        LinearLayout row = null;
        for (int i = 0; i < labels.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                row.setGravity(Gravity.CENTER);
                addView(row);
            }
            final String digit = labels[i];
            Button key = new Button(context);
            key.setText(digit);
            if (digit.isEmpty()) {
                key.setVisibility(INVISIBLE);
            }
            key.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pin.length() < PIN_LENGTH) {
                        setPin(pin + digit);
                    }
                }
            });
            keys.add(key);
            row.addView(key);
        }
        deleteButton = new ImageButton(context);
        deleteButton.setImageResource(android.R.drawable.ic_input_delete);
        deleteButton.setContentDescription("Delete");
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pin.length() > 0) {
                    setPin(pin.substring(0, pin.length() - 1));
                }
            }
        });
        keys.add(deleteButton);
        row.addView(deleteButton);
    }

    private void setPin(String pin) {
        this.pin = pin;
        // The dots update only after a caller assigns mIndicatorDots directly, because this stub
        // has no attachIndicatorDots method, which the library uses to link them.
        if (mIndicatorDots != null) {
            mIndicatorDots.updateDot(pin.length());
        }
        if (pinLockListener != null) {
            if (pin.length() == PIN_LENGTH) {
                pinLockListener.onComplete(pin);
            } else {
                pinLockListener.onPinChange(pin.length(), pin);
            }
        }
    }

    /** Sets the width and height of each key in pixels. */
    public void setButtonSize(int buttonSize) {
        for (View key : keys) {
            key.setLayoutParams(new LayoutParams(buttonSize, buttonSize));
        }
    }

    public void setShowDeleteButton(boolean showDeleteButton) {
        deleteButton.setVisibility(showDeleteButton ? VISIBLE : INVISIBLE);
    }

    public void setPinLockListener(PinLockListener pinLockListener) {
        this.pinLockListener = pinLockListener;
    }

    /** Clears the PIN typed so far and empties the dots. */
    public void resetPinLockView() {
        pin = "";
        if (mIndicatorDots != null) {
            mIndicatorDots.updateDot(0);
        }
    }
}
