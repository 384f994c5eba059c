/*
 * Drives the settings screen: each toggle row must flip a stored AppController flag and its
 * checkbox together, choice dialogs must store the picked index, and two rows must open other
 * screens.
 */
package com.zenlavex.mp4player.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenlavex.mp4player.AppController;
import com.zenlavex.mp4player.LockView.LockSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import saxvideoplayer.playit.player.video.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);

    /** Taps the view showing text under root, as a user picks a dialog's list item. */
    public static boolean tapText(View root, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text matches too;
        // the match is exact and case-sensitive.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root.performClick();
        }
        // Depth-first in child order; the search stops at the first match whose click reports it
        // was handled.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (tapText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        // False when no view under root both matches and handles the click.
        return false;
    }

    /**
     * Works from whatever the stored value is: it only needs the value to change and the checkbox
     * to then agree with it, e.g. false before the click, then true stored and checked after.
     */
    private void assertToggles(int row, int box, BooleanSupplier stored) {
        boolean before = stored.getAsBoolean();
        activity.findViewById(row).performClick();
        assertNotEquals(before, stored.getAsBoolean());
        assertEquals(stored.getAsBoolean(), ((CheckBox) activity.findViewById(box)).isChecked());
    }

    @Test
    public void eachToggleRowFlipsItsStoredValueAndCheckbox() {
        assertToggles(R.id.floatingbutton_lyt, R.id.floatingbutton_checkbox, AppController::isFloatingButtonVisible);
        assertToggles(R.id.progressbar_position_lyt, R.id.progressbarposition_checkbox, AppController::isProgressbarBelowButtons);
        assertToggles(R.id.batteryclock_lyt, R.id.batteryclock_checkbox, AppController::isBatteryClockVisible);
        assertToggles(R.id.autoplaynext_lyt, R.id.autoplaynext_checkbox, AppController::isAutoPlayNext);
    }

    @Test
    public void resumeAndProgressBarDialogsStoreThePickedIndex() {
        activity.findViewById(R.id.resumeplayback_lyt).performClick();
        // "No" is the second option, so index 1 is stored; likewise "Material" below.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "No");
        assertEquals(1, AppController.getResumeOptions());

        activity.findViewById(R.id.progressbar_lyt).performClick();
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Material");
        assertEquals(1, AppController.getProgressBarType());
    }

    @Test
    public void excludeAndLockRowsOpenTheirScreens() {
        // Only the started intent's target class is checked; the screens themselves aren't
        // launched.
        activity.findViewById(R.id.excludemedia_lyt).performClick();
        assertEquals(ExludeListActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.lockapp_lyt).performClick();
        assertEquals(LockSettings.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
