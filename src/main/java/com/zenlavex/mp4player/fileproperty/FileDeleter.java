/*
 * Shows a properties dialog for one or more video files, listing name, path, modified date,
 * resolution and duration for a single file, or a count for several. In both cases the total size
 * is summed recursively on a background AsyncTask and written into the dialog when done. The
 * dialog's dismissal is reported through Callback. Static helpers format byte counts and
 * millisecond durations. A separate counter walks a folder tree, adding into instance fields that
 * persist between calls.
 */
package com.zenlavex.mp4player.fileproperty;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

import com.zenlavex.mp4player.Utils.AppRater;

import saxvideoplayer.playit.player.video.R;

public final class FileDeleter {
    /**
     * The last size task started; a new call cancels it if it is still running.
     */
    private AsyncTask<Void, Void, Long> sizeTask;
    /**
     * Mirrors the size label: reset to "Calculating" before each computation and set to the
     * formatted total after it.
     */
    String sizeText = "Calculating";
    int fileCount = 0;
    int folderCount = 0;
    int[] counts = new int[2];

    // Recursively sums the sizes of all files below the given file or folder.
    public static long computeSize(File file) {
        long size = 0;
        try {
            if (file.isDirectory()) {
                // A folder that can't be listed makes listFiles return null; the exception is
                // swallowed and the sum so far is returned.
                for (File child : file.listFiles()) {
                    if (child.isFile()) {
                        size += child.length();
                    } else {
                        size += computeSize(child);
                    }
                }
            } else if (file.isFile()) {
                size += file.length();
            }
        } catch (Exception ignored) {

        }
        return size;
    }


    public static String formatSize(long size) {
        if (size <= 0) return "0 B";

        String[] videoSizeUnits = new String[]{"B", "KB", "MB", "GB", "TB"};

        // The unit index is the floor of log base 1024; for 1536 bytes it is 1, giving 1536 / 1024
        // = "1.5 KB".
        int unitIndex = (int) (Math.log10(size) / Math.log10(1024));

        DecimalFormat decimalFormat = new DecimalFormat("#,##0.##");
        double formattedSize = (double) size / Math.pow(1024, unitIndex);

        return decimalFormat.format(formattedSize) + " " + videoSizeUnits[unitIndex];
    }

    public final void showProperties(Context context, ArrayList<File> files, final Callback callback) {
        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.propertydialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;
        dialog.show();

        // The cancel button and a back press both dismiss the dialog, so this listener reports
        // every close.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callback.onDismissed();
            }
        });


        dialog.findViewById(R.id.multplefile_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                dialog.dismiss();
            }
        });


        LinearLayout singleLayout = dialog.findViewById(R.id.singlefile_property_layout);
        LinearLayout multipleLayout = dialog.findViewById(R.id.multiplefile_property_layout);
        // Any other count, including zero, takes the multi-file layout below, so an empty list
        // shows "0 videos" and "0 B".
        if (files.size() == 1) {
            singleLayout.setVisibility(View.VISIBLE);
            multipleLayout.setVisibility(View.GONE);
            TextView fileName = dialog.findViewById(R.id.file_name);
            TextView filePath = dialog.findViewById(R.id.file_path);
            TextView fileSize = dialog.findViewById(R.id.file_size);
            TextView fileModified = dialog.findViewById(R.id.file_modified);
            TextView fileResolution = dialog.findViewById(R.id.file_resolution);
            TextView fileLength = dialog.findViewById(R.id.file_length);
            File file = files.get(0);
            fileName.setText(file.getName());
            filePath.setText(file.getPath());
            // Runs off the UI thread; the remaining fields are filled in synchronously while the
            // size is still "Calculating".
            updateSizeAsync(files, fileSize);
            try {
                fileModified.setText(AppRater.formatDate(new Date(file.lastModified())));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If the retriever can't open the file, the resolution view keeps its layout text; the
            // retriever is released either way.
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(context, Uri.parse(file.getAbsolutePath()));
                try {
                    fileResolution.setText(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) + " x " + mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                } catch (Exception e) {

                }
                mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            } catch (Exception e) {

            } finally {
                try {
                    mediaMetadataRetriever.release();
                } catch (Exception e) {
                }
            }
            try {
                // MediaPlayer.create returns null when the file can't be prepared; the resulting
                // exception lands in the catch and shows "Unknown".
                MediaPlayer mediaPlayer = MediaPlayer.create(context, Uri.parse(file.getAbsolutePath()));
                fileLength.setText(formatDuration(mediaPlayer.getDuration()));
                mediaPlayer.release();
                // Both branches return so the single-file dialog never reaches the multi-file
                // setup below.
                return;
            } catch (Exception e) {
                fileLength.setText("Unknown");
                return;
            }


        }
        singleLayout.setVisibility(View.GONE);
        multipleLayout.setVisibility(View.VISIBLE);
        TextView videoCount = dialog.findViewById(R.id.total_multiplefile_contain);
        TextView videoSize = dialog.findViewById(R.id.total_file_size);
        videoCount.setText(files.size() + " videos");
        updateSizeAsync(files, videoSize);
    }

    private static String formatDuration(long duration) {
        // For 3725000 ms: 3725 s, 5 s, 2 min, 1 h, giving "01:02:05"; 125000 ms has no hours and
        // gives "02:05".
        int totalSeconds = (int) (duration / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

    // Counts files and sub-folders recursively; the counters accumulate across calls.
    public final int[] countFiles(String path) {
        try {
            File file = new File(path);
            if (file.isDirectory()) {
                // Every non-file entry counts as a folder and is descended into, so nested folders
                // add to both counters.
                for (File child : file.listFiles()) {
                    if (child.isFile()) {
                        fileCount++;
                    } else {
                        folderCount++;
                        countFiles(child.getPath());
                    }
                }
            } else {
                // A path that is not a directory, including one that does not exist, counts as one
                // file.
                fileCount++;
            }

            // The array is rebuilt at each level of the recursion, so the outermost call returns
            // the final totals.
            counts = new int[]{fileCount, folderCount};
        } catch (Exception e) {
            e.printStackTrace();
        }

        return counts;
    }

    private void updateSizeAsync(final ArrayList<File> files, final TextView sizeView) {

        // With cancel(true) the old task's onPostExecute does not run, so a stale total can't
        // overwrite the new one.
        if (sizeTask != null && sizeTask.getStatus() == AsyncTask.Status.RUNNING) {
            sizeTask.cancel(true);
        }

        sizeTask = new AsyncTask<Void, Void, Long>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                sizeText = "Calculating";
                // onPreExecute and onPostExecute run on the UI thread, so the view is touched only
                // there; doInBackground only sums sizes.
                if (sizeView != null) {
                    sizeView.setText("Calculating");
                }
            }

            @Override
            protected Long doInBackground(Void... voids) {
                long totalSize = 0;

                for (File f : files) {
                    // Each entry may be a file or a folder; computeSize handles both and yields 0
                    // for anything else.
                    totalSize += computeSize(f);
                }

                return totalSize;
            }

            @Override
            protected void onPostExecute(Long totalSize) {
                super.onPostExecute(totalSize);
                try {
                    if (sizeView != null) {
                        // The view shows the same string that is stored in sizeText.
                        sizeView.setText(formatSize(totalSize));
                    }
                    sizeText = formatSize(totalSize);
                } catch (Exception ignored) {

                }
            }
        };

        sizeTask.execute();
    }


    /**
     * Implemented by the caller to learn when the properties dialog has closed.
     */
    public interface Callback {
        void onDismissed();
    }


}
