/*
 * Reads videos from MediaStore's external video table into VideoItem lists, either one item per
 * video or one item per folder (bucket). listProvider picks the mode from AppController's view
 * type: "folder_viewtype" loads folders, and any other value loads the videos of one bucket. Both
 * paths skip bucket ids in AppController's excluded list, except that folder mode can keep them
 * when mergeBucket is set. loadVideos stores its cursor in a field and its result size in
 * videoCount. loadFolders runs one extra count query per folder it lists.
 */
package com.zenlavex.mp4player.loader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.zenlavex.mp4player.AppController;
import com.zenlavex.mp4player.model.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

public final class VideoLoader
{
    private final Context context;
    /**
     * This is assigned by each loadVideos call that runs a query, and closed at the end of that
     * call, but the reference is kept.
     */
    private Cursor cursor;
    /**
     * This is the size of the last loadVideos result. It is only updated when a cursor exists and
     * starts at 0.
     */
    int videoCount = 0;
    public ListSource listProvider = new ListSource() {
        @Override
        public ArrayList<VideoItem> load(String bucketID, boolean merge_bucket) {
            Log.d("LoadFiles", "onRefresh: ");
            if (AppController.getViewType().equalsIgnoreCase("folder_viewtype"))
                return loadFolders(merge_bucket);
            else
                return loadVideos(bucketID);
        }
    };
    /**
     * An empty id lists every video and any other id lists that bucket only, both newest first.
     * With a null id, no query runs in this call.
     */
    final ArrayList<VideoItem> loadVideos(String BucketId) {
        ArrayList<VideoItem> videoItems = new ArrayList<VideoItem>();
        try {
            // A failed query leaves no cursor, so the list comes back empty.
            if(BucketId!=null){
                if (BucketId.equalsIgnoreCase(""))
                    cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            null, null, null,
                            "LOWER("+MediaStore.Video.Media.DATE_MODIFIED+") DESC");
                else
                    cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            null, MediaStore.Video.Media.BUCKET_ID + " = ?", new String[]{BucketId},
                            "LOWER("+MediaStore.Video.Media.DATE_MODIFIED+") DESC");
            }
        }catch (Exception e){
            cursor = null;
        }
        // Excluded bucket ids are strings and are compared against each row's bucket id turned
        // into a string.
        ArrayList<String> bucketList =  AppController.getExcludedList();
        if (cursor != null){
            if (cursor.moveToFirst()) {
                String data;
                do {
                    // Most columns use getColumnIndexOrThrow, so a missing one ends the load with
                    // an exception. The bucket columns use getColumnIndex instead, which returns
                    // -1 when a column is missing.
                    data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    String Name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                    long Size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                    // DATE_MODIFIED is in seconds, so it is scaled to milliseconds for Date; for
                    // example, 60 becomes 60000.
                    long modifiedDate = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED)) * 1000L;
                    String Width = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH));
                    String Height = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT));
                    // For example, width 1920 and height 1080 give "1920 * 1080". A missing value
                    // shows as "null".
                    String Resolution = Width+" * "+ Height;
                    String Extension = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                    String Duration = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                    String BucketID = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
                    String Bucket = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                    // Rows without a file path are dropped, as are rows whose bucket is excluded.
                    if (data != null) {
                        if (!bucketList.contains(String.valueOf(BucketID))) {
                            Log.d("LoadFiles", "Video Name : " + Name + " size : " + Size + " modifiedDate : " + modifiedDate + " Resolution : " + Resolution + " Ext : " + Extension + " BucketID : " + BucketID+" BucketName : "+Bucket);
                            String Location = "";
                            // Name is replaced by the last part of the path. If the path has no
                            // parent, Name is already set when getPath throws, and Location stays
                            // empty.
                            try {
                                File file = new File(data);
                                File parent = file.getParentFile();
                                String fileName = file.getName();
                                Name = fileName;
                                Location = parent.getPath();
                            } catch (Exception e) {}
                            VideoItem videoItem = new VideoItem();
                            videoItem.name = Name != null ? Name : "";
                            videoItem.path = data;
                            videoItem.date = new Date(modifiedDate);
                            videoItem.size = Size;
                            videoItem.resolution = Resolution;
                            videoItem.mimeType = Extension;
                            videoItem.duration = Duration;
                            videoItem.bucketId = BucketID;
                            videoItem.bucketName = Bucket;
                            videoItem.folderPath = Location != null ? Location : "";
                            videoItems.add(videoItem);
                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // The count and log are only updated when a cursor exists, so a run without a query leaves
        // videoCount as it was.
        if (cursor != null){
            videoCount = videoItems.size();
            Log.d("LoadFiles", "Video Count : " + videoCount);
        }
        return videoItems;
    }

    public VideoLoader(Context c) {
        this.context = c;
    }

    /**
     * When mergeBucket is true, excluded folders are listed too and flagged as excluded. When it
     * is false, they are left out.
     */
    public final ArrayList<VideoItem> loadFolders(final boolean mergeBucket) {
        // Every video, newest first: the provider takes no GROUP BY in the selection, so the
        // first row of each bucket stands for it and the bucket's later rows are skipped below.
        String BUCKET_ORDER_BY = "datetaken DESC";
        Cursor query = this.context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] {"bucket_id", "bucket_display_name", "datetaken", "_data"}, null, null, BUCKET_ORDER_BY);
        ArrayList<VideoItem> folders_list = new ArrayList<VideoItem>();
        // Only the first row of each bucket is kept; every later row with the same id fails the
        // add and is skipped.
        HashSet<Long> bucketsSeen = new HashSet<Long>();
        // A null or empty cursor gives an empty list.
        if (query != null&& query.getCount() > 0) {
            Log.v("ListingImages", " query count=" + query.getCount());
            ArrayList<String> bucketList =  AppController.getExcludedList();
            if (query.moveToFirst()) {
                int bucketNameColumn = query.getColumnIndex("bucket_display_name");
                int bucketDateColumn = query.getColumnIndex("datetaken");
                int bucketDataColumn = query.getColumnIndex("_data");
                int bucketIDColumn = query.getColumnIndex("bucket_id");
                do {
                    String bucketName = query.getString(bucketNameColumn);
                    // datetaken is already in milliseconds, unlike DATE_MODIFIED above.
                    long bucketDate = query.getLong(bucketDateColumn);
                    String bucketData = query.getString(bucketDataColumn);
                    // The id is read with getInt and widened to long for the seen-set.
                    long bucketId = query.getInt(bucketIDColumn);
                    // excluded buckets are only listed when mergeBucket is set
                    if (bucketsSeen.add(bucketId) && !(bucketList.contains(String.valueOf(bucketId))&&!mergeBucket)) {
                        if ((bucketName != null) && (bucketName.length() > 0)){
                            VideoItem folder = new VideoItem();
                            folder.bucketId = "" + bucketId;
                            folder.bucketName = bucketName;
                            folder.date = new Date(bucketDate);
                            String path = null;
                            try{
                                File file = new File(bucketData);
                                File parentFile = file.getParentFile();
                                // A path with no parent throws here, and the folder then gets an
                                // empty folderPath.
                                path = parentFile.getPath();
                            }catch (Exception e){

                            }
                            folder.folderPath = path!=null?path:"" ;
                            // This runs a separate query for each listed folder to count its
                            // videos.
                            folder.videoCount = countVideos(String.valueOf(bucketId));
                            folder.excluded = bucketList.contains(String.valueOf(bucketId));
                            folders_list.add(folder);
                            Log.v("ListingImages", " bucket=" + bucketData + "  date_taken=" + bucketDate + "  _data=" + bucketData + " bucket_id=" + bucketId);

                        }
                    }
                } while (query.moveToNext());
            }

            query.close();
        }
        return folders_list;
    }
    /**
     * Returns the number of rows in the bucket. Any exception, such as a null cursor, gives 0, and
     * the sort order does not affect the count.
     */
    private int countVideos(String BucketId) {
        try {
            // The id goes in as a bound argument.
            String videoSelection = MediaStore.Video.Media.BUCKET_ID + " = ?";
            Cursor videocursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    , null, videoSelection, new String[]{BucketId}, MediaStore.Video.Media.DATE_TAKEN+" DESC");
            int count = videocursor.getCount();
            videocursor.close();
            if (count > 0) {
                return count;
            }
        }catch (Exception e)
        {e.printStackTrace();}

        return 0;
    }

    /**
     * The bucket id applies in video mode and mergeBucket applies in folder mode.
     */
    public interface ListSource {
        ArrayList<VideoItem> load(String BucketId, boolean mergeBucket);
    }
}
