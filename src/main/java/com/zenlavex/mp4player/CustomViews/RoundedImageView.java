/*
 * Image view that wraps its image, and optionally its background, in RoundedDrawable and pushes
 * its corner radius, border width, border colours, oval flag and scale type into them. Each
 * content setter wraps non-null input. Each shape setter updates the view's field, then any
 * wrapped drawable, then redraws. The base ImageView gets FIT_XY for the common scale types, while
 * the requested type is kept here and handed to the drawables. The background is wrapped only
 * while roundBackground is true.
 */
package com.zenlavex.mp4player.CustomViews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenlavex.mp4player.resources.Styleables;

public class RoundedImageView extends AppCompatImageView {

    /**
     * Cached once so the XML ordinal can be turned back into an enum value without calling
     * values() for each view.
     */
    private static final ImageView.ScaleType[] SCALE_TYPES = ImageView.ScaleType.values();

    /**
     * The type callers asked for; getScaleType returns it even when the base class holds FIT_XY.
     */
    private ImageView.ScaleType scaleType;

    /**
     * When false, the background is left as given and the shape setters skip it.
     */
    private boolean roundBackground = false;
    private boolean oval = false;
    private Drawable imageDrawable;
    private Drawable backgroundDrawable;
    private int cornerRadius = 0;
    private int borderWidth = 0;
    private ColorStateList borderColors = ColorStateList.valueOf(Color.BLACK);


    public RoundedImageView(Context context) {
        super(context);
        setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);


        // Indices read below follow Styleables.RoundedImageView: 0 scale type, 1 border colours, 2
        // border width, 3 corner radius, 4 oval, 5 round background.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.RoundedImageView, defStyle, 0);

