/*
 * Exercises AppController's stored lists and settings: favourites, recently played entries,
 * excluded folders and the selected fields, each through its public calls and read back the same
 * way.
 */
package com.zenlavex.mp4player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.zenlavex.mp4player.model.RecentImage;
import com.zenlavex.mp4player.model.VideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppControllerTest {

    /**
     * Builds a minimal item: the name is the text after the last slash, e.g. "/v/a.mp4" gives
     * "a.mp4".
     */
    private static VideoItem video(String path) {
        VideoItem item = new VideoItem();
        item.path = path;
        item.name = path.substring(path.lastIndexOf('/') + 1);
        return item;
    }

    private static ArrayList<String> favPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (VideoItem item : AppController.getFavVideos()) {
            paths.add(item.path);
        }
        return paths;
    }

    @Test
    public void favouritesMoveToEndRemoveIgnoringCaseAndTrimPastFifty() {
        AppController.addFavVideo(video("/v/a.mp4"));
        AppController.addFavVideo(video("/v/b.mp4"));
        // Adding a path already present moves it to the end rather than adding a copy, so the
        // order becomes b then a.
        AppController.addFavVideo(video("/v/a.mp4"));
        assertEquals(java.util.Arrays.asList("/v/b.mp4", "/v/a.mp4"), favPaths());
        // Lookup and removal ignore case, as "/V/A.MP4" and "/V/B.mp4" show.
        assertTrue(AppController.isFavVideo("/V/A.MP4"));

        AppController.removeFavVideo("/V/B.mp4");
        assertEquals(java.util.Arrays.asList("/v/a.mp4"), favPaths());
        // The second call returns false because the entry is already gone.
        assertTrue(AppController.removeFavVideoIfPresent("/v/a.mp4"));
        assertFalse(AppController.removeFavVideoIfPresent("/v/a.mp4"));

        // The list is empty here; adding 0 to 52 reaches 51 entries at 50, then 51 and 52 each
        // first drop the oldest, so 0 and 1 go and 2 to 52 remain.
        for (int i = 0; i < 53; i++) {
            AppController.addFavVideo(video("/v/" + i + ".mp4"));
        }
        ArrayList<String> paths = favPaths();
        // Over 50 before an add, the oldest entries go first until 50 are left, then the new one.
        assertEquals(51, paths.size());
        assertEquals("/v/52.mp4", paths.get(50));
        assertFalse(paths.contains("/v/0.mp4"));
    }

    @Test
    public void recentlyPlayedIsFoundByPathAndReplacedOnAdd() {
        AppController.addRecentImage(new RecentImage("/v/a.mp4", 1000));
        AppController.addRecentImage(new RecentImage("/v/b.mp4", 2000));
        // "/v/A.mp4" replaces the "/v/a.mp4" entry, ignoring case, so two entries remain and the
        // lookup finds the newer position 3000.
        AppController.addRecentImage(new RecentImage("/v/A.mp4", 3000));
        assertEquals(2, AppController.getRecentImages().size());
        assertEquals(3000, AppController.getRecentlyPlayedModel("/v/a.mp4").position);
        assertNull(AppController.getRecentlyPlayedModel("/v/c.mp4"));
        AppController.removeRecentImage("/v/b.mp4");
        assertNull(AppController.getRecentlyPlayedModel("/v/b.mp4"));
    }

    @Test
    public void excludedFoldersHaveNoCaseInsensitiveDuplicatesAndRemoveExactly() {
        AppController.addExcluded("Camera");
        // A name differing only in case leaves one entry, spelled as in the later call.
        AppController.addExcluded("camera");
        assertEquals(java.util.Arrays.asList("camera"), AppController.getExcludedList());
        // Removal is exact: "CAMERA" leaves "camera" in place.
        AppController.removeExcluded("CAMERA");
        assertEquals(1, AppController.getExcludedList().size());
        AppController.removeExcluded("camera");
        assertTrue(AppController.getExcludedList().isEmpty());
    }

    @Test
    public void selectedFieldsDefaultAndUnparsableValue() {
        assertArrayEquals(new Integer[]{0, 1, 2}, AppController.getSelectedFields());
        AppController.saveSelectedFields(new Integer[]{3, 6});
        assertArrayEquals(new Integer[]{3, 6}, AppController.getSelectedFields());
        // A value that isn't JSON is written straight into the "settings" preferences, and the
        // reader falls back to the default 0, 1, 2.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE)
                .edit().putString("selectedFields", "not json").commit();
        assertArrayEquals(new Integer[]{0, 1, 2}, AppController.getSelectedFields());
    }
}
