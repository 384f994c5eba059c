/*
 * Checks how SelectionController orders, groups, filters and trims its rows of videos and folders.
 * Each case writes the view type, sort type and direction into AppController, binds a new
 * controller to a fresh RecyclerView in a Robolectric activity, and reads the rows back as one
 * string of header titles and names. Four videos spread over three March days, and folders that
 * differ only in bucket name and video count, make each expected order traceable.
 */
package com.zenlavex.mp4player.adapter2;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.mp4player.AppController;
import com.zenlavex.mp4player.model.VideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;

import saxvideoplayer.playit.player.video.R;

@RunWith(RobolectricTestRunner.class)
public class SelectionRulesTest {

    /**
     * Month 2 is March, as Calendar counts months from 0; the path is just "/v/" plus the name.
     */
    private static VideoItem video(String name, int day, int hour, long size) {
        VideoItem item = new VideoItem();
        item.name = name;
        item.path = "/v/" + name;
        item.date = new GregorianCalendar(2024, 2, day, hour, 0).getTime();
        item.size = size;
        return item;
    }

    private static VideoItem folder(String bucketName, int videoCount) {
        // The null name makes rows print the bucket name; every folder gets size 0 and the 1 March
        // noon date, so only bucket name and video count tell folders apart.
        VideoItem item = video("f", 1, 12, 0);
        item.name = null;
        item.bucketName = bucketName;
        item.videoCount = videoCount;
        return item;
    }

    // alpha and Beta on 5 Mar, clip on 6 Mar, bravo on 7 Mar
    private static VideoItem[] videos() {
        return new VideoItem[]{video("clip.mp4", 6, 9, 300), video("Beta.mp4", 5, 10, 100),
                video("alpha.mp4", 5, 8, 200), video("bravo.mp4", 7, 12, 100)};
    }

    private static SelectionController bind(String view, String sort, boolean desc, VideoItem... items) {
        // The settings go to AppController before the controller exists; the first test shows a
        // later change taking effect only when updateItems runs.
        AppController.setViewType(view);
        AppController.setSortType(sort);
        AppController.setSortDesc(desc);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).get();
        activity.setTheme(R.style.AppTheme);
        SelectionController controller = new SelectionController(activity);
        controller.bindList(new RecyclerView(activity), new ArrayList<>(Arrays.asList(items)));
        return controller;
    }

    // Headers show as [title], folders by bucket name, videos by name.
    private static String rows(ArrayList<VideoItem> items) {
        StringBuilder out = new StringBuilder();
        for (VideoItem item : items) {
            out.append(item.isDateHeader ? "[" + item.headerTitle + "]" : item.name != null ? item.name : item.bucketName).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void timeViewHeadersForDateAndFirstLetterAndRemoveHeaders() {
        SelectionController c = bind("time_viewtype", "sort_date", false, videos());
        assertEquals("[05 Mar 2024] alpha.mp4 Beta.mp4 [06 Mar 2024] clip.mp4 [07 Mar 2024] bravo.mp4", rows(c.items));

        AppController.setSortType("sort_name");
        c.updateItems(SelectionController.removeHeaders(c.items));
        // Name order ignores case, yet each header shows the first letter as written and groups
        // both cases: Beta and bravo share [B].
        assertEquals("[a] alpha.mp4 [B] Beta.mp4 bravo.mp4 [c] clip.mp4", rows(c.items));

        AppController.setSortType("sort_size");
        c.updateItems(SelectionController.removeHeaders(c.items));
        // Equal sizes keep their order; sorting by size inserts no headers.
        assertEquals("Beta.mp4 bravo.mp4 alpha.mp4 clip.mp4", rows(c.items));
    }

    @Test
    public void descendingReversesDateSizeAndFolderOrders() {
        // Descending reverses the full timestamp order, so Beta at 10:00 comes before alpha at
        // 8:00 within 5 Mar.
        assertEquals("[07 Mar 2024] bravo.mp4 [06 Mar 2024] clip.mp4 [05 Mar 2024] Beta.mp4 alpha.mp4",
                rows(bind("time_viewtype", "sort_date", true, videos()).items));
        // Equal sizes come out reversed too: bravo, after Beta in the input, now comes first; the
        // list view adds no headers.
        assertEquals("clip.mp4 alpha.mp4 bravo.mp4 Beta.mp4",
                rows(bind("list_viewtype", "sort_size", true, videos()).items));

        VideoItem[] folders = {folder("Movies", 3), folder("camera", 10), folder("Downloads", 1)};
        assertEquals("camera Downloads Movies", rows(bind("folder_viewtype", "sort_name", false, folders).items));
        // Every folder has size 0, so size order follows the video counts 1, 3 and 10.
        assertEquals("Downloads Movies camera", rows(bind("folder_viewtype", "sort_size", false, folders).items));
        assertEquals("camera Movies Downloads", rows(bind("folder_viewtype", "sort_size", true, folders).items));
    }

    @Test
    public void filterMatchesNameOrBucketNameAndEmptyQueryRestoresHeaders() {
        SelectionController c = bind("time_viewtype", "sort_name", false, videos());
        // Position 1 is alpha; giving it the bucket name clip shows that the later clip query
        // still keeps only clip.mp4, so video rows are matched by name alone.
        c.items.get(1).bucketName = "clip";
        // Matching ignores case, and the filtered rows carry no headers.
        c.adapter.filter("BR");
        assertEquals("bravo.mp4", rows(c.items));
        c.adapter.filter("clip");
        assertEquals("clip.mp4", rows(c.items));
        c.adapter.filter("");
        assertEquals("[a] alpha.mp4 [B] Beta.mp4 bravo.mp4 [c] clip.mp4", rows(c.items));

        VideoItem movies = folder("Movies", 3);
        // Folder rows are matched by bucket name only: Movies, named camera here, is dropped by
        // CAM.
        movies.name = "camera";
        c = bind("folder_viewtype", "sort_name", false, movies, folder("camera", 10));
        c.adapter.filter("CAM");
        assertEquals("camera", c.items.get(0).bucketName);
        assertEquals(1, c.items.size());
    }

    @Test
    public void visibleIndexSkipsHeaders() {
        SelectionController c = bind("time_viewtype", "sort_date", false, videos());
        // [05] alpha Beta [06] clip [07] bravo
        assertEquals(0, c.adapter.getVisibleIndex(1));
        assertEquals(2, c.adapter.getVisibleIndex(4));
        assertEquals(3, c.adapter.getVisibleIndex(6));
    }

    @Test
    public void deleteDropsHeadersLeftEmptyInTheMiddleAndAtTheEnd() {
        SelectionController c = bind("time_viewtype", "sort_date", false, videos());
        // Positions 4 and 6 are clip and bravo, the only videos under 6 Mar and 7 Mar.
        c.items.get(4).isSelected = true;
        c.items.get(6).isSelected = true;
        new DeleteCallback(c, false).onDeleted();
        assertEquals("[05 Mar 2024] alpha.mp4 Beta.mp4", rows(c.items));
        // The unfiltered list lost both headers as well: one header plus two videos.
        assertEquals(3, c.adapter.allItems.size());
    }
}
