/*
 * Shows a one-column list of video folders that are loaded off the main thread and sorted by name,
 * ignoring case. onCreate saves the global sort type and view type before changing the view type,
 * and onDestroy writes both saved values back. Folders load only while storage permission is
 * granted, and a grant that arrives later in onRequestPermissionsResult starts the load again.
 * Results go into the static folderList that the adapter was built on. That list is cleared and
 * refilled in place, never replaced, while the screen is open.
 */
package com.zenlavex.mp4player.Activity;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;

import com.zenlavex.mp4player.AppController;
import com.zenlavex.mp4player.adapter.ExcludeListAdapter;
import com.zenlavex.mp4player.model.VideoItem;
import com.zenlavex.mp4player.loader.VideoLoader;
import com.zenlavex.mp4player.Utils.PermissionChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import saxvideoplayer.playit.player.video.R;

/**
 * Lists video folders for the scan exclusion screen. It overrides the global view type while the
 * screen is open.
 */
public class ExludeListActivity extends AppCompatActivity {
    /**
     * Static, and recreated in each onCreate. The same list object is given to the adapter, so any
     * change made to it is what the adapter displays.
     */
    public static ArrayList<VideoItem> folderList;
    private ExcludeListAdapter adapter;
    private VideoLoader dataSource;
    private RecyclerView recyclerView;
    private String savedSortOrder;
    private String savedViewType;
    private Toolbar toolbar;
    private PermissionChecker permissionChecker;


    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_excludelist);
        permissionChecker=new PermissionChecker(this);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setTitle(R.string.action_managescanlist);
        setSupportActionBar(this.toolbar);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                ExludeListActivity.this.navigateBack(view);
            }
        });
        // Both values are read before the view type is overwritten, so onDestroy can restore them.
        this.savedSortOrder = AppController.getSortType();
        this.savedViewType = AppController.getViewType();
        AppController.setViewType("folder_viewtype");
        folderList = new ArrayList<>();
        this.dataSource = new VideoLoader(this);
        this.adapter = new ExcludeListAdapter(this, folderList);
        this.recyclerView = (RecyclerView) findViewById(R.id.excludeRecyclerView);
        // A span count of 1 gives a single column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        this.recyclerView.setLayoutManager(gridLayoutManager);
        this.recyclerView.setAdapter(this.adapter);
        // The empty string is passed unchanged to the loader's load call.
        loadFolders("");
    }

    private void navigateBack(View view) {
        onBackPressed();
    }

    public void onDestroy() {
        super.onDestroy();
        // Restores the values saved in onCreate, undoing the view-type change made there.
        AppController.setSortType(this.savedSortOrder);
        AppController.setViewType(this.savedViewType);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage permission request triggers a reload. An empty result array counts as
        // not granted.
        if (requestCode == PermissionChecker.REQUEST_CODE) {
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (granted) {
                loadFolders("");
            }
        }
    }

    /**
     * str is captured by the task and passed straight to load. Without the permission, this method
     * does nothing.
     */
    private void loadFolders(final String str) {
        if(permissionChecker.isPermissionGranted()){
            new AsyncTask() {
                @Override
                protected final void onPreExecute() {
                    super.onPreExecute();
                }

                protected final Object doInBackground(Object[] objArr) {
                    // Runs on a background thread. The result is cast to an ArrayList in
                    // onPostExecute, which runs on the main thread.
                    return ExludeListActivity.this.dataSource.listProvider.load(str, true);
                }

                protected final void onPostExecute(Object obj) {
                    ArrayList folders = (ArrayList) obj;
                    super.onPostExecute(folders);
                    // Clearing and then adding keeps the list object the adapter holds, instead of
                    // assigning a new list the adapter would not see.
                    ExludeListActivity.folderList.clear();
                    ExludeListActivity.folderList.addAll(folders);
                    if (ExludeListActivity.folderList.size() > 0) {
                        // The sort only runs when at least one folder was loaded.
                        Collections.sort(ExludeListActivity.folderList, new Comparator<VideoItem>() {
                            public final int compare(VideoItem first, VideoItem second) {
                                return compareFolders(first, second);
                            }

                            // Case-insensitive by name; items without a name compare as equal.
                            private int compareFolders(VideoItem first, VideoItem second) {
                                if (first.bucketName == null || second.bucketName == null) {
                                    return 0;
                                }
                                return first.bucketName.toLowerCase().compareTo(second.bucketName.toLowerCase());
                            }
                        });
                        try {
                            if (ExludeListActivity.this.adapter != null) {
                                ExludeListActivity.this.adapter.notifyDataSetChanged();
                            }
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.execute(new Void[0]);
        }
    }
}
