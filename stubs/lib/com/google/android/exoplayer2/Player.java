// Stand-in for ExoPlayer's Player: the playback states a player reports.
package com.google.android.exoplayer2;

public interface Player {

    /** Nothing is prepared, or playback failed. */
    int STATE_IDLE = 1;
    /** The current item is being prepared. */
    int STATE_BUFFERING = 2;
    /** The current item can play at once. */
    int STATE_READY = 3;
    /** The last item has played to its end. */
    int STATE_ENDED = 4;

    /** The player moved on to the next item at the end of one. */
    int MEDIA_ITEM_TRANSITION_REASON_AUTO = 0;

    interface EventListener {
        /** Playback moved to another item of the playlist, for the given reason. */
        default void onMediaItemTransition(MediaItem mediaItem, int reason) {
        }
    }
}
