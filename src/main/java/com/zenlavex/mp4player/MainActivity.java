/*
 * Runs the video library screen. onCreate sets up the toolbar and drawer, starts the lock screen
 * when it is enabled, and binds one shared list to SelectionController. loadVideos refills that
 * list from VideoLoader in place. The options menu writes the view type, sort, sort direction and
 * row fields into AppController. A new view type triggers a reload, while a sort change re-sorts
 * the rows already loaded. Reloads also follow a swipe, a confirmed deletion, a successful cut
 * result, and onResume when AppController.isActive is set.
 */
package com.zenlavex.mp4player;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenlavex.mp4player.Activity.DrawerFragment;
import com.zenlavex.mp4player.Advertize.AdManager;
import com.zenlavex.mp4player.Advertize.ExitAdDialog;
import com.zenlavex.mp4player.LockView.LockScreenActivity;
import com.zenlavex.mp4player.VideoPlayer.DemoPlayer;
import com.zenlavex.mp4player.adapter2.SelectionController;
import com.zenlavex.mp4player.loader.VideoLoader;
import com.zenlavex.mp4player.model.RecentImage;
import com.zenlavex.mp4player.model.VideoItem;

import java.io.File;
import java.util.ArrayList;

import saxvideoplayer.playit.player.video.R;

