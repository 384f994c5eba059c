package com.zenlavex.mp4player.VideoPlayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.text.format.DateFormat;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.zenlavex.mp4player.AppController;
import com.zenlavex.mp4player.model.RecentImage;
import com.zenlavex.mp4player.model.VideoItem;

import java.util.ArrayList;
import java.util.Date;

import saxvideoplayer.playit.player.video.R;

/**
 * The player screen. Plays videoList from the item whose path is the extra videoPath, or, with the
 * extra isStream, the one URL in videoPath. VideoPlayerControls drives the playback controls; this
 * screen shows the title, the favourite toggle, the equalizer button, battery and clock, and saves
 * the position of each video it leaves so it can resume there.
 */
public class DemoPlayer extends AppCompatActivity {
    public static ArrayList<VideoItem> videoList = new ArrayList<>();
    public SimpleExoPlayer player;
    public SimpleExoPlayerView simpleExoPlayerView;
    public boolean isPlaying;

    private VideoPlayerControls controls;
    private TextView titleText;
    private ImageView favouriteButton;
    private TextView batteryText;
    private TextView clockText;
    private boolean batteryClockVisible;

    // Battery level on each change and the clock each minute, while they are shown.
    private final BroadcastReceiver batteryClockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                batteryText.setText(level * 100 / scale + "%");
            }
            clockText.setText(DateFormat.getTimeFormat(context).format(new Date()));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        String videoPath = getIntent().getStringExtra("videoPath");
        if (getIntent().getBooleanExtra("isStream", false)) {
            // A stream is a playlist of its own, named by its URL.
            VideoItem stream = new VideoItem();
            stream.name = videoPath;
            stream.path = videoPath;
            videoList = new ArrayList<>();
            videoList.add(stream);
        }
        // The lists hand over their rows, the time view's date headers among them: only videos play.
        ArrayList<VideoItem> videos = new ArrayList<>();
        for (VideoItem item : videoList) {
            if (!item.isDateHeader) {
                videos.add(item);
            }
        }
        videoList = videos;
        ArrayList<MediaItem> mediaItems = new ArrayList<>();
        int startIndex = 0;
        for (int i = 0; i < videoList.size(); i++) {
            mediaItems.add(MediaItem.fromUri(videoList.get(i).path));
            if (videoList.get(i).path.equals(videoPath)) {
                startIndex = i;
            }
        }

        player = new SimpleExoPlayer.Builder(this).build();
        simpleExoPlayerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
        simpleExoPlayerView.setPlayer(player);
        player.setMediaItems(mediaItems, startIndex, 0);
        player.prepare();
        // onResume starts playback.
        isPlaying = true;
        controls = new VideoPlayerControls(this);
        // At the end of a video the player goes on to the next one: show it and follow it again.
        player.addListener(new Player.EventListener() {
            @Override
            public void onMediaItemTransition(MediaItem mediaItem, int reason) {
                int index = player.getCurrentWindowIndex();
                onTrackChanged(index, videoList.get(index).path);
                controls.updateProgressBar();
            }
        });

        titleText = (TextView) findViewById(R.id.txt_video_title);
        favouriteButton = (ImageView) findViewById(R.id.img_favourite);
        favouriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoItem item = videoList.get(player.getCurrentWindowIndex());
                if (AppController.isFavVideo(item.path)) {
                    AppController.removeFavVideoIfPresent(item.path);
                } else {
                    AppController.addFavVideo(item);
                }
                favouriteButton.setSelected(AppController.isFavVideo(item.path));
            }
        });
        findViewById(R.id.img_equalizer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controls.setLocked(true);
                controls.equalizerPanel.setLayoutVisible(true);
            }
        });

        batteryText = (TextView) findViewById(R.id.txt_battery);
        clockText = (TextView) findViewById(R.id.txt_clock);
        batteryClockVisible = AppController.isBatteryClockVisible();
        if (batteryClockVisible) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            filter.addAction(Intent.ACTION_TIME_TICK);
            registerReceiver(batteryClockReceiver, filter);
            clockText.setText(DateFormat.getTimeFormat(this).format(new Date()));
        } else {
            batteryText.setVisibility(View.GONE);
            clockText.setVisibility(View.GONE);
        }

        onTrackChanged(startIndex, videoList.get(startIndex).path);
    }

    // Saves where the current video is, so that it can resume there.
    public void onTrackChanging() {
        AppController.addRecentImage(new RecentImage(videoList.get(player.getCurrentWindowIndex()).path,
                player.getCurrentPosition()));
    }

    public void onTrackChanged(int index, String path) {
        titleText.setText(videoList.get(index).name);
        // Previous and next follow the video shown: off on the first and on the last.
        controls.prevButton.setEnabled(index > 0);
        controls.nextButton.setEnabled(index < videoList.size() - 1);
        favouriteButton.setSelected(AppController.isFavVideo(path));
        final RecentImage recent = AppController.getRecentlyPlayedModel(path);
        // Resume options: 0 resumes, 1 starts from the beginning, 2 asks.
        if (recent == null || AppController.getResumeOptions() == 1) {
            return;
        }
        if (AppController.getResumeOptions() == 0) {
            player.seekTo(recent.position);
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.resume).positiveText(getString(R.string.yes)).negativeText(getString(R.string.no))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        player.seekTo(recent.position);
                    }
                });
        builder.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.setPlayWhenReady(isPlaying);
    }

    @Override
    protected void onPause() {
        super.onPause();
        onTrackChanging();
        player.setPlayWhenReady(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The controls' refresh and sleep timer stop with the screen, and the equalizer's effects
        // are released.
        controls.playbackHandler.removeCallbacks(controls.progressUpdater);
        controls.uiHandler.removeCallbacks(controls.sleepTask);
        controls.equalizerPanel.release();
        player.release();
        if (batteryClockVisible) {
            unregisterReceiver(batteryClockReceiver);
        }
    }
}
