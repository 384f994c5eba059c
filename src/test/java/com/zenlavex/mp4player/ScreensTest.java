package com.zenlavex.mp4player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.mp4player.Activity.SettingsActivity;
import com.zenlavex.mp4player.Advertize.CustomAds.CustomAdsActivity;
import com.zenlavex.mp4player.Equalizer.EqualizerActivity;
import com.zenlavex.mp4player.dialogs.RateAppDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowDialog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import saxvideoplayer.playit.player.video.R;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void moreAppsListsTheStoredApps() {
        AppController.setAdsData1("[{\"appName\":\"Notes\",\"packageName\":\"org.example.notes\"},"
                + "{\"appName\":\"Clock\",\"packageName\":\"org.example.clock\"}]");
        CustomAdsActivity activity = Robolectric.setupActivity(CustomAdsActivity.class);
        RecyclerView list = activity.findViewById(R.id.excludeRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Notes", ((TextView) first.findViewById(R.id.txtAppName)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.no_vdo_found_layout).getVisibility());

        first.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=org.example.notes",
                Shadows.shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void moreAppsWithoutDataShowsTheEmptyLayout() {
        CustomAdsActivity activity = Robolectric.setupActivity(CustomAdsActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_vdo_found_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.swipe_refresh).getVisibility());
    }

    @Test
    public void rateOpensTheStorePageAndIsNotAskedAgain() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        new RateAppDialog(activity).showRateDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rateApp).performClick();
        Intent store = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=saxvideoplayer.playit.player.video", store.getDataString());
        assertFalse(dialog.isShowing());

        new RateAppDialog(activity).showRateDialog();
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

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
    @Config(shadows = {PhoneEqualizer.class, PhoneBassBoost.class})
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
