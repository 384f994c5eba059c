package com.zenlavex.mp4player.VideoPlayer;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

// The sleep timer dialog's negative button: closes the dialog and leaves the timer as it is.
final class SleepTimerCancelListener implements MaterialDialog.SingleButtonCallback {
    final VideoPlayerControls controls;

    SleepTimerCancelListener(VideoPlayerControls videoPlayerControls) {
        this.controls = videoPlayerControls;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        // Only closes the dialog; a sleep timer already set keeps running.
        dialog.dismiss();
    }
}
