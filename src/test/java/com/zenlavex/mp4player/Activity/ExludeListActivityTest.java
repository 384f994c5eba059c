/*
 * Checks that the exclude screen lists one row per video folder and that its status button adds
 * and removes the folder's id in AppController's excluded list; real clips made by ffmpeg give
 * MediaStoreStandIn its content.
 */
package com.zenlavex.mp4player.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.mp4player.AppController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import device.MediaStoreStandIn;
import saxvideoplayer.playit.player.video.R;

@RunWith(RobolectricTestRunner.class)
public class ExludeListActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each clip goes in its own folder under the temporary root, so two calls give two buckets;
     * the 1-second 64x48 test pattern keeps ffmpeg fast.
     */
    private void video(String bucket) throws Exception {
        File file = new File(folder.newFolder(bucket), "v.mp4");
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i",
                "testsrc=duration=1:size=64x48:rate=10", file.getPath()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
    }

    @Test
    public void listsFoldersAndHideAndShowToggleTheExcludedBucket() throws Exception {
        video("Camera");
        video("Movies");
        MediaStoreStandIn.install(folder.getRoot());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        ExludeListActivity activity = Robolectric.buildActivity(ExludeListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.excludeRecyclerView);
        // Folders load off the main thread, so this polls up to 50 times, 20 ms apart (about one
        // second), running posted work until both folders are listed.
        for (int i = 0; i < 50 && ExludeListActivity.folderList.size() < 2; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Without a measure and layout pass the RecyclerView has no child views to count or click.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getChildCount());
        TextView name = list.getChildAt(0).findViewById(R.id.txtVideoName);
        TextView status = list.getChildAt(0).findViewById(R.id.folderStatus);
        assertEquals("Camera", name.getText().toString());
        // The expected id is the hash code of the folder path in lower case, the form the excluded
        // list is checked against.
        String cameraId = String.valueOf(new File(folder.getRoot(), "Camera").getPath().toLowerCase().hashCode());

        status.performClick();
        assertEquals(java.util.Arrays.asList(cameraId), AppController.getExcludedList());
        assertTrue(AppController.isActive);
        // Idling and laying out again rebinds the row, so the label shows the new state.
        ShadowLooper.idleMainLooper();
        list.layout(0, 0, 1080, 1920);
        status = list.getChildAt(0).findViewById(R.id.folderStatus);
        assertEquals("Show", status.getText().toString());
        status.performClick();
        assertTrue(AppController.getExcludedList().isEmpty());
    }
}
