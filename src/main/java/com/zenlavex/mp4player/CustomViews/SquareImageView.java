/*
 * Image view forced to be square: after normal measuring, its height is set to its measured width.
 */
package com.zenlavex.mp4player.CustomViews;

import android.content.Context;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;

public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height follows width: a measured width of 300 px gives 300×300, whatever height the
        // parent offered.
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
