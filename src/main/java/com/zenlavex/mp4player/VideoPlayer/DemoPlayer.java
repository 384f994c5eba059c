package com.zenlavex.mp4player.VideoPlayer;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.zenlavex.mp4player.model.VideoItem;

import java.util.ArrayList;

/**
 * The player screen. (Screen to be written: issue 6.)
 */
public class DemoPlayer extends AppCompatActivity {
    public static ArrayList<VideoItem> videoList = new ArrayList<>();
    public SimpleExoPlayer player;
    public SimpleExoPlayerView simpleExoPlayerView;
    public boolean isPlaying;

    public void onTrackChanging() {
    }

    public void onTrackChanged(int index, String path) {
    }
}
