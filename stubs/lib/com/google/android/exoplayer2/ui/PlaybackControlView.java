// Stand-in for ExoPlayer's ui.PlaybackControlView, of which only the VisibilityListener interface is used.
package com.google.android.exoplayer2.ui;

public class PlaybackControlView {

    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }
}
