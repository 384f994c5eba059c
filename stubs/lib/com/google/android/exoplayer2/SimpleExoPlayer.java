// Stand-in for ExoPlayer's SimpleExoPlayer: plays a playlist of MediaItems, one after another, on an android.media.MediaPlayer.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One MediaPlayer serves the whole playlist (so the audio session stays the same); moving to
 * another item resets it to that item's source. Call it from one thread: its callbacks come on the
 * Looper of the thread that built it.
 */
public class SimpleExoPlayer implements Player {

    private final Context context;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final List<MediaItem> mediaItems = new ArrayList<>();
    private final List<EventListener> listeners = new ArrayList<>();
    private int windowIndex;
    // Where the current item starts once prepared, and the position reported until then.
    private long startPositionMs;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    // Set when the end of an item moves on to the next; reported once that item is prepared.
    private boolean autoTransition;
    private SurfaceHolder surfaceHolder;

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mediaPlayer.setDisplay(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mediaPlayer.setDisplay(null);
        }
    };

    private SimpleExoPlayer(Context context) {
        this.context = context;
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                playbackState = STATE_READY;
                if (startPositionMs > 0) {
                    mediaPlayer.seekTo((int) startPositionMs);
                }
                if (playWhenReady) {
                    mediaPlayer.start();
                }
                if (autoTransition) {
                    autoTransition = false;
                    for (EventListener listener : listeners) {
                        listener.onMediaItemTransition(mediaItems.get(windowIndex), MEDIA_ITEM_TRANSITION_REASON_AUTO);
                    }
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (windowIndex + 1 < mediaItems.size()) {
                    load(windowIndex + 1, 0);
                    // The library reports a transition at once, and on seeks too; this stub
                    // reports only automatic moves, after the next item is prepared.
                    autoTransition = true;
                } else {
                    playbackState = STATE_ENDED;
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // No listener hears of the error here, unlike the library, which reports it
                // through onPlayerError.
                playbackState = STATE_IDLE;
                return true;
            }
        });
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(context);
        }
    }

    /** Replaces the playlist; prepare() then starts at startWindowIndex, startPositionMs. */
    public void setMediaItems(List<MediaItem> mediaItems, int startWindowIndex, long startPositionMs) {
        this.mediaItems.clear();
        this.mediaItems.addAll(mediaItems);
        this.windowIndex = startWindowIndex;
        this.startPositionMs = startPositionMs;
    }

    public void prepare() {
        load(windowIndex, startPositionMs);
    }

    // Points the MediaPlayer at item index and prepares it; onPrepared seeks to positionMs.
    private void load(int index, long positionMs) {
        windowIndex = index;
        startPositionMs = positionMs;
        autoTransition = false;
        playbackState = STATE_BUFFERING;
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(context, mediaItems.get(index).uri);
        } catch (IOException e) {
            playbackState = STATE_IDLE;
            return;
        }
        if (surfaceHolder != null && surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
        mediaPlayer.prepareAsync();
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    /** Plays (true) or pauses (false) once the current item is ready. */
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (playbackState == STATE_READY) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
    }

    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    /** The current item's length in ms, 0 until it is prepared. */
    public long getDuration() {
        // The library returns C.TIME_UNSET while the length is unknown; this stub gives 0.
        return isPrepared() ? mediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return isPrepared() ? mediaPlayer.getCurrentPosition() : startPositionMs;
    }

    /** Seeks within the current item; from the end of the last item, playback goes on from there. */
    public void seekTo(long positionMs) {
        if (!isPrepared()) {
            startPositionMs = positionMs;
            return;
        }
        mediaPlayer.seekTo((int) positionMs);
        if (playbackState == STATE_ENDED) {
            playbackState = STATE_READY;
            if (playWhenReady) {
                mediaPlayer.start();
            }
        }
    }

    /**
     * Seeks to positionMs in item windowIndex, switching the MediaPlayer to it if it is another.
     * While idle it only sets where prepare() starts.
     */
    public void seekTo(int windowIndex, long positionMs) {
        if (playbackState == STATE_IDLE) {
            this.windowIndex = windowIndex;
            startPositionMs = positionMs;
        } else if (windowIndex == this.windowIndex) {
            seekTo(positionMs);
        } else {
            load(windowIndex, positionMs);
        }
    }

    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    /** Draws the video on this view's surface whenever it exists; null stops drawing. */
    public void setVideoSurfaceView(SurfaceView surfaceView) {
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(surfaceCallback);
        }
        surfaceHolder = surfaceView == null ? null : surfaceView.getHolder();
        if (surfaceHolder == null) {
            mediaPlayer.setDisplay(null);
            return;
        }
        surfaceHolder.addCallback(surfaceCallback);
        if (surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
    }

    public void release() {
        mediaPlayer.release();
        playbackState = STATE_IDLE;
    }

    private boolean isPrepared() {
        return playbackState == STATE_READY || playbackState == STATE_ENDED;
    }
}
