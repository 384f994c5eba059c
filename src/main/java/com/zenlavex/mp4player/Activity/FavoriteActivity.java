/*
 * Lists the videos returned by AppController.getFavVideos in a one-column RecyclerView and lets
 * the user act on them, either per item through the adapter's listener or on a multi-selection
 * through a contextual action mode. Both paths read the same shared favorites list and pick the
 * entries whose isSelected flag is set. Most actions end by calling reloadFavorites or clearing
 * the selection, then finishing the adapter's action mode. The global view type is forced to a
 * list layout while this screen lives and restored in onDestroy. Deletion, properties and MP3
 * conversion are handed to DeleteDialog, FileDeleter and Mp3Converter.
 */
package com.zenlavex.mp4player.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.zenlavex.mp4player.AppController;
import com.zenlavex.mp4player.Advertize.AdManager;
import com.zenlavex.mp4player.VideoPlayer.DemoPlayer;
import com.zenlavex.mp4player.Utils.Mp3Converter;
import com.zenlavex.mp4player.adapter.VideoListAdapter;
import com.zenlavex.mp4player.dialogs.DeleteDialog;
import com.zenlavex.mp4player.fileproperty.FileDeleter;
import com.zenlavex.mp4player.model.VideoItem;
import com.zenlavex.mp4player.loader.VideoLoader;

import java.io.File;
import java.util.ArrayList;

import saxvideoplayer.playit.player.video.R;

