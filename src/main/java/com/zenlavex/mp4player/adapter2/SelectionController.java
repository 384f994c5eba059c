/*
 * Binds a list of video items to a RecyclerView and runs the actions a user can take on the
 * selected rows. bindList builds the adapter and the layout. updateItems sorts the list by the
 * configured sort type and order, and in the time view it inserts header rows that span a
 * three-column grid. Row actions from the adapter and menu items from the contextual action mode
 * both lead to the shared play, share, properties and delete routines, which read the isSelected
 * flag on each item. Delete and properties report back through DeleteCallback and
 * ExitSelectionCallback, which reach into this controller's fields to update the list and the
 * selection.
 */
package com.zenlavex.mp4player.adapter2;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlavex.mp4player.AppController;
import com.zenlavex.mp4player.MainActivity;
import com.zenlavex.mp4player.Utils.AppRater;
import com.zenlavex.mp4player.Utils.Mp3Converter;
import com.zenlavex.mp4player.VideoPlayer.DemoPlayer;
import com.zenlavex.mp4player.model.VideoItem;
import com.zenlavex.mp4player.dialogs.DeleteDialog;
import com.zenlavex.mp4player.fileproperty.FileDeleter;
import com.zenlavex.mp4player.Advertize.AdManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import saxvideoplayer.playit.player.video.R;

public final class SelectionController {

    final Context context;
    final AppCompatActivity activity;

    public VideoListAdapter adapter;
    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;

    /**
     * The list currently shown, after sorting and header insertion. DeleteCallback removes rows
     * from it directly.
     */
    ArrayList<VideoItem> items;
    public ActionMode actionMode;
    View actionModeView;
    /**
     * When set, DeleteCallback calls it instead of removing rows in place while the list is
     * filtered.
     */
    public MainActivity.FileDeleteListener confirmListener;

    final AdManager adManager;


    private final FileDeleter fileOperations;
    final Mp3Converter mp3Converter;





    /**
     * The context must be an AppCompatActivity, otherwise the cast throws ClassCastException.
     */
    public SelectionController(Context context) {
        this.context = context;
        this.activity = (AppCompatActivity) context;
        fileOperations = new FileDeleter();
        mp3Converter = new Mp3Converter(activity);
        adManager = AdManager.getInstance(activity);
    }


    /**
     * recyclerView is stored first because configureLayoutManager and updateItems both use it. The
     * adapter is created before updateItems runs, because updateItems calls its methods.
     */
    public final void bindList(RecyclerView recyclerView, ArrayList<VideoItem> items) {
        this.recyclerView = recyclerView;
        configureLayoutManager();
        this.items = items;
        adapter = new VideoListAdapter(context, this.items);
        adapter.actionListener = adapterListener;
        adapter.setActionMode(actionMode, actionModeCallback);
        updateItems(this.items);
        recyclerView.setAdapter(adapter);
    }


    /**
     * The layout manager is rebuilt because the view type may have changed. The recycled view pool
     * is cleared so that views cached for another layout are not reused.
     */
    public final void updateItems(ArrayList<VideoItem> items) {
        this.items = sortItems(items);
        configureLayoutManager();
        recyclerView.getRecycledViewPool().clear();
        adapter.notifyDataSetChanged();
        adapter.resetFilter();
        adapter.loadDisplayOptions();
    }


