/*
 * Drives a custom player screen: it binds the activity's buttons, seek bar, sleep timer, ad dialog
 * and touch overlay to the ExoPlayer owned by a DemoPlayer activity. Three handlers carry the
 * timing. playbackHandler reruns updateProgressBar every 200 ms, and uiHandler runs
 * updateSleepTimer once a second while a timer is set. messageHandler applies a pending seek,
 * hides the gesture overlays, or auto-hides the controls. Touches on the overlay go through
 * GestureListener: horizontal swipes store a seekTarget that is applied when the finger lifts, and
 * vertical swipes change volume on the right half of the screen or brightness on the left. locked
 * and controlsVisible decide what showControls, hideControls and single taps show.
 */
package com.zenlavex.mp4player.VideoPlayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.gms.ads.AdView;
import com.zenlavex.mp4player.Advertize.AdManager;
import com.zenlavex.mp4player.AppController;
import com.zenlavex.mp4player.Equalizer.EqualizerPanel;

import saxvideoplayer.playit.player.video.R;

/**
 * Video player
 */
@SuppressWarnings({"unused", "deprecation"})
public final class VideoPlayerControls implements View.OnClickListener {
    // Display width in pixels at construction; a vertical swipe that starts past half of it
    // controls volume rather than brightness.
    private final int screenWidth;
    // Delay before showControls schedules an automatic hide; 0 turns the automatic hide off.
    private int hideDelayMs = 5000;
    // While true, showing or hiding removes the bottom controller and rotate button and makes the
    // touch overlay non-clickable.
    private boolean locked = false;
    // Starting brightness of the current vertical swipe; negative means no swipe is in progress.
    // It is reset when the finger lifts.
    private float savedBrightness = -1.0f;
    // Starting stream volume of the current swipe, or -1 between gestures, so each swipe moves
    // relative to where it began.
    private int savedVolume = -1;
    // Pending seek position in ms from a horizontal swipe, or -1 when none; the seek message
    // applies it and resets it.
    private long seekTarget = -1;
    // Read by onSingleTapUp to choose between hiding and showing.
    private boolean controlsVisible;
    final SimpleExoPlayerView playerView;
    final SimpleExoPlayer exoPlayer;
    Context context;
    final int maxVolume;
    final AudioManager audioManager;
    protected LinearLayout bufferingLayout;
    protected LinearLayout controllerRoot;
    protected AppCompatImageView playButton;
    protected ImageButton rewindButton, forwardButton, nextButton, prevButton;
    protected AppCompatImageView volumeButton;
    protected AppCompatImageView sleepButton;
    protected TextView sleepText;
    protected ImageView rotateButton, lockButton;
    protected final EqualizerPanel equalizerPanel;
    DemoPlayer playerActivity;
    protected Handler uiHandler;
    protected Handler playbackHandler;
    private TextView positionText, durationText;
    ImageView fullscreenButton;
    public SeekBar seekBar;
    private final ViewFinder viewFinder;
    private final AdManager adManager;
    private Dialog adDialog;
    private AdView adView;

