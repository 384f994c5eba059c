/*
 * Paints the bitmap through a BitmapShader, so filling a rounded rect or an oval with that paint
 * crops the image to the shape. updateShaderMatrix recomputes the drawing rectangle and the
 * shader's matrix when the bounds or the scale type change. The border is stroked on the same
 * rectangle, inset by half its width. State changes only recolour the border paint.
 */
package com.zenlavex.mp4player.CustomViews;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Draws a bitmap with rounded corners, or as an oval, inside a border whose colour follows the
 * view's state. RoundedImageView hands it its corner radius, border, oval flag and scale type.
 */
public class RoundedDrawable extends Drawable {
    public ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    /**
     * Read only in draw; setting this field directly does not invalidate the drawable.
     */
    public int cornerRadius;
    /**
     * When true, draw uses an oval and ignores cornerRadius.
     */
    public boolean oval;
    /**
     * Kept at zero or above by setBorderWidth; zero draws no border.
     */
    private int borderWidth;
    /**
     * Never null after the constructor, because setBorderColors substitutes black for null.
     */
    private ColorStateList borderColors;
    private final Bitmap bitmap;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    private final RectF drawRect = new RectF();

    public RoundedDrawable(Bitmap bitmap, int cornerRadius, int borderWidth, ColorStateList borderColors) {
        this.bitmap = bitmap;
        this.cornerRadius = cornerRadius;
        // CLAMP repeats the edge pixels wherever the scaled bitmap does not cover drawRect, such
        // as the spare bands left by fit-centre scaling.
        bitmapPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        borderPaint.setStyle(Paint.Style.STROKE);
        // The constructor does not compute drawRect, so it stays empty and nothing is drawn until
        // the bounds are set or setScaleType runs.
        setBorderWidth(borderWidth);
        setBorderColors(borderColors);
    }

    // Any drawable becomes a bitmap of its own size (1 x 1 when it has none) and is wrapped.
    public static RoundedDrawable fromDrawable(Drawable drawable, int cornerRadius, int borderWidth, ColorStateList borderColors) {
        // An existing RoundedDrawable is returned unchanged, and the radius, border and colours
        // passed in are ignored.
        if (drawable instanceof RoundedDrawable) {
            return (RoundedDrawable) drawable;
        }
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // Drawables without an intrinsic size report -1, so the size is clamped to at least 1
            // pixel.
            int width = Math.max(drawable.getIntrinsicWidth(), 1);
            int height = Math.max(drawable.getIntrinsicHeight(), 1);
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // This changes the bounds of the drawable that was passed in.
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        return new RoundedDrawable(bitmap, cornerRadius, borderWidth, borderColors);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType != null ? scaleType : ImageView.ScaleType.FIT_CENTER;
        updateShaderMatrix(getBounds());
        invalidateSelf();
    }

    public void setBorderWidth(int width) {
        // Negative widths become 0, which turns the border off in draw.
        borderWidth = Math.max(width, 0);
        borderPaint.setStrokeWidth(borderWidth);
        invalidateSelf();
    }

    public void setBorderColors(ColorStateList colors) {
        borderColors = colors != null ? colors : ColorStateList.valueOf(Color.BLACK);
        // Sets the starting colour for the current state; onStateChange keeps it current after
        // that.
        borderPaint.setColor(borderColors.getColorForState(getState(), borderColors.getDefaultColor()));
        invalidateSelf();
    }

    @Override
    public boolean isStateful() {
        return borderColors.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        int color = borderColors.getColorForState(state, borderColors.getDefaultColor());
        // Returning false when the colour is unchanged tells Drawable that no redraw is needed.
        if (borderPaint.getColor() == color) {
            return false;
        }
        borderPaint.setColor(color);
        return true;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateShaderMatrix(bounds);
    }

    // CENTER_CROP fills the bounds and cuts the overflow, FIT_XY stretches, every other type fits
    // the whole bitmap inside the bounds, centred.
    private void updateShaderMatrix(Rect bounds) {
        // Example: bounds 0,0,100,100 with a border of 4 give drawRect 2,2,98,98, so the 4-pixel
        // stroke centred on that edge spans pixels 0 to 4 and stays inside the bounds.
        float inset = borderWidth / 2f;
        drawRect.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
        float scaleX = drawRect.width() / bitmap.getWidth();
        float scaleY = drawRect.height() / bitmap.getHeight();
        shaderMatrix.reset();
        if (scaleType == ImageView.ScaleType.FIT_XY) {
            shaderMatrix.setScale(scaleX, scaleY);
        } else {
            // Example: a 200x100 bitmap in a 96x96 drawRect has scaleX 0.48 and scaleY 0.96.
            // CENTER_CROP takes 0.96, giving 192x96 shifted by -48 in x. Fitting takes 0.48,
            // giving 96x48 shifted by 24 in y.
            float scale = scaleType == ImageView.ScaleType.CENTER_CROP ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
            shaderMatrix.setScale(scale, scale);
            shaderMatrix.postTranslate((drawRect.width() - bitmap.getWidth() * scale) / 2f,
                    (drawRect.height() - bitmap.getHeight() * scale) / 2f);
        }
        // The centring above is relative to the rectangle, so the matrix is then moved to the
        // rectangle's position inside the bounds.
        shaderMatrix.postTranslate(drawRect.left, drawRect.top);
        bitmapPaint.getShader().setLocalMatrix(shaderMatrix);
    }

    @Override
    public void draw(Canvas canvas) {
        if (oval) {
            canvas.drawOval(drawRect, bitmapPaint);
            if (borderWidth > 0) canvas.drawOval(drawRect, borderPaint);
        } else {
            // cornerRadius serves as both the x and the y radius of each corner.
            canvas.drawRoundRect(drawRect, cornerRadius, cornerRadius, bitmapPaint);
            if (borderWidth > 0) canvas.drawRoundRect(drawRect, cornerRadius, cornerRadius, borderPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        bitmapPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        bitmapPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because the corners outside the shape are transparent and setAlpha can fade
        // the bitmap.
        return PixelFormat.TRANSLUCENT;
    }
}
