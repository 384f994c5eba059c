package com.zenlavex.mp4player.Equalizer;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import saxvideoplayer.playit.player.video.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EqualizerActivityTest.PhoneEqualizer.class, EqualizerActivityTest.PhoneBassBoost.class})
public class EqualizerActivityTest {

    /** The levels a phone's equalizer reports and Robolectric's shadow leaves out: -15..15 dB, bands at 0 dB. */
    @Implements(Equalizer.class)
    public static class PhoneEqualizer extends ShadowEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            ByteBuffer value = ByteBuffer.allocate(8).order(ByteOrder.nativeOrder());
            parameter.order(ByteOrder.nativeOrder());
            int band = parameter.limit() > 4 ? parameter.getInt(4) : 0;
            switch (parameter.getInt(0)) {
                case Equalizer.PARAM_LEVEL_RANGE: value.putShort((short) -1500).putShort((short) 1500); break;
                case Equalizer.PARAM_BAND_LEVEL: value.putShort((short) 0); break;
                case Equalizer.PARAM_BAND_FREQ_RANGE: value.putInt(band * 3000000).putInt((band + 1) * 3000000); break;
                default: return super.getDefaultParameter(parameter);
            }
            value.flip();
            return Optional.of(value);
        }
    }

    /** A phone's bass boost starts at strength 0. */
    @Implements(BassBoost.class)
    public static class PhoneBassBoost extends ShadowAudioEffect {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            return Optional.of(ByteBuffer.wrap(new byte[parameter.order(ByteOrder.nativeOrder()).getInt(0) == BassBoost.PARAM_STRENGTH ? 2 : 4]));
        }
    }

    @Test
    public void equalizerFlatButtonLevelsTheMovedBand() {
        EqualizerActivity activity = Robolectric.buildActivity(EqualizerActivity.class,
                new Intent().putExtra("AudioSession", 1)).setup().get();
        SeekBar band = activity.findViewById(R.id.slider_1);
        band.setProgress(75);
        activity.findViewById(R.id.flat).performClick();
        assertEquals(50, band.getProgress());
        assertEquals(View.GONE, activity.findViewById(R.id.slider_6).getVisibility());
    }
}
