/*
 * Drives CopyProgressDialog through the static DeleteDialog.progressListener, read after the
 * dialog is built, checking the text and bar it shows and that a finishing call closes it.
 */
package com.zenlavex.mp4player.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CopyProgressDialogTest {

    @Test
    public void progressShowsTheFileCountsAndPercentAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        CopyProgressDialog progress = new CopyProgressDialog(activity, "Deleting Files");
        progress.dialog.show();
        DeleteDialog.progressListener.onProgress(new File("/v/clips/a.mp4"), 3, 2, false);
        assertEquals("a.mp4", progress.itemNameView.getText().toString());
        assertEquals("3 item(s)", progress.totalItemView.getText().toString());
        assertEquals("/v/clips/a.mp4", progress.fromPathView.getText().toString());
        assertEquals("2/3", progress.progressCountView.getText().toString());
        // Two of three is 66.67 percent; the bar shows 66, so the fraction is cut, not rounded.
        assertEquals(66, progress.progressBar.getProgress());

        // A finishing call with a null file still closes the dialog.
        DeleteDialog.progressListener.onProgress(null, 3, 3, true);
        assertFalse(progress.dialog.isShowing());
    }
}