public class FavoriteActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    /**
     * Handed to the adapter by reference in onCreate, so it must be changed in place (clear,
     * addAll, remove) rather than reassigned, or the adapter would keep showing the old list.
     */
    public ArrayList<VideoItem> favorites;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout emptyLayout;
    private Toolbar toolbar;
    private VideoLoader listHelper;

    VideoListAdapter adapter;


    /**
     * Custom title view inflated in onCreateActionMode and read back in onPrepareActionMode to
     * show the selected count.
     */
    private View actionModeView;
    /**
     * Global view and sort settings captured on create so onDestroy can put them back after this
     * screen overrides the view type.
     */
    private String savedViewType;
    private String savedSortType;

    FileDeleter fileDeleter;
    private Mp3Converter mp3Converter;
    FavoriteActivity context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        context = this;
        fileDeleter = new FileDeleter();
        mp3Converter = new Mp3Converter(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setTitle(R.string.favorite);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener((View v) -> onNavigationClick(v));

        AdManager adManager = AdManager.getInstance(this);

        AdView adView = (AdView) findViewById(R.id.adView);
        adManager.loadBanner(adView);

        // Capture the settings before overwriting the view type below; with the order reversed,
        // the forced value would be saved and onDestroy would not restore the user's choice.
        savedViewType = AppController.getViewType();
        savedSortType = AppController.getSortType();
        AppController.setViewType("list_viewtype");
        favorites = new ArrayList<>();
        listHelper = new VideoLoader(this);

        // The adapter gets the listener for per-item actions and the callback for the contextual
        // menu.
        adapter = new VideoListAdapter(this, favorites);
        adapter.listener = itemListener;
        adapter.actionMode = actionMode;
        adapter.actionCallback = actionModeCallback;
        emptyLayout = (LinearLayout) findViewById(R.id.no_vdo_found_layout);

        recyclerView = (RecyclerView) findViewById(R.id.excludeRecyclerView);
        // A span count of 1 makes the grid a single-column list.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);



        swipeRefresh = findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_color1,
                R.color.swipe_color2, R.color.swipe_color3);

        // Pull-to-refresh re-reads the stored favorites through reloadFavorites.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                reloadFavorites();
            }
        });

        // Initial load; it must come after the adapter and views exist because reloadFavorites
        // touches swipeRefresh, adapter and emptyLayout.
        reloadFavorites();
    }

    private void onNavigationClick(View v) {
        onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the values saved in onCreate so other screens see the user's own view and sort
        // type again.
        AppController.setViewType(savedViewType);
        AppController.setSortType(savedSortType);
    }

    /**
     * Rebuilds the list from AppController and switches between the list and the empty-state
     * layout. The spinner is turned on and off within the same call because the load is
     * synchronous. When the store returns nothing, the SwipeRefreshLayout itself is hidden, so
     * pull-to-refresh is unavailable until something else calls this method again.
     */
    public void reloadFavorites() {
        swipeRefresh.setRefreshing(true);

        favorites.clear();
        favorites.addAll(AppController.getFavVideos());
        adapter.notifyDataSetChanged();
        if (favorites.size() <= 0) {
            swipeRefresh.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            swipeRefresh.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
        swipeRefresh.setRefreshing(false);
    }

    /**
     * The handlers below finish the adapter's actionMode rather than this field.
     */
    private androidx.appcompat.view.ActionMode actionMode = null;

    /**
     * Contextual menu for the multi-selection; every case works on the entries of favorites whose
     * isSelected is true, in list order.
     */
    public androidx.appcompat.view.ActionMode.Callback actionModeCallback = new androidx.appcompat.view.ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(androidx.appcompat.view.ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            // Kept in actionModeView because onPrepareActionMode looks up item_count inside it;
            // the framework calls create before prepare, so the field is set by then.
            actionModeView = getLayoutInflater().inflate(R.layout.actionmode, null);
            mode.setCustomView(actionModeView);
            inflater.inflate(R.menu.contextual, menu);
            // Makes the unfavorite entry visible in this screen's copy of the contextual menu.
            menu.findItem(R.id.menu_unfavorite).setVisible(true);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(androidx.appcompat.view.ActionMode mode, Menu menu) {
            TextView item_count = (TextView) actionModeView
                    .findViewById(R.id.item_count);
            // Concatenating with an empty string turns the int count into text; passing the int
            // directly to setText would be read as a string resource id.
            item_count.setText(adapter.selectedCount + "");
            item_count.setOnClickListener(null);
            mode.setTitle(adapter.selectedCount + "");
            return true;
        }

        @Override
        public boolean onActionItemClicked(androidx.appcompat.view.ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {

                // Selected paths are gathered before the dialog opens. The deletion itself happens
                // in DeleteDialog, and only its onDeleted callback refreshes the list and ends the
                // action mode, so a cancel leaves the selection and mode as they were.
                case R.id.menu_delete:
                    ArrayList<String> deleteList = new ArrayList<>();
                    ArrayList<Integer> itemDeleteList = new ArrayList<>();
                    for (int i = 0; i < favorites.size(); i++) {
                        if (favorites.get(i).isSelected) {
                            deleteList.add(favorites.get(i).path);
                            itemDeleteList.add(adapter.getVisibleIndex(i));
                        }
                    }
                    DeleteDialog deleteDialog = new DeleteDialog(context);
                    deleteDialog.callback = new DeleteDialog.DeleteCallback() {
                        @Override
                        public void onDeleted() {
                            reloadFavorites();
                            if (adapter.actionMode != null) {
                                adapter.actionMode.finish();
                            }
                            Toast.makeText(context, "Files are deleted successfully.", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onCancel() {
                        }
                    };
                    deleteDialog.showDeleteDialog(deleteList);
                    return true;
                // The loop only removes paths from the store and never touches favorites itself,
                // so the iteration is not disturbed; reloadFavorites then rebuilds the list from
                // the store.
                case R.id.menu_unfavorite:
                    ArrayList<VideoItem> favList = new ArrayList<>();
                    for (VideoItem item1 : favorites) {
                        if (item1.isSelected) {
                            favList.add(item1);
                            AppController.removeFavVideo(item1.path);
                        }
                    }
                    reloadFavorites();
                    if (adapter.actionMode != null) {
                        adapter.actionMode.finish();
                    }
                    return true;

                // The static DemoPlayer.videoList receives the selection in list order, and
                // playback starts at its first entry; for example, selecting the third and fifth
                // favorites plays the third first. With nothing selected only a toast appears, and
                // the action mode is finished either way.
                case R.id.menu_play:
                    ArrayList<VideoItem> playList = new ArrayList<>();
                    for (VideoItem item1 : favorites) {
                        if (item1.isSelected) {
                            playList.add(item1);
                        }
                    }
                    DemoPlayer.videoList = playList;

                    if (playList.size() > 0) {
                        Intent intent = new Intent(context, DemoPlayer.class);
                        intent.putExtra("videoPath", playList.get(0).path);
                        intent.putExtra("isStream", false);
                        startActivity(intent);
                    } else {
                        Toast.makeText(context, "Something went wrong.", Toast.LENGTH_SHORT).show();
                    }
                    if (adapter.actionMode != null) {
                        adapter.actionMode.finish();
                    }
                    return true;

                case R.id.menu_share:
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_SEND_MULTIPLE);
                    i.setType("video/*");
                    ArrayList<Uri> uris = new ArrayList<>();
                    for (VideoItem item1 : favorites) {
                        if (item1.isSelected) {
                            File file = new File(item1.path);
                            Uri uri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = FileProvider.getUriForFile(context, (context.getPackageName() + ".provider"), file);
                            } else {
                                uri = Uri.fromFile(file);
                            }
                            uris.add(uri);
                        }
                    }
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    context.startActivity(Intent.createChooser(i, "Share Files"));
                    if (adapter.actionMode != null) {
                        adapter.actionMode.finish();
                    }
                    return true;

                // Shows properties for the selected files; unlike the other cases, the action mode
                // stays open here.
                case R.id.menu_property:
                    ArrayList<File> propList = new ArrayList<>();
                    for (VideoItem item1 : favorites) {
                        if (item1.isSelected) {
                            propList.add(new File(item1.path));
                        }
                    }
                    if (propList.size() > 0) {
                        fileDeleter.showProperties(context, propList, new FileDeleter.Callback() {
                            @Override
                            public void onDismissed() {
                            }
                        });
                    } else {
                        Toast.makeText(context, "Please select file", Toast.LENGTH_SHORT).show();
                    }
                    return true;

                default:
                    return false;
            }
        }


        // Ending the mode by any route, whether from a case above or by the back button, clears
        // the adapter's selection.
        @Override
        public void onDestroyActionMode(androidx.appcompat.view.ActionMode mode) {
            actionMode = null;
            adapter.clearSelection();
        }
    };

    /**
     * Per-item actions from the adapter; they use the same isSelected flags as the action mode, so
     * onDelete, onShare and onProperties act on the current selection rather than on one position.
     */
    VideoListAdapter.VideoActionListener itemListener = new VideoListAdapter.VideoActionListener() {

        @Override
        public void onConvertToMp3(VideoItem videoItem) {
            mp3Converter.startConversion(videoItem);
        }

        // position must index favorites, and the guard only rejects an empty list. The entry is
        // removed from the store and from the local list directly, without re-reading the store,
        // and then the empty-state layout is toggled as in reloadFavorites.
        @Override
        public void onRemoveFavorite(int position) {
            if (favorites.size() > 0) {
                AppController.removeFavVideo(favorites.get(position).path);
                favorites.remove(position);
                adapter.notifyDataSetChanged();
                if (favorites.size() <= 0) {
                    swipeRefresh.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    swipeRefresh.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        }

        // Same flow as the menu delete, but clearSelection is also called on both outcomes, so the
        // checks disappear even when the user cancels.
        @Override
        public void onDelete() {
            ArrayList<String> deleteList = new ArrayList<>();
            ArrayList<Integer> itemDeleteList = new ArrayList<>();
            for (int i = 0; i < favorites.size(); i++) {
                if (favorites.get(i).isSelected) {
                    deleteList.add(favorites.get(i).path);
                    itemDeleteList.add(adapter.getVisibleIndex(i));
                }
            }
            DeleteDialog deleteDialog = new DeleteDialog(context);
            deleteDialog.callback = new DeleteDialog.DeleteCallback() {
                @Override
                public void onDeleted() {
                    reloadFavorites();
                    if (adapter.actionMode != null) {
                        adapter.actionMode.finish();
                    }
                    adapter.clearSelection();
                    Toast.makeText(context, "Files are deleted successfully.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onCancel() {
                    adapter.clearSelection();
                }
            };
            deleteDialog.showDeleteDialog(deleteList);
        }

        @Override
        public void onShare() {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_SEND_MULTIPLE);
            i.setType("video/*");
            ArrayList<Uri> uris = new ArrayList<>();
            for (VideoItem item : favorites) {
                if (item.isSelected) {
                    File file = new File(item.path);
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(context, (context.getPackageName() + ".provider"), file);
                    } else {
                        uri = Uri.fromFile(file);
                    }
                    uris.add(uri);
                }
            }
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            context.startActivity(Intent.createChooser(i, "Share Files"));
            // The selection is cleared before the action mode is finished, so items are unchecked
            // whether or not a mode is active.
            adapter.clearSelection();
            if (adapter.actionMode != null) {
                adapter.actionMode.finish();
            }
        }

        @Override
        public void onProperties() {
            ArrayList<File> propList = new ArrayList<>();
            for (VideoItem item1 : favorites) {
                if (item1.isSelected) {
                    propList.add(new File(item1.path));
                }
            }
            if (propList.size() > 0) {
                // The selection is cleared only when the properties dialog is dismissed; an empty
                // selection shows a toast and changes nothing.
                fileDeleter.showProperties(context, propList, new FileDeleter.Callback() {
                    @Override
                    public void onDismissed() {
                        adapter.clearSelection();
                    }
                });
            } else {
                Toast.makeText(context, "Please select file", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
