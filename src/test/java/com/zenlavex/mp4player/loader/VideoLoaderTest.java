/*
 * Runs VideoLoader's listProvider in list view and folder view against the media table that
 * MediaStoreStandIn builds over a temporary folder of real clips, which needs ffmpeg and ffprobe
 * on the path. It checks a video row's fields, one folder row per bucket with its count, and that
 * excluding a bucket id drops that bucket from both views.
 */
package com.zenlavex.mp4player.loader;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.provider.MediaStore;

import com.zenlavex.mp4player.AppController;
import com.zenlavex.mp4player.model.VideoItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import device.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class VideoLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File video(String bucket, String name) throws Exception {
        File file = new File(folder.newFolder(bucket), name);
        // Encodes one second of ffmpeg's lavfi test pattern at 64x48 and 10 frames per second into
        // a new subfolder named after the bucket; a nonzero exit fails the test.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i",
                "testsrc=duration=1:size=64x48:rate=10", file.getPath()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
        return file;
    }

    @Test
    public void listsVideosAndOneFolderPerBucketLeavingOutExcludedBucketsAndRowsWithoutAPath() throws Exception {
        File camera = video("Camera", "a.mp4");
        File movies = video("Movies", "b.mp4");
        // Fixes the Movies clip's time, which comes back as its folder row's date.
        movies.setLastModified(1600000000000L);
        MediaStoreStandIn.install(folder.getRoot());
        // A row with a name and bucket but no _data path; the loads still return two videos, so it
        // is left out.
        ContentValues noPath = new ContentValues();
        noPath.put(MediaStore.Video.Media.DISPLAY_NAME, "lost.mp4");
        noPath.put(MediaStore.Video.Media.BUCKET_ID, 7);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, noPath);
        VideoLoader loader = new VideoLoader(RuntimeEnvironment.getApplication());
        // The same id the media table stores: the hashCode of the lower-cased parent path.
        String cameraId = String.valueOf(camera.getParent().toLowerCase().hashCode());

        ArrayList<VideoItem> videos = loader.listProvider.load("", false);
        assertEquals(2, videos.size());
        // The two rows may come in either order.
        VideoItem item = videos.get(videos.get(0).name.equals("a.mp4") ? 0 : 1);
        assertEquals(camera.getPath(), item.path);
        assertEquals(camera.length(), item.size);
        // The one-second clip's duration comes back as "1000", and its resolution as width *
        // height.
        assertEquals("1000", item.duration);
        assertEquals("64 * 48", item.resolution);
        assertEquals(cameraId, item.bucketId);
        assertEquals("Camera", item.bucketName);
        assertEquals(camera.getParent(), item.folderPath);

        // A clip added after the first load; the table rescans on each query, so Camera then
        // counts 2.
        Files.copy(camera.toPath(), new File(camera.getParent(), "c.mp4").toPath());
        AppController.setViewType("folder_viewtype");
        ArrayList<VideoItem> folders = loader.listProvider.load(null, false);
        assertEquals(2, folders.size());
        assertEquals("Camera", folders.get(0).bucketName);
        assertEquals(2, folders.get(0).videoCount);
        assertEquals(1, folders.get(1).videoCount);
        AppController.addExcluded(cameraId);
        folders = loader.listProvider.load(null, false);
        assertEquals(1, folders.size());
        assertEquals("Movies", folders.get(0).bucketName);
        assertEquals(movies.getParent(), folders.get(0).folderPath);
        assertEquals(1600000000000L, folders.get(0).date.getTime());
        assertEquals(1, folders.get(0).videoCount);
        AppController.setViewType("list_viewtype");
        videos = loader.listProvider.load("", false);
        assertEquals(1, videos.size());
        assertEquals("b.mp4", videos.get(0).name);
    }
}
