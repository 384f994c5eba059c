package com.zenlavex.mp4player.CustomViews;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.appcompat.widget.AppCompatSeekBar;
import android.util.AttributeSet;

import com.zenlavex.mp4player.resources.Styleables;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * a seek bar that change value into float
 */
public class FloatSeekBar extends AppCompatSeekBar {

    /**
     * Default range 0.25..4 applies when no XML attribute overrides it, and always with the
     * single-argument constructor.
     */
    private float maxValue = 4;
    private float minValue = 0.25f;


    public FloatSeekBar(Context context) {
        super(context);
    }

    public FloatSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    public FloatSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(attrs);
    }

    // To get float value from seek bar
    public float getValue() {
        try {
            // Maps progress linearly onto [minValue, maxValue]. E.g. min 0.25, max 4, getMax() 100
            // and progress 20 give 0.25 + 0.2 * 3.75 = 1.0. The result is rounded to at most two
            // decimals, and any failure returns 1.
            float out = minValue + (((float) getProgress() / (float) getMax()) * (maxValue - minValue));
            // a fixed locale keeps '.' as decimal separator so Float.valueOf can parse the result
            return Float.valueOf(new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US)).format(out));
        } catch (Exception e) {
            return 1;
        }
    }

    // To set float value to seek bar
    public void setValue(float value) {
        // Inverse of getValue, truncated by the int cast. E.g. 1.0 on 0.25..4 with getMax() 100
        // gives 20.
        float out = ((value - minValue) / (maxValue - minValue)) * getMax();
        setProgress((int) out);
    }

    // To load custom attributes of xml
    private void loadAttributes(AttributeSet attrs) {
        TypedArray arr = getContext().obtainStyledAttributes(attrs, Styleables.FloatSeekBar);
        int count = arr.getIndexCount();
        for(int i = 0; i < count; i++) {
            // Indices are positions in Styleables.FloatSeekBar. Only attributes present in XML are
            // visited, so absent ones keep the field defaults.
            int attr = arr.getIndex(i);
            switch(attr) {
                case 0:
                    maxValue = arr.getFloat(attr, 4);
                    break;
                case 1:
                    minValue = arr.getFloat(attr, 0.25f);
                    break;
            }
        }
        arr.recycle();
    }
}