        // get scale type
        int index = a.getInt(0, -1);
        // The value is an ordinal into ImageView.ScaleType.values(). -1 means not set, and the
        // view takes FIT_CENTER, ImageView's default.
        if (index >= 0) {
            setScaleType(SCALE_TYPES[index]);
        } else {
            setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        // -1 marks an absent attribute; both values are clamped to 0 below, so a missing or
        // negative radius or width means none.
        cornerRadius = a.getDimensionPixelSize(3, -1);
        borderWidth = a.getDimensionPixelSize(2, -1);

        // Check for "cornerRadius" set in XML
        if (cornerRadius < 0) {
            cornerRadius = 0;
        }
        // Check for "borderWidth" set in XML
        if (borderWidth < 0) {
            borderWidth = 0;
        }

        // A missing attribute yields null, which is replaced by solid black so the field never
        // holds null.
        borderColors = a.getColorStateList(1);
        if (borderColors == null) {
            borderColors = ColorStateList.valueOf(Color.BLACK);
        }

        roundBackground = a.getBoolean(5, false);
        oval = a.getBoolean(4, false);

        // By this moment image is already assigned to ImageView
        // So transform it in our own drawable
        if (imageDrawable instanceof RoundedDrawable) {
            // Field initializers run only after the super constructor returns, so a drawable
            // wrapped during it gets the XML values applied here.
            applyParams((RoundedDrawable) imageDrawable);
        }

        if (roundBackground) {
            if (!(backgroundDrawable instanceof RoundedDrawable)) {
                // Wrapping happens only while roundBackground is true, which is why the flag is
                // read before this call.
                setBackgroundDrawable(backgroundDrawable);
            }
            // check the instance again, it can be
            // assigned if setBackgroundDrawable() was called
            if (backgroundDrawable instanceof RoundedDrawable) {
                applyParams((RoundedDrawable) backgroundDrawable);
            }
        }

        a.recycle();
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        if (scaleType == null) {
            throw new NullPointerException();
        }

        if (this.scaleType != scaleType) {
            this.scaleType = scaleType;

            // Centring and fitting types reach the base class as FIT_XY, which stretches the
            // drawable to the view bounds, and the real type goes only to the RoundedDrawable. Any
            // other type, such as MATRIX, passes through unchanged.
            switch (scaleType) {
                case CENTER:
                case CENTER_CROP:
                case CENTER_INSIDE:
                case FIT_CENTER:
                case FIT_START:
                case FIT_END:
                case FIT_XY:
                    super.setScaleType(ImageView.ScaleType.FIT_XY);
                    break;
                default:
                    super.setScaleType(scaleType);
                    break;
            }
            if (this.imageDrawable instanceof RoundedDrawable) {
                if(((RoundedDrawable) this.imageDrawable).scaleType!=scaleType)
                ((RoundedDrawable) this.imageDrawable).setScaleType(scaleType);
            }
            if (this.backgroundDrawable instanceof RoundedDrawable) {
                if(((RoundedDrawable) this.backgroundDrawable).scaleType!=scaleType)
                ((RoundedDrawable) this.backgroundDrawable).setScaleType(scaleType);
            }

            // Turns off the drawing cache and requests layout and a redraw so the new type takes
            // effect.
            setWillNotCacheDrawing(true);
            requestLayout();
            invalidate();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        try {
            // A null drawable clears the image, and so does any exception from wrapping or
            // applying settings. The base class then receives the wrapped drawable or null.
            imageDrawable = (drawable != null) ? RoundedDrawable.fromDrawable(drawable, cornerRadius, borderWidth, borderColors) : null;
            applyParams((RoundedDrawable) imageDrawable);
        } catch (Exception e) {
            imageDrawable = null;
        }
        super.setImageDrawable(imageDrawable);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        imageDrawable = (bitmap != null) ? new RoundedDrawable(bitmap, cornerRadius, borderWidth, borderColors) : null;
        if (imageDrawable != null) {
            applyParams((RoundedDrawable) imageDrawable);
        }
        super.setImageDrawable(imageDrawable);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setBackground(Drawable d) {
        // Sends the newer API through setBackgroundDrawable so both paths share the rounding
        // logic.
        setBackgroundDrawable(d);
    }

    /**
     * Copies the five shape settings into one drawable; used whenever a drawable is newly wrapped
     * or rounding is turned back on.
     */
    private void applyParams(RoundedDrawable into) {
        into.setScaleType(scaleType);
        into.cornerRadius = cornerRadius;
        into.setBorderWidth(borderWidth);
        into.setBorderColors(borderColors);
        into.oval = oval;
    }

    @Deprecated
    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        if (roundBackground && drawable != null) {
            // With rounding on, a non-null background is wrapped; otherwise the drawable, even
            // null, reaches the base class unchanged.
            this.backgroundDrawable = RoundedDrawable.fromDrawable(drawable, cornerRadius, borderWidth, borderColors);
            applyParams((RoundedDrawable) backgroundDrawable);
        } else {
            this.backgroundDrawable = drawable;
        }
        super.setBackgroundDrawable(this.backgroundDrawable);
    }

    public int getCornerRadius() {
        return cornerRadius;
    }


    /**
     * The same value returns early with no redraw; the background follows only while it is
     * rounded.
     */
    public void setCornerRadius(int radius) {
        if (cornerRadius == radius) {
            return;
        }

        cornerRadius = radius;

        if (imageDrawable instanceof RoundedDrawable) {
            ((RoundedDrawable) imageDrawable).cornerRadius = radius;
        }
        if (roundBackground && backgroundDrawable instanceof RoundedDrawable) {
            ((RoundedDrawable) backgroundDrawable).cornerRadius = radius;
        }
        invalidate();
    }

    public int getBorder() {
        return borderWidth;
    }

    public int getBorderColor() {
        // Returns only the list's default colour, not its per-state colours.
        return borderColors.getDefaultColor();
    }


    public void setBorderColor(int color) {
        setBorderColors(ColorStateList.valueOf(color));
    }

    public ColorStateList getBorderColors() {
        return borderColors;
    }


    public void setBorderColors(ColorStateList colors) {
        if (borderColors.equals(colors)) {
            return;
        }
        // Only the view field is kept non-null: a null argument stores solid black there. A redraw
        // happens only when a border is visible.
        borderColors = (colors != null) ? colors : ColorStateList.valueOf(Color.BLACK);
        if (imageDrawable instanceof RoundedDrawable)
            ((RoundedDrawable) imageDrawable).setBorderColors(colors);
        if (roundBackground && backgroundDrawable instanceof RoundedDrawable)
            ((RoundedDrawable) backgroundDrawable).setBorderColors(colors);
        // If we have a border (width > 0) then we need to redraw
        if (borderWidth > 0)
            invalidate();
    }

    public void setBorderWidth(int dw) {
        if (borderWidth == dw) {
            return;
        }
        borderWidth = dw;
        if (imageDrawable instanceof RoundedDrawable) {
            ((RoundedDrawable) imageDrawable).setBorderWidth(dw);
        }
        if (roundBackground && backgroundDrawable instanceof RoundedDrawable) {
            ((RoundedDrawable) backgroundDrawable).setBorderWidth(dw);
        }
        invalidate();
    }

    public void setOval(boolean oval) {
        // There is no equality check here, so each call redraws.
        this.oval = oval;
        if (imageDrawable instanceof RoundedDrawable) {
            ((RoundedDrawable) imageDrawable).oval = oval;
        }
        if (roundBackground && backgroundDrawable instanceof RoundedDrawable) {
            ((RoundedDrawable) backgroundDrawable).oval = oval;
        }
        invalidate();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // The base class loads the resource as a plain drawable; passing it back through
        // setImageDrawable wraps it.
        setImageDrawable(getDrawable());
    }

    public void setRoundBackground(boolean roundBackground) {
        if (this.roundBackground == roundBackground) {
            return;
        }
        this.roundBackground = roundBackground;
        // The flag is set first because setBackgroundDrawable wraps only while it is true. A
        // background that is already wrapped just gets the current settings.
        if (roundBackground) {
            if (backgroundDrawable instanceof RoundedDrawable) {
                applyParams((RoundedDrawable) backgroundDrawable);
            } else {
                setBackgroundDrawable(backgroundDrawable);
            }
        } else {
            // Turning rounding off keeps the wrapped background but zeroes its border and radius
            // instead of unwrapping it.
            if (backgroundDrawable instanceof RoundedDrawable) {
                ((RoundedDrawable) backgroundDrawable).setBorderWidth(0);
                ((RoundedDrawable) backgroundDrawable).cornerRadius = 0;
            }
        }
        invalidate();
    }
}