    private void configureLayoutManager() {
        // Header rows span the full width of the three-column grid
        GridLayoutManager.SpanSizeLookup lookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A position past the end of items, or any exception such as items not being bound
                // yet, falls back to a single column.
                try {
                    if (position < items.size() && items.get(position).isDateHeader) {
                        return 3;
                    }
                    return 1;
                } catch (Exception e) {
                    return 1;
                }
            }
        };

        // Only the time view uses the three-column grid. Every other view type gets a one-column
        // list, where span sizes make no difference.
        if (AppController.getViewType().equalsIgnoreCase("time_viewtype")) {
            layoutManager = new GridLayoutManager(context, 3);
            layoutManager.setSpanSizeLookup(lookup);
        } else {
            layoutManager = new GridLayoutManager(context, 1);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // On the first bind the adapter is still null, so the notify call is skipped.
        try {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Row-level actions pass true, so the share, properties and delete routines clear the
     * selection once they end. The action mode menu passes false.
     */
    VideoListAdapter.ItemActionListener adapterListener = new VideoListAdapter.ItemActionListener() {
        @Override
        public void onRemove() {
            onDelete(true);
        }

        @Override
        public void onProperty() {
            onProperties(true);
        }

        @Override
        public void onConvertMP3(VideoItem item) {
            mp3Converter.startConversion(item);
        }

        @Override
        public void onShare() {
            onShareFiles(true);
        }
    };

    // Inserts a header row before each group of items that share a formatted date
    private static ArrayList<VideoItem> insertDateHeaders(ArrayList<VideoItem> items) {
        // A null or empty list, and any view type other than the time view, comes back unchanged.
        if (items == null || items.size() == 0) {
            return items;
        }
        if (!AppController.getViewType().equalsIgnoreCase("time_viewtype")) {
            return items;
        }
        // Worked example for dates A, A, B: a header for A goes to index 0. At index 3 the item B
        // differs, so a header for B is inserted there. The loop then meets B at index 4, where it
        // now matches, giving [H(A), A, A, H(B), B]. Items with a null date get no header and do
        // not change the current group.
        String currentDate = AppRater.formatDate(items.get(0).date);
        VideoItem header = new VideoItem();
        header.isDateHeader = true;
        header.headerTitle = currentDate;
        items.add(0, header);
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isDateHeader && items.get(i).date != null) {
                String formattedDate = AppRater.formatDate(items.get(i).date);
                if (!currentDate.equalsIgnoreCase(formattedDate)) {
                    VideoItem secondHeader = new VideoItem();
                    secondHeader.isDateHeader = true;
                    secondHeader.headerTitle = formattedDate;
                    items.add(i, secondHeader);
                    currentDate = formattedDate;
                } else {
                    items.get(i).headerTitle = currentDate;
                }
            }
        }
        return items;
    }

    // Inserts a header row before each group of items that share a first letter
    private static ArrayList<VideoItem> insertNameHeaders(ArrayList<VideoItem> items) {
        if (items == null || items.size() == 0) {
            return items;
        }
        if (!AppController.getViewType().equalsIgnoreCase("time_viewtype")) {
            return items;
        }
        // Groups use the first character of name, compared ignoring case, so "apple" and "Avocado"
        // fall under one header titled "a".
        String currentDate = String.valueOf(items.get(0).name.charAt(0));
        VideoItem header = new VideoItem();
        header.isDateHeader = true;
        header.headerTitle = currentDate;
        items.add(0, header);
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isDateHeader && String.valueOf(items.get(i).name.charAt(0)) != null) {
                String formattedDate = String.valueOf(items.get(i).name.charAt(0));
                if (!currentDate.equalsIgnoreCase(formattedDate)) {
                    VideoItem secondHeader = new VideoItem();
                    secondHeader.isDateHeader = true;
                    secondHeader.headerTitle = formattedDate;
                    items.add(i, secondHeader);
                    currentDate = formattedDate;
                } else {
                    items.get(i).headerTitle = currentDate;
                }
            }
        }
        return items;
    }


    /**
     * Removes header rows and every item without a date. It scans from the end so that removals do
     * not shift indices still to be visited. The list is changed in place and returned.
     */
    public static ArrayList<VideoItem> removeHeaders(ArrayList<VideoItem> items) {
        if (items == null || items.size() == 0) {
            return items;
        }

        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).isDateHeader || items.get(i).date == null) {
                items.remove(i);
            }
        }
        return items;
    }


    /**
     * Sorting runs before headers are added, so the header groups follow the sorted order. Headers
     * are added only for date and name sorts in the time view.
     */
    private ArrayList<VideoItem> sortItems(ArrayList<VideoItem> items) {
        this.items = sortByOption(items);
        if (AppController.getViewType().equalsIgnoreCase("time_viewtype")) {
            if (AppController.getSortType().equalsIgnoreCase("sort_date")) {
                this.items = insertDateHeaders(this.items);
            } else if (AppController.getSortType().equalsIgnoreCase("sort_name")) {
                this.items = insertNameHeaders(this.items);
            }

        }
        return items;
    }

    /**
     * Sorts in place with a comparator chosen by sort type and view type, and makes descending
     * order by reversing the ascending result. An unknown sort type leaves the order as it was,
     * but the reverse still applies. An exception leaves the list as it stands and returns it.
     */
    private static ArrayList<VideoItem> sortByOption(ArrayList<VideoItem> item) {
        try {
            if (AppController.getSortType().equalsIgnoreCase("sort_name")) {
                if (AppController.getViewType().equalsIgnoreCase("folder_viewtype")) {
                    Collections.sort(item, (object1, object2) -> compareFolderNames(object1, object2));
                } else {
                    Collections.sort(item, (object1, object2) -> compareNames(object1, object2));
                }
            } else if (AppController.getSortType().equalsIgnoreCase("sort_date")) {
                Collections.sort(item, (object1, object2) -> compareDates(object1, object2));
            } else if (AppController.getSortType().equalsIgnoreCase("sort_size")) {
                if (AppController.getViewType().equalsIgnoreCase("folder_viewtype")) {
                    Collections.sort(item, (object1, object2) -> compareItemCounts(object1, object2));
                } else {
                    Collections.sort(item, (object1, object2) -> compareSizes(object1, object2));
                }
            }
            if (AppController.isSortDesc()) {
                Collections.reverse(item);
            }
        } catch (Exception e) {
        }
        return item;
    }

    /**
     * Lowercasing makes the order ignore case. If either bucketName is null, the pair compares
     * equal.
     */
    private static int compareFolderNames(final VideoItem video1, final VideoItem video2) {
        if (video1.bucketName != null && video2.bucketName != null) {
            String firstName = video1.bucketName.toLowerCase();
            String seconName = video2.bucketName.toLowerCase();
            return firstName.compareTo(seconName);
        }
        return 0;
    }

    /**
     * Same rule as folder names, applied to name: ignore case, and compare equal when either name
     * is null.
     */
    private static int compareNames(final VideoItem video1, final VideoItem video2) {
        if (video1.name != null && video2.name != null) {
            String firstName = video1.name.toLowerCase();
            String seconName = video2.name.toLowerCase();
            return firstName.compareTo(seconName);
        }
        return 0;
    }


    /**
     * A null date on either side makes the pair compare equal.
     */
    private static int compareDates(final VideoItem video1, final VideoItem video2) {
        if (video1.date != null && video2.date != null) {
            return video1.date.compareTo(video2.date);
        }
        return 0;
    }

    /**
     * Orders by the number of items; two empty folders compare equal.
     */
    private static int compareItemCounts(VideoItem item1, VideoItem item2) {
        if (item1.videoCount == 0 && item2.videoCount == 0) {
            return 0;
        }
        return Integer.compare(item1.videoCount, item2.videoCount);
    }

    /**
     * Same rule as the item counts: two items of size 0 compare equal.
     */
    private static int compareSizes(VideoItem object1, VideoItem object2) {
        if (object1.size == 0 && object2.size == 0) {
            return 0;
        }
        long size1 = object1.size;
        long size2 = object2.size;
        if (size1 < size2) {
            return -1;
        }
        return size1 == size2 ? 0 : 1;
    }

    /**
     * Inflates a custom view that shows the number of selected rows. onPrepareActionMode reads
     * actionModeView, so it depends on onCreateActionMode having run first.
     */
    public ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            actionModeView = activity.getLayoutInflater().inflate(R.layout.actionmode, null);
            mode.setCustomView(actionModeView);
            inflater.inflate(R.menu.contextual, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Runs whenever the action mode is invalidated, showing adapter.selectedCount in both
            // the custom view and the title.
            TextView tvItemCount = (TextView) actionModeView.findViewById(R.id.item_count);
            tvItemCount.setText("" + adapter.selectedCount);
            tvItemCount.setOnClickListener(null);
            mode.setTitle(adapter.selectedCount + "");
            return true;
        }


        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // The other actions call finish() on the adapter's action mode, and they rely on this
            // to reset the field and clear the selection.
            actionMode = null;
            adapter.clearSelection();
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {

                case R.id.menu_play:
                    // The selected items become the player's playlist through the static
                    // DemoPlayer.videoList, and playback starts at the first of them in list
                    // order.
                    ArrayList<VideoItem> videoItem = new ArrayList<>();
                    for (VideoItem item1 : items) {
                        if (item1.isSelected) {
                            videoItem.add(item1);
                        }
                    }
                    DemoPlayer.videoList = videoItem;
                    if (videoItem.size() > 0) {
                        final Intent i = new Intent(context, DemoPlayer.class);
                        i.putExtra("videoPath", videoItem.get(0).path);
                        i.putExtra("isStream", false);
                        context.startActivity(i);
                    } else {
                        Toast.makeText(context, "Something went wrong.", Toast.LENGTH_SHORT).show();
                    }
                    // Finishing the action mode clears the selection through onDestroyActionMode.
                    if (adapter.actionMode != null) {
                        adapter.actionMode.finish();
                    }
                    return true;
                case R.id.menu_share:
                    onShareFiles(false);
                    return true;
                case R.id.menu_delete:
                    onDelete(false);
                    return true;
                case R.id.menu_property:
                    onProperties(false);
                    return true;
                case R.id.menu_lock:
                    return true;
                case R.id.menu_unlock:
                    return true;
                default:
                    break;
            }
            return false;
        }
    };

    private void onShareFiles(boolean isSingle) {
        try {
            // ACTION_SEND_MULTIPLE is used even for a single file, and every selected item goes
            // into one list of stream URIs.
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType("video/*");
            ArrayList<Uri> files = new ArrayList<>();
            for (VideoItem file : items) {
                if (file.isSelected) {
                    File imagePath = new File(file.path);
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", imagePath);
                    } else {
                        uri = Uri.fromFile(imagePath);
                    }
                    files.add(uri);
                }
            }
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
            context.startActivity(Intent.createChooser(shareIntent, "Share Files"));

        } catch (Exception e) {
            Toast.makeText(context, "Can't share video.Please try again later.", Toast.LENGTH_SHORT).show();
        }
        // This cleanup runs whether sharing succeeded or the exception path showed its toast.
        if (isSingle) {
            adapter.clearSelection();
        }
        if (adapter.actionMode != null) {
            adapter.actionMode.finish();
        }
    }

    private void onProperties(boolean clearAfter) {
        // Only selected rows are passed on. With none selected, a toast is shown and no properties
        // view opens.
        ArrayList<File> selectedFiles = new ArrayList<>();
        for (VideoItem file : items) {
            if (file.isSelected) {
                File imagePath = new File(file.path);
                selectedFiles.add(imagePath);
            }
        }
        if (selectedFiles.size() > 0) {
            fileOperations.showProperties(context, selectedFiles, new ExitSelectionCallback(this, clearAfter));
        } else {
            Toast.makeText(context, "Please select file", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The dialog receives the path of every selected row. Rows are removed from the list later, in
     * DeleteCallback.onDeleted, after the dialog reports success.
     */
    private void onDelete(boolean clearAfter) {
        ArrayList<String> selectedFiles = new ArrayList<>();
        ArrayList<Integer> positions = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            VideoItem file = items.get(i);
            if (file.isSelected) {
                selectedFiles.add(file.path);
                positions.add(adapter.getVisibleIndex(i));
            }
        }
        DeleteDialog deleteDialog = new DeleteDialog(activity);
        deleteDialog.callback = new DeleteCallback(this, clearAfter);
        deleteDialog.showDeleteDialog(selectedFiles);

    }

}
