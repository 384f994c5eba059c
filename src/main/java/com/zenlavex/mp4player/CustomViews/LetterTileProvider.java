/*
 * Loads painting resources once at construction: a white, centred, anti-aliased light sans-serif
 * text paint, a tile colour array, a letter font size and a lock icon bitmap. createTile then
 * makes a bitmap filled with one colour and draws a source bitmap centred on it.
 */
package com.zenlavex.mp4player.CustomViews;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

import saxvideoplayer.playit.player.video.R;

public final class LetterTileProvider {

    private final Context context;
    private final TextPaint textPaint = new TextPaint();
    private final TypedArray tileColors;
    private final Rect tileBounds = new Rect();
    private final Canvas canvas = new Canvas();
    private final Bitmap lockBitmap;
    private final String[] letters = new String[1];
    private final int fontSize;

    public LetterTileProvider(Context context) {
        final Resources res = context.getResources();

        this.context = context;
        this.textPaint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        this.textPaint.setColor(Color.WHITE);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setAntiAlias(true);
        this.tileColors = res.obtainTypedArray(R.array.letter_tile_colors);
        fontSize = res.getDimensionPixelSize(R.dimen.tile_letter_font_size);
        this.lockBitmap = BitmapFactory.decodeResource(res, R.drawable.ic_lock_black_24dp);
    }

    /**
     * Draws through the one shared Canvas by pointing it at each new bitmap, so calls must not
     * overlap. Offsets use integer division: a 24×24 source on a 96×96 tile lands at (36,36). A
     * source larger than the tile gets negative offsets and is cropped evenly on both sides.
     */
    public final Bitmap createTile(int width, int height, int color, Bitmap src) {
        Bitmap dst = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = this.canvas;
        c.setBitmap(dst);
        c.drawColor(color);
        c.drawBitmap(src, (c.getWidth() - src.getWidth()) / 2, (c.getHeight() - src.getHeight()) / 2, null);
        return dst;
    }

}
