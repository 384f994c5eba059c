package com.zenlavex.mp4player.files;

import android.content.Context;

import java.io.File;

/**
 * Where a folder lies and whether the app may write there, as the delete dialog asks.
 */
public final class FileUtils {

    // True when the folder lies on a removable card: below the root of any external files folder
    // but the first, which is the built-in storage.
    public static boolean isOnExternalSdCard(File folder, Context context) {
        File[] dirs = context.getExternalFilesDirs(null);
        // Starts at 1 because entry 0 is the built-in storage; entries are null while a volume is
        // not available.
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] == null) continue;
            String root = dirs[i].getPath();
            int end = root.indexOf("/Android/data");
            // Example: /storage/ABCD-1234/Android/data/pkg/files gives the root
            // /storage/ABCD-1234. A path without /Android/data is skipped.
            if (end > 0 && folder.getPath().startsWith(root.substring(0, end))) {
                return true;
            }
        }
        return false;
    }

    public static boolean canWrite(File folder, Context context) {
        return folder.canWrite();
    }

    // Tries to create the given file and removes it again.
    public static boolean isWritable(File file) {
        boolean existed = file.exists();
        try {
            // An existing file is never created or deleted; only its write flag is read.
            if (existed) return file.canWrite();
            boolean created = file.createNewFile();
            // The probe is removed again, so a passing check leaves no file behind.
            if (created) file.delete();
            return created;
        } catch (Exception e) {
            return false;
        }
    }
}
