package com.zenlavex.mp4player.resources;

import saxvideoplayer.playit.player.video.R;

/**
 * Attribute index arrays of the app's custom views, from their declare-styleable entries, so the
 * indices follow the order aapt gives them.
 */
public final class Styleables {
    /**
     * Index these with the matching R.styleable constants, never with literal numbers.
     */
    public static final int[] FloatSeekBar = R.styleable.FloatSeekBar;
    public static final int[] RoundedImageView = R.styleable.RoundedImageView;
}
