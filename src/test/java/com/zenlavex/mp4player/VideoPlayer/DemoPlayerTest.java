/*
 * Plays real clips in DemoPlayer and checks the controls, playlist moves, dialogs, audio effects
 * and streaming against the main looper's simulated clock. Each test gets a fresh folder holding
 * a.mp4, a 12.5 s clip with sound encoded by ffmpeg, and b.mp4, a byte copy of it. start fills the
 * static DemoPlayer.videoList the way the list screens do, launches the activity and stores it in
 * player and screen. tap and idle then advance the looper so posted work and playback time move
 * forward.
 */
package com.zenlavex.mp4player.VideoPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zenlavex.mp4player.AppController;
import com.zenlavex.mp4player.model.RecentImage;
import com.zenlavex.mp4player.model.VideoItem;
import device.MediaStoreStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import saxvideoplayer.playit.player.video.R;

@RunWith(RobolectricTestRunner.class)
public class DemoPlayerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File a, b;
    private DemoPlayer player;
    private ActivityController<DemoPlayer> screen;

    @Before
    public void setUp() throws Exception {
        a = new File(folder.getRoot(), "a.mp4");
        // 5 fps 64x48 video plus a sine tone, both 12.5 s long. -shortest ends at the shorter
        // stream, and the AAC track gives the player sound.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=12.5:size=64x48:rate=5",
                "-f", "lavfi", "-i", "sine=duration=12.5", "-shortest", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac",
                a.getPath()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
        b = new File(folder.getRoot(), "b.mp4");
        // The copy gives two paths with the same content, so the playlist tests tell the tracks
        // apart by name.
        Files.copy(a.toPath(), b.toPath());
        MediaStoreStandIn.install(folder.getRoot());
    }

    // Starts the player as the lists do: their rows (a date header first, as in the time view) in
    // DemoPlayer.videoList and the tapped path.
    private DemoPlayer start(String path, boolean stream, File... files) {
        // The list is replaced, not cleared, so nothing from an earlier test remains. The header
        // leads as in time view, and the player leaves it out of its playlist, so a is window 0.
        DemoPlayer.videoList = new ArrayList<>();
        VideoItem header = new VideoItem();
        header.isDateHeader = true;
        DemoPlayer.videoList.add(header);
        for (File file : files) {
            VideoItem item = new VideoItem();
            item.name = file.getName();
            item.path = file.getPath();
            DemoPlayer.videoList.add(item);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DemoPlayer.class)
                .putExtra("videoPath", path).putExtra("isStream", stream);
        screen = Robolectric.buildActivity(DemoPlayer.class, intent).setup();
        player = screen.get();
        ShadowLooper.idleMainLooper();
        return player;
    }

    private void tap(int id) {
        player.findViewById(id).performClick();
        // Click handlers may post work; idling runs it before the next check.
        ShadowLooper.idleMainLooper();
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs each task due within that time.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    @Test
    public void playsAndPauses() {
        start(a.getPath(), false, a, b);
        idle(3500);
        // 3.5 s shows as 00:03 and 12.5 s as 00:12, so seconds are truncated, not rounded.
        assertEquals("00:03", text(R.id.exo_position_custom));
        assertEquals("00:12", text(R.id.exo_duration_custom));
        // Seek bar progress counts milliseconds.
        assertTrue(((SeekBar) player.findViewById(R.id.exo_progress_custom)).getProgress() >= 3000);
        tap(R.id.exo_play_custom);
        assertEquals(R.drawable.ic_play_video, shadowOf(((ImageView) player.findViewById(R.id.exo_play_custom)).getDrawable()).getCreatedFromResId());
        long paused = player.player.getCurrentPosition();
        idle(2000);
        assertEquals(paused, player.player.getCurrentPosition());
    }

    @Test
    public void forwardAndRewindStayWithinTheVideo() {
        start(a.getPath(), false, a);
        idle(1000);
        tap(R.id.exo_ffwd_custom);
        // From about 1 s, a forward step lands near 11 s, a 10 s jump, within 300 ms.
        assertEquals(11000, player.player.getCurrentPosition(), 300);
        tap(R.id.exo_ffwd_custom);
        // A second jump would pass 21 s, so it stops at the end. Rewinding then steps back 10 s,
        // and the next rewind, from about 2.5 s, stops at 0.
        assertEquals(player.player.getDuration(), player.player.getCurrentPosition());
        tap(R.id.exo_rew_custom);
        assertEquals(player.player.getDuration() - 10000, player.player.getCurrentPosition());
        tap(R.id.exo_rew_custom);
        assertEquals(0, player.player.getCurrentPosition());
    }

    @Test
    public void nextAndPreviousChangeTrackAndTitle() {
        // Starting on b makes it window 1, the last track, so next has nowhere to go.
        start(b.getPath(), false, a, b);
        assertEquals("b.mp4", text(R.id.txt_video_title));
        tap(R.id.exo_next_custom);
        assertEquals("No more next Videos", ShadowToast.getTextOfLatestToast());
        tap(R.id.exo_prev_custom);
        assertEquals(0, player.player.getCurrentWindowIndex());
        assertEquals("a.mp4", text(R.id.txt_video_title));
        tap(R.id.exo_prev_custom);
        assertEquals("No more prev Videos", ShadowToast.getTextOfLatestToast());
        tap(R.id.exo_next_custom);
        assertEquals(1, player.player.getCurrentWindowIndex());
        assertEquals("b.mp4", text(R.id.txt_video_title));
    }

    @Test
    public void atTheEndTheNextPlaysOrTheScreenCloses() {
        start(a.getPath(), false, a, b);
        idle(14000);
        // After 14 s, a's 12.5 s have ended and b has played about 1.5 s, which shows as 00:01.
        assertEquals(1, player.player.getCurrentWindowIndex());
        assertEquals("b.mp4", text(R.id.txt_video_title));
        assertEquals("00:12", text(R.id.exo_duration_custom));
        assertEquals("00:01", text(R.id.exo_position_custom));
        assertFalse(player.isFinishing());
        AppController.setAutoPlayNext(false);
        // start replaces player and screen; the earlier screen is not destroyed.
        start(a.getPath(), false, a, b);
        idle(13000);
        assertTrue(player.isFinishing());
    }

    @Test
    public void aVideoSlowToLoadGetsItsDurationAndPlays() {
        // Every source reports 12500 ms and takes 1000 ms to prepare, so after 3.5 s only 2.5 s
        // have played, which shows as 00:02.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12500, 1000));
        start(a.getPath(), false, a);
        idle(3500);
        assertEquals("00:12", text(R.id.exo_duration_custom));
        assertEquals("00:02", text(R.id.exo_position_custom));
    }

    @Test
    public void sleepTimerClosesTheScreen() {
        start(a.getPath(), false, a);
        tap(R.id.sleep_timer);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "1 minute").performClick();
        // At 50 s into a one-minute timer the screen is still open, and 10 s later it has closed.
        idle(50000);
        assertFalse(player.isFinishing());
        idle(10000);
        assertTrue(player.isFinishing());
        VideoPlayerControls controls = ReflectionHelpers.getField(player, "controls");
        // Once it has fired, the sleep task is no longer queued on the controls' handler.
        assertFalse(controls.uiHandler.hasCallbacks(controls.sleepTask));
    }

    @Test
    public void volumeDialogSetsTheMusicVolume() {
        start(a.getPath(), false, a);
        tap(R.id.volume_control);
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.playbackspeed_progress)).setProgress(40);
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        // Progress is a percentage of the stream maximum with integer division, so a maximum of 15
        // gives 6.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 40 / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void lockHidesTheControlsUntilUnlocked() {
        start(a.getPath(), false, a);
        View controller = player.findViewById(R.id.bottom_playback_controller_root);
        tap(R.id.exo_lock_controller);
        assertEquals(View.GONE, controller.getVisibility());
        // While the controls are locked, the touch surface stops taking clicks, and the lock
        // button stays reachable to undo it.
        assertFalse(player.findViewById(R.id.touch_view).isClickable());
        tap(R.id.exo_lock_controller);
        assertEquals(View.VISIBLE, controller.getVisibility());
    }

    @Test
    public void resumeYesStartsFromTheSavedPosition() {
        AppController.addRecentImage(new RecentImage(a.getPath(), 7000));
        start(a.getPath(), false, a);
        // Yes seeks to the saved 7000 ms, and after 500 ms of playback the position is about 7500.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes").performClick();
        idle(500);
        assertEquals(7500, player.player.getCurrentPosition(), 300);
    }

    @Test
    public void equalizerResetFlattensTheBands() {
        start(a.getPath(), false, a);
        tap(R.id.img_equalizer);
        assertEquals(View.VISIBLE, player.findViewById(R.id.equalizer_layout).getVisibility());
        SeekBar band = player.findViewById(R.id.slider_3);
        band.setProgress(75);
        tap(R.id.reset);
        // Reset returns the band slider to 50, the middle of its range.
        assertEquals(50, band.getProgress());
    }

    @Test
    public void equalizerEffectsAreOnThePlayersSessionUntilTheScreenGoes() {
        start(a.getPath(), false, a);
        // Exactly two effects exist, and each is bound to the player's audio session id.
        assertEquals(2, ShadowAudioEffect.getAudioEffects().size());
        for (AudioEffect effect : ShadowAudioEffect.getAudioEffects()) {
            assertEquals(player.player.getAudioSessionId(), ((ShadowAudioEffect) Shadow.extract(effect)).getAudioSession());
        }
        screen.destroy();
        // Destroying the screen releases them, which leaves the shadow's list of effects empty.
        assertTrue(ShadowAudioEffect.getAudioEffects().isEmpty());
    }

    @Test
    public void streamUrlPlays() throws Exception {
        // Port 0 lets the system pick a free port, and the handler sends a.mp4 with its exact
        // length.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a.mp4", exchange -> {
            exchange.sendResponseHeaders(200, a.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(a.toPath(), out);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.mp4";
            // No files are passed, so videoList holds only the header; the stream flag marks the
            // path as a URL.
            start(url, true);
            idle(2500);
            assertEquals(url, text(R.id.txt_video_title));
            assertEquals("00:02", text(R.id.exo_position_custom));
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }

    /**
     * Depth-first search that returns the first TextView whose whole text matches, or null.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