/**
 * The video library: the videos (or their folders) from the media store in the view type, sort
 * and fields chosen in the options menu, with the navigation drawer, the selection actions of
 * SelectionController and a floating button that plays the most recently played video.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Implemented here and in SubFolderActivity as a reload of the list; SelectionController holds
     * it in confirmListener.
     */
    public interface FileDeleteListener {
        void onFilesDeleted();
    }

    // Menu items and the AppController values they stand for, index by index.
    private static final int[] VIEW_ITEMS = {R.id.view_folder, R.id.view_list, R.id.view_time};
    private static final String[] VIEW_TYPES = {"folder_viewtype", "list_viewtype", "time_viewtype"};
    /**
     * Both menu loops index all four arrays with VIEW_ITEMS.length, so the sort arrays need at
     * least as many entries as the view arrays, in matching order.
     */
    private static final int[] SORT_ITEMS = {R.id.sort_name, R.id.sort_date, R.id.sort_size};
    private static final String[] SORT_TYPES = {"sort_name", "sort_date", "sort_size"};

    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout emptyLayout;
    private View floatingButton;
    private VideoLoader videoLoader;
    private ExitAdDialog exitAdDialog;
    public SelectionController selectionController;
    public ArrayList<VideoItem> videos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        DrawerFragment drawerFragment = (DrawerFragment) getSupportFragmentManager().findFragmentById(R.id.drawer_fragment);
        drawerFragment.setupDrawer(drawerLayout, toolbar);

        // The lock screen opens on top, but this activity still finishes setting itself up
        // underneath it.
        if (AppController.isLockEnabled()) {
            Intent lockIntent = new Intent(this, LockScreenActivity.class);
            lockIntent.putExtra("Type", "Unlock");
            startActivity(lockIntent);
        }
        AdManager.getInstance(this).showRandomAd(AppController.getInterstitialIntervalTime());
        // Built once here and shown from onBackPressed.
        exitAdDialog = new ExitAdDialog(this);

        videos = new ArrayList<>();
        videoLoader = new VideoLoader(this);
        selectionController = new SelectionController(this);
        selectionController.confirmListener = new FileDeleteListener() {
            @Override
            public void onFilesDeleted() {
                loadVideos();
            }
        };
        // The controller keeps this same list, so loadVideos and the sort actions must change it
        // in place.
        selectionController.bindList((RecyclerView) findViewById(R.id.recyclerView), videos);
        emptyLayout = (LinearLayout) findViewById(R.id.no_vdo_found_layout);

        swipeRefresh = findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_color1,
                R.color.swipe_color2, R.color.swipe_color3);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadVideos();
            }
        });

        floatingButton = findViewById(R.id.floating_play);
        floatingButton.setOnClickListener((View v) -> playRecent());

        // The first load runs after swipeRefresh and emptyLayout are assigned, because loadVideos
        // uses both.
        loadVideos();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, so a change to this setting takes effect when the user comes back
        // to this screen.
        floatingButton.setVisibility(AppController.isFloatingButtonVisible() ? View.VISIBLE : View.GONE);
        // The exclude list sets isActive when it hides or shows a folder.
        if (AppController.isActive) {
            // The flag is cleared before reloading, so one change to the excluded folders causes a
            // single reload.
            AppController.isActive = false;
            loadVideos();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the cut started from a row's menu; the cut video is a new file to list.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            loadVideos();
        }
    }

    /**
     * Reloads the list in place (the controller and its adapter hold this same list) for the
     * current view type. When it ends up empty, the empty layout takes the list's place.
     */
    public void loadVideos() {
        // The loader returns its rows directly, so the spinner is turned on and off within this
        // one call.
        swipeRefresh.setRefreshing(true);
        videos.clear();
        videos.addAll(videoLoader.listProvider.load("", false));
        selectionController.updateItems(videos);
        if (videos.size() <= 0) {
            swipeRefresh.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            swipeRefresh.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
        swipeRefresh.setRefreshing(false);
    }

    // Plays the last entry of the recent list, the one the player saved last.
    private void playRecent() {
        ArrayList<RecentImage> recentImages = AppController.getRecentImages();
        if (recentImages.size() > 0) {
            VideoItem video = new VideoItem();
            // The size check above guarantees an entry; with 3 recent entries this takes index 2.
            video.path = recentImages.get(recentImages.size() - 1).path;
            video.name = new File(video.path).getName();
            // DemoPlayer reads this static list in its onCreate. A one-item list makes the player
            // start at index 0 with previous and next both disabled.
            DemoPlayer.videoList = new ArrayList<>();
            DemoPlayer.videoList.add(video);
            Intent intent = new Intent(this, DemoPlayer.class);
            intent.putExtra("videoPath", video.path);
            // With isStream false, DemoPlayer plays videoList and finds the start item by matching
            // videoPath.
            intent.putExtra("isStream", false);
            startActivity(intent);
        } else {
            Toast.makeText(this, "No video played yet.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the submit to the SearchView's default handling;
                // filtering already happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The adapter is filtered on each keystroke, so clearing the text calls filter
                // with an empty query.
                selectionController.adapter.filter(newText);
                return true;
            }
        });
        // Each index checks one view item and one sort item against the stored values, compared
        // without regard to case.
        for (int i = 0; i < VIEW_ITEMS.length; i++) {
            menu.findItem(VIEW_ITEMS[i]).setChecked(VIEW_TYPES[i].equalsIgnoreCase(AppController.getViewType()));
            menu.findItem(SORT_ITEMS[i]).setChecked(SORT_TYPES[i].equalsIgnoreCase(AppController.getSortType()));
        }
        menu.findItem(R.id.sort_desc).setChecked(AppController.isSortDesc());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        for (int i = 0; i < VIEW_ITEMS.length; i++) {
            // Folders and videos come from different queries, so a new view type reloads.
            if (item.getItemId() == VIEW_ITEMS[i]) {
                item.setChecked(true);
                AppController.setViewType(VIEW_TYPES[i]);
                loadVideos();
                return true;
            }
            // A new sort resorts the loaded list; the old headers go first, updateItems adds new ones.
            if (item.getItemId() == SORT_ITEMS[i]) {
                item.setChecked(true);
                AppController.setSortType(SORT_TYPES[i]);
                selectionController.updateItems(SelectionController.removeHeaders(videos));
                return true;
            }
        }
        switch (item.getItemId()) {
            case R.id.sort_desc:
                // The flag is toggled first and then read back, so the checkmark always matches
                // the stored value.
                AppController.setSortDesc(!AppController.isSortDesc());
                item.setChecked(AppController.isSortDesc());
                selectionController.updateItems(SelectionController.removeHeaders(videos));
                return true;
            case R.id.action_fields:
                showFieldsDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // The seven row fields as checkboxes; OK stores the checked codes and redraws the rows.
    private void showFieldsDialog() {
        // The stored field codes index into this array, so each one must be below the length of
        // display_fields.
        final boolean[] checked = new boolean[getResources().getStringArray(R.array.display_fields).length];
        for (Integer field : AppController.getSelectedFields()) {
            checked[field] = true;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.fields)
                .setMultiChoiceItems(R.array.display_fields, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    ArrayList<Integer> fields = new ArrayList<>();
                    // Example: if boxes 0 and 2 are checked, the saved codes are [0, 2].
                    for (int i = 0; i < checked.length; i++) {
                        if (checked[i]) {
                            fields.add(i);
                        }
                    }
                    AppController.saveSelectedFields(fields.toArray(new Integer[0]));
                    // The adapter rereads the fields it just saved so the rows redraw with them.
                    selectionController.adapter.loadDisplayOptions();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. Otherwise it shows the exit dialog instead of leaving
        // at once.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            exitAdDialog.dialog.show();
        }
    }
}
