package com.zenlavex.mp4player.files;

import android.app.Activity;
import android.widget.Toast;

/**
 * Speaks to the user on behalf of a file operation.
 */
public final class ActivityHolder {
    private final Activity activity;

    public ActivityHolder(Activity activity) {
        this.activity = activity;
    }

    // Tells the user to grant the app write access to the folder first.
    public void showAccessGuide(String path) {
        // A long toast, because the message carries a whole path the user has to read.
        Toast.makeText(activity, "Allow access to " + path + " to change files there.", Toast.LENGTH_LONG).show();
    }
}
