/*
 * End-to-end Robolectric tests of file jobs on real clips: ffmpeg writes H.264/AAC videos into a
 * temporary folder, MediaStoreStandIn is installed over it, and the screens are driven through row
 * menus, action modes and dialogs. AsyncTasks are sent to a real thread pool and counted, and
 * settle idles the main looper until that count is zero and the looper rests, so each check sees
 * finished background work. Results are read back from the files, ffprobe, the content resolver,
 * started intents, dialogs and toasts.
 */
package com.zenlavex.mp4player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.mp4player.Activity.FavoriteActivity;
import com.zenlavex.mp4player.Activity.TrimmerActivity;
import com.zenlavex.mp4player.Utils.Mp3Converter;
import com.zenlavex.mp4player.VideoPlayer.DemoPlayer;
import com.zenlavex.mp4player.fileproperty.FileDeleter;
import com.zenlavex.mp4player.loader.VideoLoader;
import com.zenlavex.mp4player.model.VideoItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import device.MediaStoreStandIn;
import saxvideoplayer.playit.player.video.R;

/**
 * The favourites screen, and delete, properties, share, convert to MP3 and cut, as a user reaches
 * them from the favourites and the library.
 */
@RunWith(RobolectricTestRunner.class)
public class FileJobsTest {
    /**
     * Holds the generated videos and outputs such as a.mp3 and a_cut.mp4; JUnit deletes it after
     * each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppCompatActivity activity;
    private RecyclerView list;
    /**
     * Number of AsyncTask jobs handed to the pool and not yet finished.
     */
    private final AtomicInteger running = new AtomicInteger();

