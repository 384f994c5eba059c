/*
 * Robolectric tests of the about screen's share and bug-report actions, driven by clicks on its
 * views and checked through the intents the activity starts and the dialog and toasts it shows.
 */
package com.zenlavex.mp4player.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import device.Phone;
import saxvideoplayer.playit.player.video.R;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /**
     * A field initializer, so JUnit builds a fresh, fully started activity for each test method.
     */
    private final AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);

    @Test
    public void shareOpensAChooserCarryingTheFormattedText() throws Exception {
        Phone.install(activity);
        activity.findViewById(R.id.shareApp).performClick();
        // The share intent arrives wrapped: the started intent is the chooser, and the ACTION_SEND
        // intent sits in its EXTRA_INTENT.
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The expected text is the app_share string formatted with the package name, so a change
        // to the string resource keeps this check in step.
        assertEquals(activity.getString(R.string.app_share, "saxvideoplayer.playit.player.video"),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void emptyFeedbackShowsToastAndFilledOneSendsMailOfItsKind() {
        activity.findViewById(R.id.report_bug).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // tapText finds the dialog's button by its label, searching from the dialog's decor view
        // rather than by id.
        SettingsActivityTest.tapText(dialog.getWindow().getDecorView(), "Send Mail");
        assertEquals("Please enter something.", ShadowToast.getTextOfLatestToast());
        // An empty details field only warns: the dialog stays open so the user can type.
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.edFeedbackDetails)).setText("It stops at 2 minutes");
        SettingsActivityTest.tapText(dialog.getWindow().getDecorView(), "Send Mail");
        Intent mail = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("com.google.android.gm", mail.getPackage());
        assertEquals("Report Bug : MP4 Player", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("It stops at 2 minutes", mail.getStringExtra(Intent.EXTRA_TEXT));
        // Sending closes the dialog once the mail intent has been started.
        assertFalse(dialog.isShowing());
    }
}
