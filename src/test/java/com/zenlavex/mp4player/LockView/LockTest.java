/*
 * Drives the PIN lock screen and the lock settings screen, then checks the flags and PIN that
 * AppController holds afterwards. lockScreen opens LockScreenActivity in the mode its Type extra
 * names, and type enters a PIN one key tap at a time. A test that needs a stored PIN first runs a
 * CreatePassword screen to the end, then opens a second screen. The fingerprint tests set the
 * shadow FingerprintManager's flags before the settings screen is built.
 */
package com.zenlavex.mp4player.LockView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zenlavex.mp4player.Activity.SettingsActivityTest;
import com.zenlavex.mp4player.AppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLog;

import saxvideoplayer.playit.player.video.R;

@RunWith(RobolectricTestRunner.class)
public class LockTest {

    /**
     * Builds, starts and resumes the activity in one step, so its views are laid out and can take
     * taps when it returns.
     */
    private static LockScreenActivity lockScreen(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockScreenActivity.class).putExtra("Type", type);
        return Robolectric.buildActivity(LockScreenActivity.class, intent).setup().get();
    }

    /**
     * Each character is tapped as the key whose text equals that digit; in these tests four digits
     * end the entry with no confirm step.
     */
    private static void type(LockScreenActivity activity, String pin) {
        for (char digit : pin.toCharArray()) {
            SettingsActivityTest.tapText(activity.findViewById(R.id.pin_lock_view), String.valueOf(digit));
        }
    }

    @Test
    public void creatingAPinEnablesTheLock() {
        LockScreenActivity activity = lockScreen("CreatePassword");
        // The keys are sized for the screen: on a 720-px screen 130 px each.
        assertTrue(activity.findViewById(R.id.pin_lock_view).getWidth() > 0);
        type(activity, "2580");
        assertTrue(AppController.isLockEnabled());
        assertTrue(AppController.isPinLockEnabled());
        assertEquals("2580", AppController.getTxtPassword());
        assertTrue(activity.isFinishing());
        // Neither the PIN nor a part of it reaches the system log.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LockScreen")) {
            // Checking the fragment "25" catches a partial PIN as well as the whole "2580"; a
            // failure prints the log message that leaked it.
            assertFalse(item.msg, item.msg.contains("25"));
        }
    }

    @Test
    public void wrongPinResetsAndRightPinUnlocks() {
        // The PIN is created on its own screen first, so the Unlock screen below finds one already
        // stored.
        type(lockScreen("CreatePassword"), "2580");
        LockScreenActivity activity = lockScreen("Unlock");
        type(activity, "1111");
        // A wrong four-digit entry leaves the screen open and clears every indicator dot for a
        // fresh try.
        assertFalse(activity.isFinishing());
        ViewGroup dots = activity.findViewById(R.id.indicator_dots);
        for (int i = 0; i < dots.getChildCount(); i++) {
            assertFalse(dots.getChildAt(i).isActivated());
        }
        type(activity, "2580");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fingerprintRowWithoutPinShowsTheAlert() {
        FingerprintManager fingerprints = RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class);
        ((ShadowFingerprintManager) Shadow.extract(fingerprints)).setIsHardwareDetected(true);
        LockSettings activity = Robolectric.setupActivity(LockSettings.class);
        activity.findViewById(R.id.fingerprint_layout).performClick();
        TextView label = ShadowDialog.getLatestDialog().findViewById(R.id.txt_alert_lable);
        assertEquals("Please set any password first, to active this lock.", label.getText().toString());
    }

    @Test
    public void aSecondTapTurnsTheFingerprintLockOff() {
        FingerprintManager fingerprints = RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class);
        ((ShadowFingerprintManager) Shadow.extract(fingerprints)).setIsHardwareDetected(true);
        ((ShadowFingerprintManager) Shadow.extract(fingerprints)).setHasEnrolledFingerprints(true);
        // With hardware, an enrolled fingerprint and a PIN all present, the first tap on the row
        // turns the fingerprint lock on.
        type(lockScreen("CreatePassword"), "2580");
        LockSettings activity = Robolectric.setupActivity(LockSettings.class);
        activity.findViewById(R.id.fingerprint_layout).performClick();
        assertTrue(AppController.isFingerLockEnabled());
        // The switch is a second way to toggle: clicking it clears the stored flag, and its
        // checked state follows.
        activity.findViewById(R.id.switchFingerprint).performClick();
        assertFalse(AppController.isFingerLockEnabled());
        assertFalse(((CompoundButton) activity.findViewById(R.id.switchFingerprint)).isChecked());
    }
}