    /** AsyncTasks run on threads of their own, counted so settle can wait for them. */
    @Before
    public void countBackgroundWork() {
        Executor threads = AsyncTask.THREAD_POOL_EXECUTOR;
        // The count rises before the job is queued, so settle can't see zero in the gap before the
        // thread starts.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            running.incrementAndGet();
            threads.execute(() -> {
                try {
                    task.run();
                } finally {
                    // The decrement sits in finally so a job that throws still lets settle end.
                    running.decrementAndGet();
                }
            });
        });
    }

    private static String run(String... command) throws Exception {
        // Error output is merged into the output and all of it is read before waitFor, so a full
        // pipe can't stall the process; on a nonzero exit the output becomes the failure message.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes()).trim();
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    private static double length(File file) throws Exception {
        // ffprobe prints only the container's duration in seconds as one decimal number, which is
        // parsed to a double.
        String out = run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.getPath());
        return Double.parseDouble(out);
    }

    /** The given videos (seconds each) in the media store, all favourites, shown by FavoriteActivity. */
    private ArrayList<VideoItem> favourites(int seconds, String... names) throws Exception {
        videos(seconds, names);
        // Every item the loader returns becomes a favourite before the screen opens, so the list
        // is filled on its first load.
        for (VideoItem item : new VideoLoader(RuntimeEnvironment.getApplication()).listProvider.load("", false)) {
            AppController.addFavVideo(item);
        }
        // The returned list is the activity's own, so later checks see the rows it removes.
        return ((FavoriteActivity) show(FavoriteActivity.class, R.id.excludeRecyclerView)).favorites;
    }

    private Activity show(Class<? extends AppCompatActivity> screen, int listId) throws Exception {
        activity = Robolectric.buildActivity(screen).setup().get();
        list = activity.findViewById(listId);
        settle();
        return activity;
    }

    private void videos(int seconds, String... names) throws Exception {
        for (String name : names) {
            // Each clip is a 160x120 test pattern at 10 fps with a sine tone, both the given
            // number of seconds long, so tests can check lengths and MP3 audio.
            run("ffmpeg", "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=160x120:rate=10", "-f", "lavfi",
                    "-i", "sine=duration=" + seconds, "-shortest", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac",
                    new File(folder.getRoot(), name).getPath());
        }
        MediaStoreStandIn.install(folder.getRoot());
        AppController.setViewType("list_viewtype");
        // Keeps the library's random rate dialog away.
        AppController.markAppRated();
    }

    /** Runs posted work and the AsyncTasks' background work until both rest. */
    private void settle() throws Exception {
        // One round runs posted main-thread work and sleeps 5 ms so pool threads can progress; a
        // finished job posts its result back, so both the counter and the looper must be idle
        // before stopping.
        do {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        } while (running.get() > 0 || !ShadowLooper.shadowMainLooper().isIdle());
    }

    private View row(int position) {
        // Needs the row to be laid out; findViewHolderForAdapterPosition returns null otherwise.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the row's item menu and taps the item with the given id. */
    private void itemMenu(int position, int id) throws Exception {
        row(position).findViewById(R.id.more_option).performClick();
        // The row's menu is the application's most recent popup window, whose content is a
        // ListView of MenuItems.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = (ListView) popup.getContentView();
        // Every item with the id is clicked, with its index passed as both position and id.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == id) {
                menu.performItemClick(null, i, i);
            }
        }
        settle();
    }

    /** Long-presses the first row, taps the others, then taps the action mode's item. */
    private void actionMode(int rows, int id) throws Exception {
        // A long press starts selection with the first row, and plain clicks add the rows after
        // it.
        row(0).performLongClick();
        for (int i = 1; i < rows; i++) {
            row(i).performClick();
        }
        // AppCompat keeps the running action mode in its delegate's private mActionMode field,
        // read here by reflection to reach its menu.
        ActionMode mode = ReflectionHelpers.getField(activity.getDelegate(), "mActionMode");
        mode.getMenu().performIdentifierAction(id, 0);
        settle();
    }

    private void tap(int id) throws Exception {
        // Clicks a view in the most recently shown dialog, then waits for any job it starts.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        settle();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void favouritesFromThePlayerAreListedAndUnfavouriteLeavesTheEmptyLayout() throws Exception {
        videos(1, "a.mp4", "b.mp4");
        DemoPlayer.videoList = new VideoLoader(RuntimeEnvironment.getApplication()).listProvider.load("", false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DemoPlayer.class)
                .putExtra("videoPath", DemoPlayer.videoList.get(0).path);
        // The player opens on the first video; its favourite button is pressed, next moves to the
        // second, and the button is pressed again, giving two favourites.
        Activity player = Robolectric.buildActivity(DemoPlayer.class, intent).setup().get();
        player.findViewById(R.id.img_favourite).performClick();
        player.findViewById(R.id.exo_next_custom).performClick();
        player.findViewById(R.id.img_favourite).performClick();
        ArrayList<VideoItem> favourites = ((FavoriteActivity) show(FavoriteActivity.class, R.id.excludeRecyclerView)).favorites;
        assertEquals(2, list.getAdapter().getItemCount());

        // One is removed through the row menu and the other through the action mode, after which
        // the screen shows its empty layout instead of the list.
        itemMenu(0, R.id.op_menu_unfavorite);
        assertEquals(1, AppController.getFavVideos().size());
        assertEquals(1, list.getAdapter().getItemCount());
        actionMode(1, R.id.menu_unfavorite);
        assertTrue(favourites.isEmpty() && AppController.getFavVideos().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_vdo_found_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.swipe_refresh).getVisibility());
    }

    @Test
    public void favouriteWithoutADotIsListedWholeWhenExtensionsAreHidden() throws Exception {
        videos(1, "a.mp4");
        VideoItem clip = new VideoLoader(RuntimeEnvironment.getApplication()).listProvider.load("", false).get(0);
        // A name without a dot, shown with selected fields 0 and 1, must appear whole.
        clip.name = "clip";
        AppController.addFavVideo(clip);
        AppController.saveSelectedFields(new Integer[]{0, 1});
        show(FavoriteActivity.class, R.id.excludeRecyclerView);
        assertEquals("clip", ((TextView) row(0).findViewById(R.id.txtVideoName)).getText().toString());
    }

    @Test
    public void playFromTheFavouritesActionModeStartsThePlayerWithTheSelection() throws Exception {
        ArrayList<VideoItem> favourites = favourites(1, "a.mp4", "b.mp4");
        actionMode(2, R.id.menu_play);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DemoPlayer.class.getName(), started.getComponent().getClassName());
        // The player starts at the first selected favourite and receives both in its static video
        // list.
        assertEquals(favourites.get(0).path, started.getStringExtra("videoPath"));
        assertEquals(2, DemoPlayer.videoList.size());
    }

    @Test
    public void deleteRemovesFilesRowsAndListItemsButCancelRemovesNothing() throws Exception {
        ArrayList<VideoItem> favourites = favourites(1, "a.mp4", "b.mp4");
        String path = favourites.get(0).path;
        itemMenu(0, R.id.op_menu_delete);
        // Cancel in the confirm dialog must leave the file and the list as they were.
        tap(R.id.cancel);
        assertTrue(new File(path).exists());
        assertEquals(2, favourites.size());

        itemMenu(0, R.id.op_menu_delete);
        tap(R.id.remove);
        assertFalse(new File(path).exists());
        // The media store keeps only the row of the video not deleted.
        Cursor rows = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        assertEquals(1, rows.getCount());
        assertEquals(1, favourites.size());
        assertFalse(favourites.get(0).path.equals(path));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void propertiesShowOneFileOrCountAndTotalOfSeveral() throws Exception {
        // Two-second clips, so the single-file dialog shows 00:02 as the length.
        ArrayList<VideoItem> favourites = favourites(2, "a.mp4", "b.mp4");
        File a = new File(favourites.get(0).path);
        File b = new File(favourites.get(1).path);
        itemMenu(0, R.id.op_menu_property);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(a.getName(), text(dialog, R.id.file_name));
        assertEquals(FileDeleter.formatSize(a.length()), text(dialog, R.id.file_size));
        assertEquals("00:02", text(dialog, R.id.file_length));
        dialog.dismiss();

        // With two selected, the dialog switches to a count and the sum of both sizes.
        actionMode(2, R.id.menu_property);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("2 videos", text(dialog, R.id.total_multiplefile_contain));
        assertEquals(FileDeleter.formatSize(a.length() + b.length()), text(dialog, R.id.total_file_size));
    }

    /** The chooser's share intent: it grants read, and its URIs are content URIs of the given videos, which FileProvider opens. */
    private void assertShared(File... videos) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Of the two grant flags, only read must be set.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION,
                share.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(videos.length, uris.size());
        for (int i = 0; i < uris.size(); i++) {
            assertEquals("content", uris.get(i).getScheme());
            // Each URI is queried through the resolver, and its SIZE column must equal the length
            // of the matching file, in the order given.
            Cursor file = activity.getContentResolver().query(uris.get(i), null, null, null, null);
            file.moveToFirst();
            assertEquals(videos[i].length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void shareStartsChooserWithContentUrisTheReceiverCanOpen() throws Exception {
        ArrayList<VideoItem> favourites = favourites(1, "a.mp4", "b.mp4");
        actionMode(2, R.id.menu_share);
        assertShared(new File(favourites.get(0).path), new File(favourites.get(1).path));
    }

    @Test
    public void libraryDeletesRowsInPlaceAndSharesContentUris() throws Exception {
        videos(1, "a.mp4", "b.mp4");
        show(MainActivity.class, R.id.recyclerView);
        File a = new File(folder.getRoot(), "a.mp4");
        File b = new File(folder.getRoot(), "b.mp4");
        // Which row comes first isn't fixed here, so the check is only that exactly one file
        // remains, and that one is then shared.
        actionMode(1, R.id.menu_delete);
        tap(R.id.remove);
        assertTrue(a.exists() != b.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        itemMenu(0, R.id.op_menu_share);
        assertShared(a.exists() ? a : b);
    }

    @Test
    public void convertWritesMp3BesideTheVideoAndSaysSo() throws Exception {
        favourites(1, "a.mp4");
        // The conversion writes a.mp3 beside a.mp4; ffprobe must report an mp3 stream in it.
        itemMenu(0, R.id.op_menu_convrtmp3);
        File mp3 = new File(folder.getRoot(), "a.mp3");
        assertTrue(run("ffprobe", "-v", "error", "-show_entries", "stream=codec_name", "-of", "csv=p=0", mp3.getPath()).contains("mp3"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Converted to MP3.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void convertCancelledStopsTheConversion() throws Exception {
        ArrayList<VideoItem> favourites = favourites(1, "a.mp4");
        // The conversion waits until the user has confirmed the cancel.
        ArrayList<Runnable> held = new ArrayList<>();
        // Replacing the executor holds the job in a list instead of running it, so the cancel is
        // confirmed before any conversion work happens.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        new Mp3Converter(activity).startConversion(favourites.get(0));
        // Cancel in the progress dialog opens a confirm alert, whose positive button confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The held job runs on this thread only after the cancel; no toast must follow.
        held.get(0).run();
        settle();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cutWritesTheChosenPartBesideTheVideoAndAnswersOk() throws Exception {
        videos(3, "a.mp4");
        show(MainActivity.class, R.id.recyclerView);
        itemMenu(0, R.id.op_menu_cutvideo);
        // Cut starts TrimmerActivity for a result with request code 100; the trimmer is then built
        // from that same intent.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        Activity trimmer = Robolectric.buildActivity(TrimmerActivity.class, started.intent).setup().get();
        ((SeekBar) trimmer.findViewById(R.id.trim_start)).setProgress(1);
        ((SeekBar) trimmer.findViewById(R.id.trim_end)).setProgress(2);
        // With start at 1 and end at 2 on the 3-second clip, the cut written as a_cut.mp4 lasts
        // about one second, checked within 0.15 s.
        trimmer.findViewById(R.id.trim_cut).performClick();
        settle();
        assertTrue(trimmer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(trimmer).getResultCode());
        assertEquals(1.0, length(new File(folder.getRoot(), "a_cut.mp4")), 0.15);
        // The result is handed back to the library by hand, which then reloads and lists the cut
        // beside the original.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        settle();
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
