package com.zenlavex.mp4player.files;

import android.app.Activity;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.zenlavex.mp4player.AppController;

import java.io.File;
import java.util.ArrayList;

/**
 * Deletes the given paths in the background and removes their rows from the media store and the
 * favourites. The listener hears of each file as it goes, then once more with isfinished set.
 */
public final class FileOperation extends AsyncTask<Void, File, Void> {
    public FileOperationListener listener;
    private final Activity activity;
    private final ArrayList<String> paths;
    private int done = 0;

    public FileOperation(Activity activity, ArrayList<String> paths) {
        this.activity = activity;
        this.paths = paths;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        for (String path : paths) {
            File file = new File(path);
            // A file that is already gone counts as deleted, so its stale media store row and
            // favourite are still removed.
            if (file.delete() || !file.exists()) {
                // Rows are matched on the exact path in DATA, so a path that differs in case
                // leaves its row.
                activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Video.Media.DATA + " = ?", new String[]{path});
                AppController.removeFavVideoIfPresent(path);
            }
            // Published even when the delete fails, so the count always reaches paths.size().
            publishProgress(file);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(File... files) {
        // Runs on the main thread, once per path, so done counts the paths handled so far.
        done++;
        if (listener != null) listener.onProgress(files[0], paths.size(), done, false);
    }

    @Override
    protected void onPostExecute(Void result) {
        // The last call passes a null file and sets progress equal to the total.
        if (listener != null) listener.onProgress(null, paths.size(), paths.size(), true);
    }

    public interface FileOperationListener {
        void onProgress(File file, int totalItem, int progress, boolean isfinished);
    }
}
