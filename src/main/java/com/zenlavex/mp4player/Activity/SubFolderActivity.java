/*
 * Shows the videos of a single folder. onCreate reads the folder id and the title from the intent.
 * It switches the app-wide view type to list and saves the old value for onDestroy to put back. It
 * then binds one shared list to SelectionController, so every later change must refill that list
 * in place. loadVideos refills it at start, on a swipe and after a deletion, and then chooses
 * between the list and the empty layout.
 */
package com.zenlavex.mp4player.Activity;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import com.zenlavex.mp4player.AppController;
import com.zenlavex.mp4player.MainActivity;
import com.zenlavex.mp4player.adapter2.SelectionController;
import com.zenlavex.mp4player.loader.VideoLoader;
import com.zenlavex.mp4player.model.VideoItem;

import java.util.ArrayList;

import saxvideoplayer.playit.player.video.R;

/**
 * The videos of one folder (extras BucketID and BucketName) as a list, with swipe-to-refresh, an
 * empty-state layout and the selection actions of SelectionController.
 */
public class SubFolderActivity extends AppCompatActivity {

    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout emptyLayout;
    private Toolbar toolbar;
    private VideoLoader videoLoader;
    private String bucketId;
    private String savedViewType;
    public SelectionController selectionController;
    public ArrayList<VideoItem> videos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subfolder);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The BucketName extra is used only as the toolbar title.
        setTitle(getIntent().getStringExtra("BucketName"));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener((View v) -> onBackPressed());
        // Read once; every reload in loadVideos passes this same folder id to the loader.
        bucketId = getIntent().getStringExtra("BucketID");

        // The folder's videos are always a list; the global view type is put back in onDestroy.
        savedViewType = AppController.getViewType();
        AppController.setViewType("list_viewtype");

        videos = new ArrayList<>();
        videoLoader = new VideoLoader(this);
        selectionController = new SelectionController(this);
        // After the controller confirms a deletion, the folder is reloaded so the removed files
        // drop out of the list.
        selectionController.confirmListener = new MainActivity.FileDeleteListener() {
            @Override
            public void onFilesDeleted() {
                loadVideos();
            }
        };
        // The controller gets this exact ArrayList, so loadVideos must clear and refill it rather
        // than assign a new list to the field.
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

        // The first load runs last because loadVideos uses swipeRefresh and emptyLayout, which are
        // only set just above.
        loadVideos();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Puts back the view type saved in onCreate, so the list type forced here does not persist
        // after this screen closes.
        AppController.setViewType(savedViewType);
    }

    /**
     * Reloads the folder's videos in place; the controller and its adapter hold this same list.
     */
    public void loadVideos() {
        swipeRefresh.setRefreshing(true);
        videos.clear();
        // The loader returns its result directly, so the refresh spinner is turned on and off
        // within this one call.
        videos.addAll(videoLoader.listProvider.load(bucketId, false));
        selectionController.updateItems(videos);
        // An empty result hides the refresh layout and shows the empty layout; a later non-empty
        // load reverses both.
        if (videos.size() <= 0) {
            swipeRefresh.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            swipeRefresh.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
        swipeRefresh.setRefreshing(false);
    }
}
