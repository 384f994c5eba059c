// Stand-in for ExoPlayer's ui.SimpleExoPlayerView: a view holding the surface a SimpleExoPlayer draws its video on.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class SimpleExoPlayerView extends FrameLayout {

    private final SurfaceView surfaceView;
    private SimpleExoPlayer player;

    public SimpleExoPlayerView(Context context) {
        this(context, null);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    /** Moves the video surface from the old player, if any, to this one. */
    public void setPlayer(SimpleExoPlayer player) {
        if (this.player != null) {
            this.player.setVideoSurfaceView(null);
        }
        this.player = player;
        if (player != null) {
            player.setVideoSurfaceView(surfaceView);
        }
    }

    /** Hides the playback controller; this stand-in draws none, so there is nothing on screen to hide. */
    public void hideController() {
    }
}
