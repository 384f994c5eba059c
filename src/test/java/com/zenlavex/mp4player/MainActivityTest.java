/*
 * Exercises the main video list screen under Robolectric against three real clips that ffmpeg
 * encodes once for the class into a temporary folder. Before each test MediaStoreStandIn is
 * installed over that folder, the rating prompt is marked done and list view is chosen, so each
 * test starts from the same data and layout. The helpers read what the RecyclerView shows: rows
 * idles the main looper and joins each attached row's name or header text, row fetches one child,
 * and started pops the next launched activity.
 */
package com.zenlavex.mp4player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.mp4player.Activity.AboutActivity;
import com.zenlavex.mp4player.Activity.FavoriteActivity;
import com.zenlavex.mp4player.Activity.SettingsActivity;
import com.zenlavex.mp4player.Activity.SubFolderActivity;
import com.zenlavex.mp4player.Advertize.CustomAds.CustomAdsActivity;
import com.zenlavex.mp4player.LockView.LockScreenActivity;
import com.zenlavex.mp4player.VideoPlayer.DemoPlayer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import device.MediaStoreStandIn;
import saxvideoplayer.playit.player.video.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A class rule, so the folder and the encoded clips are made once and shared by every test,
     * then removed after the last one.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    private static File videos;

    // Names, dates and sizes (by length) in three different orders; Alpha holds two videos.
    @BeforeClass
    public static void makeVideos() throws Exception {
        videos = folder.newFolder("videos");
        // By name the order is apple, kiwi, zebra; by modification time it is apple, zebra, kiwi;
        // by length it is kiwi (1 s), apple (2 s), zebra (3 s).
        video("Beta/apple.mp4", 2, 1577880000000L);
        video("Alpha/zebra.mp4", 3, 1609502400000L);
        video("Alpha/kiwi.mp4", 1, 1641038400000L);
    }

    private static void video(String name, int seconds, long modified) throws Exception {
        File file = new File(videos, name);
        file.getParentFile().mkdirs();
        // Needs ffmpeg on the PATH. It encodes a generated 160x120 test pattern at 10 fps for the
        // given seconds with H.264, and inheritIO sends its errors to the test output.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i",
                "testsrc=duration=" + seconds + ":size=160x120:rate=10", "-c:v", "libx264", "-pix_fmt", "yuv420p",
                file.getPath()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
        // Set after encoding, since writing the file stamps it with the current time; the date
        // order depends on these values.
        file.setLastModified(modified);
    }

    @Before
    public void setUp() {
        MediaStoreStandIn.install(videos);
        // Keeps the random rate dialog away.
        AppController.markAppRated();
        AppController.setViewType("list_viewtype");
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // The names and headers the list shows, top to bottom, comma-separated.
    private static String rows(Activity activity) {
        // Idling first lets posted adapter updates and layout finish. Only attached children are
        // read, so rows off screen are missing.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.txtVideoName);
            // Header rows have no txtVideoName, so their imagesDate text is taken instead.
            texts.add((name != null ? name : (TextView) list.getChildAt(i).findViewById(R.id.imagesDate)).getText().toString());
        }
        return String.join(",", texts);
    }

    private static View row(Activity activity, int index) {
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(index);
    }

    private static String started(Activity activity) {
        // Each call consumes one launched intent, so repeated calls read the launches in the order
        // they happened.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals the argument, or
     * null.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void theMenuChangesTheViewTypeAndTheSort() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.view_time);
        shadowOf(activity).clickMenuItem(R.id.sort_name);
        // In time view sorted by name, each video comes after a header holding its first letter.
        assertEquals("a,apple.mp4,k,kiwi.mp4,z,zebra.mp4", rows(activity));
    }

    @Test
    public void searchNarrowsTheList() {
        MainActivity activity = start();
        shadowOf(Looper.getMainLooper()).idle();
        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // The match ignores case, so "KI" keeps only kiwi.mp4; false leaves the query unsubmitted.
        search.setQuery("KI", false);
        assertEquals("kiwi.mp4", rows(activity));
    }

    @Test
    public void fieldsHideAndShowTheRowDetails() {
        MainActivity activity = start();
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.txtResolution).getVisibility());
        shadowOf(activity).clickMenuItem(R.id.action_fields);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        ListView fields = dialog.getListView();
        // After the entries at positions 2 and 3 are toggled and confirmed, names lose their
        // extension and the resolution label appears.
        fields.performItemClick(null, 2, 2);
        fields.performItemClick(null, 3, 3);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With no sort picked, the rows follow modification time, oldest first.
        assertEquals("apple,zebra,kiwi", rows(activity));
        TextView resolution = row(activity, 0).findViewById(R.id.txtResolution);
        assertEquals(View.VISIBLE, resolution.getVisibility());
        // Resolution shows the frame height, so a 160x120 clip reads 120p.
        assertEquals("120p", resolution.getText().toString());
    }

    @Test
    public void aFolderOpensItsVideosAsAList() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.view_folder);
        // Called for its idle and layout, so the folder rows exist before one is clicked.
        rows(activity);
        // Row 1 is the Alpha folder, as the title check below confirms.
        row(activity, 1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<SubFolderActivity> folderScreen = Robolectric.buildActivity(SubFolderActivity.class, intent).setup();
        assertEquals("Alpha", folderScreen.get().getTitle().toString());
        // Only Alpha's two clips are listed, zebra before the newer kiwi.
        assertEquals("zebra.mp4,kiwi.mp4", rows(folderScreen.get()));
        folderScreen.destroy();
        // Closing the folder screen leaves the saved view type at folder view, not the list layout
        // that screen used.
        assertEquals("folder_viewtype", AppController.getViewType());
    }

    @Test
    public void longPressSelectsAndPlayStartsThePlayerWithTheSelection() {
        MainActivity activity = start();
        rows(activity);
        // The long press starts a selection with apple; the plain tap on kiwi then adds to it
        // instead of opening the player.
        row(activity, 0).performLongClick();
        row(activity, 2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        assertEquals("2", ((TextView) decor.findViewById(R.id.item_count)).getText().toString());
        decor.findViewById(R.id.menu_play).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DemoPlayer.class.getName(), intent.getComponent().getClassName());
        // The player opens at the first selected clip and gets only the selection in videoList, in
        // list order.
        assertTrue(intent.getStringExtra("videoPath").endsWith("apple.mp4"));
        assertEquals(2, DemoPlayer.videoList.size());
        assertTrue(DemoPlayer.videoList.get(1).path.endsWith("kiwi.mp4"));
    }

    @Test
    public void backShowsTheExitDialogAndExitFinishes() {
        MainActivity activity = start();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.exitApp).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEnabledLockShowsTheUnlockScreenFirst() {
        AppController.setLockEnabled(true);
        Intent intent = shadowOf(start()).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Unlock", intent.getStringExtra("Type"));
    }

    @Test
    public void drawerRowsOpenTheirScreensAndStreamRejectsAnInvalidUrl() {
        MainActivity activity = start();
        // Pairs each drawer row id with the activity its click must start; the loop pops one
        // launch per click.
        Object[][] rows = {{R.id.aboutUsLinear, AboutActivity.class}, {R.id.favouritesLinear, FavoriteActivity.class},
                {R.id.moreAppsLinear, CustomAdsActivity.class}, {R.id.settingsLinear, SettingsActivity.class}};
        for (Object[] row : rows) {
            activity.findViewById((int) row[0]).performClick();
            assertEquals(((Class<?>) row[1]).getName(), started(activity));
        }
        activity.findViewById(R.id.networkStreamLinear).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edFeedbackDetails)).setText("not a url");
        withText(dialog.getWindow().getDecorView(), "Play").performClick();
        assertEquals("Please enter valid URL.", ShadowToast.getTextOfLatestToast());
    }
}
