/*
 * Click listener for the volume dialog: a click on the view it is set on dismisses the dialog
 * given to its constructor and does nothing else.
 */
package com.zenlavex.mp4player.VideoPlayer;

import android.app.Dialog;
import android.view.View;

// Closes the volume dialog.
final class VolumeCloseListener implements View.OnClickListener {
    final VideoPlayerControls controls;
    final Dialog dialog;

    VolumeCloseListener(VideoPlayerControls videoPlayerControls, Dialog volumeDialog) {
        this.controls = videoPlayerControls;
        this.dialog = volumeDialog;
    }

    public void onClick(View view) {
        dialog.dismiss();
    }
}
