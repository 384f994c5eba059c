/*
 * Checks two rules without a screen: how AppRater formats millisecond durations and dates, and how
 * FloatSeekBar maps its integer progress onto a float range set by XML attributes.
 */
package com.zenlavex.mp4player;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zenlavex.mp4player.CustomViews.FloatSeekBar;
import com.zenlavex.mp4player.Utils.AppRater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.GregorianCalendar;

import saxvideoplayer.playit.player.video.R;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void durationAndDateFormats() {
        // 59999 ms is cut to 59 s, not rounded up. 3725000 ms is 1 h 2 min 5 s, and only at an
        // hour or more does an hours field appear. Null or non-numeric input gives zero.
        assertEquals("00:59", AppRater.formatDuration("59999"));
        assertEquals("10:05", AppRater.formatDuration("605000"));
        assertEquals("01:02:05", AppRater.formatDuration("3725000"));
        assertEquals("00:00", AppRater.formatDuration(null));
        assertEquals("00:00", AppRater.formatDuration("n/a"));
        // Calendar months count from zero, so 2 is March, and the time of day is dropped.
        assertEquals("05 Mar 2024", AppRater.formatDate(new GregorianCalendar(2024, 2, 5, 23, 59).getTime()));
    }

    @Test
    public void floatSeekBarMapsProgressOntoItsRange() {
        Context context = RuntimeEnvironment.getApplication();
        FloatSeekBar plain = new FloatSeekBar(context);
        plain.setProgress(20);
        // The asserted pairs fit value = min + progress × (max − min) / 100 with defaults 0.25 and
        // 4: progress 20 gives 1.0, and 2.125 gives progress 50.
        assertEquals(1.0f, plain.getValue(), 0);
        plain.setValue(2.125f);
        assertEquals(50, plain.getProgress());

        FloatSeekBar ranged = new FloatSeekBar(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.maxValue, "2").addAttribute(R.attr.minValue, "1").build());
        ranged.setValue(1.5f);
        assertEquals(50, ranged.getProgress());
        ranged.setProgress(33);
        assertEquals(1.33f, ranged.getValue(), 0);

        // An attribute left out of the XML keeps its default.
        FloatSeekBar minOnly = new FloatSeekBar(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.minValue, "1").build());
        minOnly.setValue(2.5f);
        // With min 1 and the default max 4, 2.5 sits halfway, so progress is 50.
        assertEquals(50, minOnly.getProgress());
    }
}
