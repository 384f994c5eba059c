/*
 * Builds a progress dialog for a file operation and keeps it updated from progress callbacks. The
 * constructor inflates the layout, looks up its views and puts its listener into DeleteDialog's
 * static progressListener slot, so only the most recently constructed instance gets progress. The
 * constructor does not show the dialog; the caller does that. Each unfinished call writes the
 * current file, the counts and a percentage into the views. The finishing call, or the cancel
 * button, closes the dialog through dismissSafely.
 */
package com.zenlavex.mp4player.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import saxvideoplayer.playit.player.video.R;

public final class CopyProgressDialog {
    Activity activity;
    Dialog dialog;
    TextView itemNameView;
    TextView totalItemView;
    TextView fromPathView;
    TextView currentItemView;
    TextView progressCountView;
    ProgressBar progressBar;
    private Button cancelButton;
    private TextView totalSizeView;
    /**
     * progressFiles is the total item count and doneFiles the number handled so far, so the
     * counter text reads like "3/10".
     */
    DeleteDialog.DeleteProgressListener progressListener = new DeleteDialog.DeleteProgressListener() {
        @Override
        public void onProgress(File file, int progressFiles, int doneFiles, boolean finished) {
            // A finished call only dismisses and leaves the views as they are, and an unfinished
            // call with a null file changes nothing.
            if (finished) {
                dismissSafely();
            } else {
                if (file != null) {
                    itemNameView.setText("" + file.getName());
                    totalItemView.setText(progressFiles + " item(s)");
                    fromPathView.setText("" + file.getPath());
                    currentItemView.setText("" + file.getName());
                    progressCountView.setText(doneFiles + "/" + progressFiles);
                    // Percent done, e.g. 10 total and 5 done gives 50.
                    int per = (doneFiles * 100 / progressFiles);
                    progressBar.setProgress(per);
                }
            }
        }
    };

    public CopyProgressDialog(Activity act, String name) {
        this.activity = act;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.copy_dialog_layout);
        dialog.setTitle(name);
        // With cancelable off, back presses and outside touches do not close the dialog, so only
        // the cancel button or a finished call does.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;

        // The slot is static and holds a single listener, so building a second instance silently
        // takes progress away from the first.
        DeleteDialog.progressListener = progressListener;

        itemNameView = (TextView) dialog.findViewById(R.id.copy_item_name);
        totalItemView = (TextView) dialog.findViewById(R.id.total_item);
        totalSizeView = (TextView) dialog.findViewById(R.id.total_size);
        fromPathView = (TextView) dialog.findViewById(R.id.from_path);
        currentItemView = (TextView) dialog.findViewById(R.id.current_progress_item);
        progressCountView = (TextView) dialog.findViewById(R.id.total_progress_count);
        progressBar = (ProgressBar) dialog.findViewById(R.id.copy_progressbar);
        cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only hides the dialog and does not unregister the listener, so later
                // progress calls still write into its views.
                dismissSafely();
            }
        });
    }

    public final void dismissSafely() {
        try {
            // The dismiss is skipped while the activity is finishing or when the dialog is not
            // showing, and any exception dismiss throws is swallowed.
            if (!activity.isFinishing() && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }
    }
}