    // The context must be a DemoPlayer whose player and player view already exist, because the
    // cast and the field reads below need them.
    public VideoPlayerControls(Context con) {
        this.context = con;
        adManager = AdManager.getInstance(context);
        this.playerActivity = (DemoPlayer) con;
        viewFinder = new ViewFinder(playerActivity);
        screenWidth = playerActivity.getResources().getDisplayMetrics().widthPixels;
        playerView = playerActivity.simpleExoPlayerView;
        exoPlayer = playerActivity.player;


        // The equalizer is bound to the player's audio session; its OK button unlocks the
        // controls, which also shows them, and closes the panel.
        equalizerPanel = new EqualizerPanel(con, exoPlayer.getAudioSessionId());
        equalizerPanel.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLocked(false);
                equalizerPanel.setLayoutVisible(false);
            }
        });


        // Get the system audio service
        audioManager = (AudioManager) con
                .getSystemService(Context.AUDIO_SERVICE);

        //Get the maximum volume level for STREAM_MUSIC
        maxVolume = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        gestureDetector = new GestureDetector(playerActivity, new GestureListener());

        // The gesture detector gets each event first. When it doesn't consume the event, a finger
        // lift ends the swipe: the saved starting levels are cleared, a pending seek is sent at
        // once, and the overlays are hidden 500 ms later.
        viewFinder.findView(R.id.touch_view).view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (gestureDetector.onTouchEvent(event))
                    return true;
                // 处理手势结束
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        Log.d("VideoPlayerControls", "onTouch: End");
                        savedVolume = -1;
                        savedBrightness = -1.0f;
                        if (seekTarget >= 0) {
                            // Earlier seek messages are dropped so that exactly one seek is queued
                            // for the final target.
                            messageHandler.removeMessages(seek);
                            messageHandler.sendEmptyMessage(seek);
                        }
                        // Restarting the delay on every lift keeps the overlays up until 500 ms
                        // after the last lift.
                        messageHandler.removeMessages(handleTouch);
                        messageHandler.sendEmptyMessageDelayed(handleTouch, 500);
                        break;
                }
                return false;
            }
        });
        bufferingLayout = (LinearLayout) playerActivity.findViewById(R.id.buffering_progress_layout);
        controllerRoot = (LinearLayout) playerActivity.findViewById(R.id.bottom_playback_controller_root);
        // Both layouts are inflated without being attached, and only the one picked by the setting
        // is added to controllerRoot.
        View customBelowProgressBar = LayoutInflater.from(context).inflate(R.layout.progressbelowbutton, controllerRoot, false);
        View customAboveProgressBar = LayoutInflater.from(context).inflate(R.layout.progressabovebutton, controllerRoot, false);

        if (AppController.isProgressbarBelowButtons())
            controllerRoot.addView(customBelowProgressBar);
        else
            controllerRoot.addView(customAboveProgressBar);
        playButton = (AppCompatImageView) playerActivity.findViewById(R.id.exo_play_custom);
        rewindButton = (ImageButton) playerActivity.findViewById(R.id.exo_rew_custom);
        forwardButton = (ImageButton) playerActivity.findViewById(R.id.exo_ffwd_custom);
        nextButton = (ImageButton) playerActivity.findViewById(R.id.exo_next_custom);
        prevButton = (ImageButton) playerActivity.findViewById(R.id.exo_prev_custom);
        volumeButton = (AppCompatImageView) playerActivity.findViewById(R.id.volume_control);
        sleepButton = (AppCompatImageView) playerActivity.findViewById(R.id.sleep_timer);
        sleepText = (TextView) playerActivity.findViewById(R.id.txt_sleep_time);
        Log.d("VideoPlayerControls", "onTimelineChanged: CurrentPosistion : " + exoPlayer.getCurrentWindowIndex());
        rotateButton = (ImageView) playerActivity.findViewById(R.id.exo_rotate_controller);
        lockButton = (ImageView) playerActivity.findViewById(R.id.exo_lock_controller);

        playButton.setOnClickListener(this);
        rewindButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        volumeButton.setOnClickListener(this);
        sleepButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);

        // Previous is disabled when the player is on the first window at construction.
        if (exoPlayer.getCurrentWindowIndex() == 0)
            prevButton.setEnabled(false);
        else prevButton.setEnabled(true);
        // Disabled on the last video of the list.
        if (playerActivity.videoList.size() - 1 == exoPlayer.getCurrentWindowIndex())
            nextButton.setEnabled(false);
        else nextButton.setEnabled(true);

        positionText = (TextView) playerActivity.findViewById(R.id.exo_position_custom);
        durationText = (TextView) playerActivity.findViewById(R.id.exo_duration_custom);
        fullscreenButton = (ImageView) playerActivity.findViewById(R.id.exo_fullscreen);
        seekBar = (SeekBar) playerActivity.findViewById(R.id.exo_progress_custom);


        // Progress-bar type 0 gives a flat bar with no thumb; any other value uses the custom
        // drawable with a thumb.
        if (AppController.getProgressBarType() == 0) {
            seekBar.setProgressDrawable(playerActivity.getResources().getDrawable(R.drawable.custom_flat_progressbar));
            seekBar.setThumb(null);
        } else {
            seekBar.setProgressDrawable(playerActivity.getResources().getDrawable(R.drawable.custom_progress));
            seekBar.setThumb(playerActivity.getResources().getDrawable(R.drawable.customseekbar_thumb));

        }
        // The maximum is in milliseconds and is set again on every progress refresh.
        seekBar.setMax((int) playerActivity.player.getDuration());

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek; the programmatic setProgress calls in
                // updateProgressBar also trigger this callback but are ignored here.
                if (fromUser) {
                    exoPlayer.seekTo(seekBar.getProgress());
                    updateProgressBar();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Both handlers use the looper of the thread that builds this object; the first progress
        // refresh runs after 200 ms.
        uiHandler = new Handler();
        playbackHandler = new Handler();
        playbackHandler.postDelayed(progressUpdater, 200);

        // The ad dialog is built once and shown on each pause. A banner is loaded now, and a new
        // one is requested every time the dialog is dismissed.
        adDialog = new Dialog(context);
        adDialog.setCancelable(true);
        adDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        adDialog.setContentView(R.layout.ads_dialog);
        adDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        adDialog.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;
        adDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        adView = (AdView) adDialog.findViewById(R.id.adView);
        adManager.loadBanner(adView);
        adDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (adManager != null && adView != null) {
                    adManager.loadBanner(adView);
                }
            }
        });
        // Showing the controls at the end also starts the auto-hide delay.
        showControls();
    }



    // Runs once a second through sleepTask. Mode 0 hides the label and stops. Mode 5 shows the
    // time left in the current video and closes the activity when it is used up. Other modes count
    // sleepSecondsLeft down and close the activity at zero.
    protected final void updateSleepTimer() {
        if (sleepMode == 0) {
            sleepText.setVisibility(View.GONE);
            uiHandler.removeCallbacks(sleepTask);
            return;
        } else {
            if (sleepMode == 5) {
                long totalTime = exoPlayer == null ? 0 : exoPlayer.getDuration();
                long currentTime = exoPlayer == null ? 0 : exoPlayer.getCurrentPosition();
                String duration = formatTime(totalTime - currentTime);
                sleepText.setText(duration);
                String durations = formatTime(totalTime);
                String pos = formatTime(currentTime);
                // formatTime returns "00:00" for anything under one second or for negative values,
                // so this fires within the last second of the video.
                if (totalTime > 0 && duration.equalsIgnoreCase("00:00"))
                    if (playerActivity != null)
                        playerActivity.finish();

                // Stopping both runnables keeps them from running again after finish has been
                // requested.
                if (totalTime > 0 && durations.equalsIgnoreCase(pos)) {
                    if (playerActivity != null)
                        playerActivity.finish();
                    playbackHandler.removeCallbacks(progressUpdater);
                    uiHandler.removeCallbacks(sleepTask);
                    return;
                }
            } else {
                // Example: a start of 3 shows 00:02 on the first tick, 00:01 on the second, and
                // 00:00 on the third, when it closes.
                sleepSecondsLeft -= 1;
                String duration = formatTime(sleepSecondsLeft * 1000);
                sleepText.setText(duration);
                if (sleepSecondsLeft <= 0) {
                    if (playerActivity != null)
                        playerActivity.finish();
                    playbackHandler.removeCallbacks(progressUpdater);
                    uiHandler.removeCallbacks(sleepTask);
                    return;
                }
            }
        }
        // The next tick, while the timer runs; turning it off or reaching the end returns above.
        uiHandler.postDelayed(sleepTask, 1000);
    }

    // Message codes that messageHandler handles.
    private static final int hide = 2, seek = 3, handleTouch = 4;

    // Bound to the main looper. seek applies the pending target once and clears it, handleTouch
    // hides the volume, brightness and seek overlays, and hide collapses the controls.
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case seek:
                    if (seekTarget >= 0) {
                        playerActivity.player.seekTo((long) (int) seekTarget);
                        seekTarget = -1;
                    }
                    return;
                case handleTouch: {
                    viewFinder.findView(R.id.app_video_volume_box).hide();
                    viewFinder.findView(R.id.app_video_brightness_box).hide();
                    viewFinder.findView(R.id.app_video_fastForward_box).hide();
                    return;
                }
                case hide:
                    hideControls();
                    return;
            }
        }
    };

    int pendingMode = 0;

    // Each run does one refresh; updateProgressBar posts this runnable again, so the chain
    // continues until removeCallbacks cancels it.
    protected final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgressBar();
        }
    };

    // Toggles the action bar and fullscreen flags with the controller visibility
    PlaybackControlView.VisibilityListener controllerVisibilityListener = new PlaybackControlView.VisibilityListener() {
        @Override
        public void onVisibilityChange(int visibility) {
            // When the player's own controller is visible the window leaves fullscreen, and when
            // it hides it returns to fullscreen.
            if (visibility == View.VISIBLE) {
                setActionBarVisible(false);
                return;
            }
            setActionBarVisible(true);
        }
    };

    // Refreshes the labels and bar, then schedules the next refresh in 200 ms. When the duration is
    // known and the formatted position equals the formatted duration, the track is treated as
    // finished: refreshes stop, the path is passed to removeRecentImage, and the activity closes
    // unless auto-play-next is on.
    public final void updateProgressBar() {
        try {
            long totalTime = (exoPlayer == null ? 0 : exoPlayer.getDuration());
            long currentTime = (exoPlayer == null ? 0 : exoPlayer.getCurrentPosition());
            String durations = formatTime(totalTime);
            String pos = formatTime(currentTime);
            positionText.setText(pos);
            durationText.setText(durations);
            // The maximum is refreshed on each tick, so the bar follows the duration once the
            // player reports it.
            seekBar.setMax((int) totalTime);
            seekBar.setProgress((int) exoPlayer.getCurrentPosition());

            // The next refresh is posted before the completion check so that check can cancel it
            // at once.
            playbackHandler.postDelayed(progressUpdater, 200);
            // Comparing formatted strings treats the last second as the end. Example: a 125400 ms
            // duration and a 125000 ms position both format to "02:05".
            if (totalTime > 0 && durations.equalsIgnoreCase(pos)) {
                playbackHandler.removeCallbacks(progressUpdater);
                try {
                    Log.d("VideoPlayerControls", "updateProgressBar: CompletedTrack.");

                    if (playerActivity.videoList != null && playerActivity.videoList.size() > 0) {
                        // The entry is found by the player's window index, so videoList is indexed
                        // in the same order as the player's windows.
                        String urld = playerActivity.videoList.get(exoPlayer.getCurrentWindowIndex()).path;
                        if (urld != null && !urld.equalsIgnoreCase("")) {
                            AppController.removeRecentImage(urld);
                        }
                    }

                } catch (Exception e) {

                }
                if (!AppController.isAutoPlayNext())
                    playerActivity.finish();
            }

        } catch (Exception e) {

        }
    }

    // Dispatches clicks from the buttons registered in the constructor by view id.
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            // Jumps back 10 s, or to 0 when less than 10 s have played. Example: at 25 s it seeks
            // to 15 s, and at 7 s it seeks to 0.
            case R.id.exo_rew_custom:
                long seektime = 0;
                if (exoPlayer != null && exoPlayer.getCurrentPosition() >= 10000)
                    seektime = exoPlayer.getCurrentPosition() - 10000;
                playerActivity.player.seekTo((long) (int) seektime);
                break;
            // Jumps forward 10 s, capped at the duration.
            case R.id.exo_ffwd_custom:
                long seektime1 = 0;
                if (exoPlayer != null)
                    if (exoPlayer.getCurrentPosition() + 10000 <= exoPlayer.getDuration())
                        seektime1 = exoPlayer.getCurrentPosition() + 10000;
                    else
                        seektime1 = exoPlayer.getDuration();
                playerActivity.player.seekTo((long) (int) seektime1);
                break;
            // Toggles on the activity's isPlaying flag. Pausing stops the progress refresh and
            // shows the ad dialog; resuming restarts the refresh.
            case R.id.exo_play_custom:
                if (playerActivity.isPlaying) {
                    playerActivity.isPlaying = false;
                    exoPlayer.setPlayWhenReady(false);
                    playButton.setImageResource(R.drawable.ic_play_video);
                    playbackHandler.removeCallbacks(progressUpdater);
                    adDialog.show();
                } else {
                    playerActivity.isPlaying = true;
                    exoPlayer.setPlayWhenReady(true);
                    playButton.setImageResource(R.drawable.exo_controls_pause);
                    playbackHandler.postDelayed(progressUpdater, 200);
                }
                break;
            case R.id.exo_next_custom:
                try {
                    // onTrackChanging runs before the bounds check, so it is called even when
                    // there is no next video.
                    playerActivity.onTrackChanging();
                    int nextIndex = exoPlayer.getCurrentWindowIndex() + 1;
                    if (nextIndex < playerActivity.videoList.size()) {
                        // The new window starts at 0 ms, and onTrackChanged is told only when the
                        // entry has a non-empty path.
                        exoPlayer.seekTo(nextIndex, 0L);
                        String urld = playerActivity.videoList.get(nextIndex).path;
                        if (urld != null && !urld.equalsIgnoreCase("")) {
                            playerActivity.onTrackChanged(nextIndex, urld);
                        }
                    } else
                        Toast.makeText(context, "No more next Videos", Toast.LENGTH_SHORT).show();

                } catch (Exception e) {

                }
                break;
            // Mirrors next, without the exception guard.
            case R.id.exo_prev_custom:
                playerActivity.onTrackChanging();
                int prevIndex = exoPlayer.getCurrentWindowIndex() - 1;
                if (prevIndex >= 0) {
                    exoPlayer.seekTo(prevIndex, 0L);
                    String urld = playerActivity.videoList.get(prevIndex).path;
                    if (urld != null && !urld.equalsIgnoreCase("")) {
                        playerActivity.onTrackChanged(prevIndex, urld);
                    }
                } else
                    Toast.makeText(context, "No more prev Videos", Toast.LENGTH_SHORT).show();
                break;
            // A new dialog is built on every click. Its bar shows the volume as a percentage of
            // the maximum, using integer division. Example: volume 9 of 15 gives 60%.
            case R.id.volume_control:
                //Open Dialog
                Dialog as = new Dialog(context);
                as.setCancelable(true);
                as.requestWindowFeature(Window.FEATURE_NO_TITLE);
                as.setContentView(R.layout.volumecontrol_layout);
                as.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                as.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;
                as.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                ImageView close = (ImageView) as.findViewById(R.id.volumeControl_close);
                final TextView txtPercent = (TextView) as.findViewById(R.id.txt_currentVolume);
                SeekBar volumeSeek = (SeekBar) as.findViewById(R.id.playbackspeed_progress);
                volumeSeek.setMax(100);
                volumeSeek.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / maxVolume);
                txtPercent.setText(volumeSeek.getProgress() + "%");

                volumeSeek.setOnSeekBarChangeListener(new VolumeSeekListener(this, txtPercent));
                close.setOnClickListener(new VolumeCloseListener(this, as));
                try {
                    as.show();
                } catch (Exception e) {
                    Log.d("VideoPlayerControls", "VolumeControlDialog: ");
                    e.printStackTrace();
                }
                break;
            case R.id.exo_rotate_controller:
                // Requests the opposite of the current configuration's orientation.
                if (playerActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    playerActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    // In landscape
                    playerActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;

            // Same effect as setLocked(!locked).
            case R.id.exo_lock_controller:
                locked = !locked;
                lockButton.setImageResource(locked ? R.drawable.lock : R.drawable.unlock);
                if (locked) {
                    hideControls();
                } else {
                    showControls();
                }
                break;
            // The list comes from a string array; the chosen index becomes sleepMode through
            // SleepTimerListener. With autoDismiss off, the dialog stays open after a choice.
            case R.id.sleep_timer:
                final String[] arr = playerActivity.getResources().getStringArray(R.array.sleeptimerlist);
                MaterialDialog.Builder b = new MaterialDialog.Builder(context);
                b.autoDismiss(false);
                b.theme(Theme.LIGHT);
                b.title(R.string.sleep_timer)
                        .items(arr)
                        .itemsCallback(new SleepTimerListener(this, arr))
                        .alwaysCallSingleChoiceCallback();
                b.show();
                b.onNegative(new SleepTimerCancelListener(this));
                break;
        }
    }

    // Index of the chosen sleep option; 0 is off and 5 follows the end of the video.
    int sleepMode = 0;
    // Seconds remaining for the countdown modes; updateSleepTimer decrements it on each tick.
    int sleepSecondsLeft = 0;

    // Posted on uiHandler; updateSleepTimer posts it again for each next second.
    protected final Runnable sleepTask = new Runnable() {
        @Override
        public void run() {
            updateSleepTimer();
        }
    };


    public GestureDetector gestureDetector;

    // The direction and starting side are fixed on the first scroll event after each touch-down,
    // and later events in that gesture reuse them even if the finger changes direction.
    public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private boolean scrollHorizontal;
        private boolean scrollStarted;
        private boolean startedOnRight;

        @Override
        public boolean onDown(MotionEvent e) {
            scrollStarted = true;
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // x and y are the total movement since touch-down, not per-event deltas. Together with
            // the starting levels captured once per gesture, each event sets an absolute value
            // rather than adding to the last one.
            float mOldX = e1.getX();
            float y = e1.getY() - e2.getY();
            float x = e1.getX() - e2.getX();


            if (scrollStarted) {
                // Mostly horizontal movement seeks; vertical movement sets volume or brightness.
                scrollHorizontal = Math.abs(distanceX) >= Math.abs(distanceY);
                // Compares the start point with half the screen width taken at construction, not
                // with the player view's width.
                startedOnRight = mOldX > screenWidth * 0.5f;
                scrollStarted = false;
            }
            if (scrollHorizontal) {
                float player_width = playerView.getWidth();
                float fullX = -x / player_width;
                long duration = playerView.getPlayer().getDuration();
                long currentPosition = playerView.getPlayer().getCurrentPosition();
                // A swipe across the full player width moves by at most 100 s, or by the time
                // remaining (right) or played (left) if that is shorter. Example: a half-width swipe
                // right with 300 s left gives +50 s. fullX is negative for a swipe to the left.
                long timeDelta = (long) (Math.min(100000, fullX < 0 ? currentPosition : duration - currentPosition) * fullX);
                // Clamped to 0 to the duration. At the lower clamp, the shown delta becomes minus
                // the current position, so the label matches the seek.
                seekTarget = currentPosition + timeDelta;

                if (seekTarget > duration)
                    seekTarget = duration;
                else if (seekTarget <= 0) {
                    seekTarget = 0;
                    timeDelta = -currentPosition;
                }

                // The cast applies before the division, so the label is in whole seconds, and a
                // delta under one second shows no overlay.
                int showScale = (int) timeDelta / 1000;
                if (showScale != 0) {
                    viewFinder.findView(R.id.app_video_fastForward_box).show();
                    String plus = showScale > 0 ? "+" : "";
                    viewFinder.findView(R.id.app_video_fastForward).setText(plus + String.valueOf(showScale) + "s");
                    viewFinder.findView(R.id.app_video_fastForward_target).setText(formatTime(seekTarget) + "/");
                    viewFinder.findView(R.id.app_video_fastForward_all).setText(formatTime(duration));
                }
                // Hides the player's own controller while the swipe is shown.
                playerView.hideController();
            } else {
                float player_height = playerView.getHeight();
                float fullY = y / player_height;
                if (startedOnRight) {
                    try {
                        // The starting volume is read once per gesture; it is cleared when the
                        // finger lifts.
                        if (savedVolume == -1) {
                            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            if (savedVolume < 0) savedVolume = 0;
                        }
                        hideControls();
                        // A swipe up the full view height adds maxVolume. Example: with a maximum
                        // of 15, a half-height swipe up from 5 gives 5 + 7 = 12, shown as 80%.
                        int deltaV = (int) (fullY * maxVolume), newVolume = savedVolume + deltaV;

                        if (newVolume > maxVolume) newVolume = maxVolume;
                        else if (newVolume < 0) newVolume = 0;
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
                        double index = (double) newVolume / (double) maxVolume * 100;
                        int i = (int) index;
                        String s = i + "%";
                        // Zero is shown as "off" with the muted icon.
                        if (i == 0) s = "off";

                        // volumeIcon is the same shared ViewFinder, so its view has to be read
                        // before the next findView call replaces it.
                        ViewFinder volumeIcon = viewFinder.findView(R.id.app_video_volume_icon);
                        if (volumeIcon.view instanceof ImageView)
                            ((ImageView) volumeIcon.view).setImageResource(i == 0 ? R.drawable.ic_volume_off_white_36dp : R.drawable.ic_volume_up_white_36dp);
                        viewFinder.findView(R.id.app_video_brightness_box).hide();
                        viewFinder.findView(R.id.app_video_volume_box).show();
                        viewFinder.findView(R.id.app_video_volume).setText(s).show();
                        playerView.hideController();
                    } catch (Exception e) {
                    }
                } else {
                    // A window brightness of zero or below, including the negative "follow the
                    // system" value, starts the gesture at 0.5.
                    if (savedBrightness < 0) {
                        savedBrightness = playerActivity.getWindow().getAttributes().screenBrightness;
                        if (savedBrightness <= 0) savedBrightness = 0.5f;
                        else if (savedBrightness < 0.01f) savedBrightness = 0.01f;
                    }
                    viewFinder.findView(R.id.app_video_brightness_box).show();
                    WindowManager.LayoutParams lpa = playerActivity.getWindow().getAttributes();
                    // Example: starting at 0.5, a swipe up 30% of the view height sets 0.8 and
                    // shows "80%". The result is clamped to 0.01 to 1.0.
                    lpa.screenBrightness = savedBrightness + fullY;
                    if (lpa.screenBrightness > 1.0f) lpa.screenBrightness = 1.0f;
                    else if (lpa.screenBrightness < 0.01f) lpa.screenBrightness = 0.01f;
                    viewFinder.findView(R.id.app_video_brightness).setText(((int) (lpa.screenBrightness * 100)) + "%");
                    playerActivity.getWindow().setAttributes(lpa);
                    playerView.hideController();
                }
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            Log.d("VideoPlayerControls", "onSingleTapUp: " + controlsVisible);
            if (controlsVisible)
                hideControls();
            else showControls();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            return true;
        }
    }

    // Sets the lock and updates the lock icon, then hides the controls when locking and shows them
    // when unlocking.
    public final void setLocked(boolean v) {
        locked = v;
        lockButton.setImageResource(v ? R.drawable.lock : R.drawable.unlock);
        if (v) {
            hideControls();
        } else {
            showControls();
        }
    }

    // setActionBarVisible(false) shows the action bar and leaves fullscreen. When unlocked, any
    // pending auto-hide is replaced by a new one after hideDelayMs. controlsVisible is set true
    // even while locked.
    private void showControls() {
        if (!locked) {
            setActionBarVisible(false);
            viewFinder.findView(R.id.touch_view).view.setClickable(true);
            controllerRoot.setVisibility(View.VISIBLE);
            rotateButton.setVisibility(View.VISIBLE);
            viewFinder.findView(R.id.custom_control_root).show();
            if (hideDelayMs != 0) {
                messageHandler.removeMessages(hide);
                messageHandler.sendMessageDelayed(messageHandler.obtainMessage(hide), hideDelayMs);
            }
        } else {
            viewFinder.findView(R.id.touch_view).view.setClickable(false);
            controllerRoot.setVisibility(View.GONE);
            rotateButton.setVisibility(View.GONE);
        }
        controlsVisible = true;
    }

    // Passing true hides the action bar and enters fullscreen. controlsVisible is cleared only
    // when unlocked; while locked, both this method and showControls leave the controller root and
    // rotate button gone.
    protected final void hideControls() {
        setActionBarVisible(true);
        if (!locked) {
            viewFinder.findView(R.id.touch_view).view.setClickable(true);
            controllerRoot.setVisibility(View.VISIBLE);
            rotateButton.setVisibility(View.VISIBLE);
            viewFinder.findView(R.id.custom_control_root).hide();
            controlsVisible = false;
        } else {
            viewFinder.findView(R.id.touch_view).view.setClickable(false);
            controllerRoot.setVisibility(View.GONE);
            rotateButton.setVisibility(View.GONE);
        }
    }

    // true hides the action bar and turns fullscreen on; false shows it and turns fullscreen off.
    // Fullscreen is set even when there is no action bar.
    private void setActionBarVisible(boolean v) {
        if (playerActivity instanceof AppCompatActivity) { //if actionbar exists
            ActionBar ab = playerActivity.getSupportActionBar();
            if (ab != null) {
                if (v) {
                    ab.hide();
                } else {
                    ab.show();
                }
            }
        }
        setFullscreen(v);
    }

    // FLAG_FULLSCREEN is changed through the window attributes, and FLAG_LAYOUT_NO_LIMITS is added
    // or cleared along with it.
    private void setFullscreen(boolean v) {
        if (playerActivity != null) {
            WindowManager.LayoutParams lmp = playerActivity.getWindow().getAttributes();
            if (v) {
                lmp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                playerActivity.getWindow().setAttributes(lmp);
                playerActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            } else {
                lmp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                playerActivity.getWindow().setAttributes(lmp);
                playerActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }
    }


    // Converts milliseconds to mm:ss, or to hh:mm:ss from one hour up, truncating to whole
    // seconds. Zero or negative input gives "00:00". Example: 3725000 ms is 3725 s, which gives
    // "01:02:05".
    private static String formatTime(long time) {
        if (time > 0) {
            try {
                int totalSeconds = (int) (time / 1000);
                int seconds = totalSeconds % 60;
                int minutes = (totalSeconds / 60) % 60;
                int hours = totalSeconds / 3600;
                return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) :
                        String.format("%02d:%02d", minutes, seconds);
            } catch (Exception e) {
                return "00:00";
            }
        } else return "00:00";
    }

    // Holds the view from the last findView call so that show, hide and setText can be chained on
    // it. Each call does nothing when the view is null, and setText does nothing on views that are
    // not TextViews.
    final class ViewFinder {
        private final Activity activity;
        View view;

        public ViewFinder(Activity activity) {
            this.activity = activity;

        }

        public final ViewFinder findView(int id) {
            view = activity.findViewById(id);
            return this;
        }

        public final ViewFinder show() {
            if (view != null) view.setVisibility(View.VISIBLE);
            return this;
        }

        public final ViewFinder hide() {
            if (view != null) view.setVisibility(View.GONE);
            return this;
        }

        public final ViewFinder setText(CharSequence text) {
            if (view != null)
                if ((view instanceof TextView)) ((TextView) view).setText(text);
            return this;
        }
    }
}
