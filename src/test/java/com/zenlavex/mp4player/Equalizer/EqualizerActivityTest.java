/*
 * Checks the equalizer screen against Robolectric's audio effect shadows: the flat button, the
 * audio session passed in the intent, release of the effects with the screen, and a shadow
 * reporting ten bands.
 */
package com.zenlavex.mp4player.Equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.audiofx.Equalizer;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioEffect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import device.PhoneEqualizer;

import saxvideoplayer.playit.player.video.R;

@RunWith(RobolectricTestRunner.class)
public class EqualizerActivityTest {

    @Test
    public void equalizerFlatButtonLevelsTheMovedBand() {
        EqualizerActivity activity = Robolectric.buildActivity(EqualizerActivity.class,
                new Intent().putExtra("AudioSession", 1)).setup().get();
        SeekBar band = activity.findViewById(R.id.slider_1);
        // 75 moves the band away from where flat puts it; flat must set it back to 50.
        band.setProgress(75);
        activity.findViewById(R.id.flat).performClick();
        assertEquals(50, band.getProgress());
        // slider_6 stays hidden with the default equalizer's band count.
        assertEquals(View.GONE, activity.findViewById(R.id.slider_6).getVisibility());
    }

    @Test
    public void effectsUseThePassedSessionAndGoWithTheScreen() {
        ActivityController<EqualizerActivity> screen = Robolectric.buildActivity(EqualizerActivity.class,
                new Intent().putExtra("AudioSession", 7)).setup();
        // bassBoost is read straight from the activity, and its shadow records the session it was
        // built on.
        assertEquals(7, ((ShadowAudioEffect) Shadow.extract(screen.get().bassBoost)).getAudioSession());
        screen.destroy();
        // Destroying the screen must release the effects it created, leaving Robolectric's list of
        // live effects empty.
        assertTrue(ShadowAudioEffect.getAudioEffects().isEmpty());
    }

    /** A phone whose equalizer has ten bands. */
    @Implements(Equalizer.class)
    public static class TenBands extends PhoneEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // The request's first int, read in native byte order, names the parameter; only the
            // band count is answered here, everything else goes to PhoneEqualizer.
            if (parameter.order(ByteOrder.nativeOrder()).getInt(0) != Equalizer.PARAM_NUM_BANDS) {
                return super.getDefaultParameter(parameter);
            }
            // The band count is returned as a two-byte short.
            return Optional.of(ByteBuffer.allocate(2).order(ByteOrder.nativeOrder()).putShort(0, (short) 10));
        }
    }

    @Test
    @Config(shadows = TenBands.class)
    public void tenBandsFillTheEightSliders() {
        EqualizerActivity activity = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        // With ten bands the activity still has sliders up to slider_8, and that last one starts
        // at 50.
        assertEquals(10, activity.bandCount);
        assertEquals(50, ((SeekBar) activity.findViewById(R.id.slider_8)).getProgress());
    }
}
