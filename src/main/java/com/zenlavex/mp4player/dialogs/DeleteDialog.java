/*
 * Asks the user to confirm deleting a list of file paths and, on confirmation, runs the deletion
 * with a progress dialog. The confirm handler checks write access on the folder of the first path,
 * then builds a CopyProgressDialog (which registers itself in the static progressListener) and
 * starts a FileOperation. FileOperation's progress goes through that static slot to the progress
 * dialog, and its final call fires callback.onDeleted. Cancel closes the prompt and fires
 * callback.onCancel. The caller sets callback before the user can press a button; a null callback
 * just means no notification.
 */
package com.zenlavex.mp4player.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.zenlavex.mp4player.files.ActivityHolder;
import com.zenlavex.mp4player.files.FileOperation;
import com.zenlavex.mp4player.files.FileUtils;

import java.io.File;
import java.util.ArrayList;

import saxvideoplayer.playit.player.video.R;

public final class DeleteDialog {
    public DeleteCallback callback;
    Activity activity;
    /**
     * This is static so CopyProgressDialog's constructor can fill it. It holds one listener for
     * the whole process, and that is always the listener of the last progress dialog built.
     */
    static DeleteProgressListener progressListener;
    Dialog dialog;

    public DeleteDialog(Activity act) {
        this.activity = act;
    }

    /**
     * Each call builds and shows a fresh dialog. Every path is handed to FileOperation, but only
     * the first one is used to check access.
     */
    public final void showDeleteDialog(final ArrayList<String> paths) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.delete_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        Button delete = (Button) dialog.findViewById(R.id.remove);
        delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An empty list makes the delete button do nothing, and the prompt stays open.
                if (paths.size() > 0) {
                    try {

                        ActivityHolder mActivityHolder = new ActivityHolder(activity);

                        // Access is judged from this one folder. For example, with [/a/x.mp4,
                        // /b/y.mp4] only /a is checked.
                        File folder = new File(paths.get(0)).getParentFile();

                        int res;
                        boolean isLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
                        // This is computed before the branches and picks the Lollipop-and-later SD
                        // card branch.
                        boolean onExternalSdCard = FileUtils.isOnExternalSdCard(folder, activity);

                        // 0: not writable, 1: writable, 2: access has to be granted first
                        if (isLollipop && onExternalSdCard) {
                            // On Lollipop and later with an SD card folder, a missing or
                            // non-directory folder gives 0. An unwritable folder opens the access
                            // guide and gives 2.
                            if (!folder.exists() || !folder.isDirectory()) {
                                res = 0;
                            } else if (!FileUtils.canWrite(folder, activity)) {
                                mActivityHolder.showAccessGuide(folder.getPath());
                                res = 2;
                            } else {
                                res = 1;
                            }
                        } else if ((Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT || !FileUtils.isOnExternalSdCard(folder, activity))
                                && !FileUtils.isWritable(new File(folder, "DummyFile"))) {
                            // On the other branch, a failed write test with a dummy file in the
                            // folder gives 0.
                            res = 0;
                        } else {
                            // This branch is reached when the write test passes, or on KitKat with
                            // the folder on the SD card, where the write test is skipped.
                            res = 1;
                        }

                        // Only a result of 2 stops here with a message; results 0 and 1 both go on
                        // to start the deletion.
                        if (res == 2) {
                            Toast.makeText(activity, "Please give a permission for file operation", Toast.LENGTH_SHORT).show();
                        } else if (res == 0 || res == 1) {
                            // This must be built before execute, because its constructor is what
                            // points progressListener at this dialog; otherwise progress would go
                            // to an older dialog or nowhere.
                            CopyProgressDialog delete = new CopyProgressDialog(activity,
                                    "Deleting Files");
                            FileOperation fileOperation = new FileOperation(activity, paths);
                            fileOperation.listener = new FileOperation.FileOperationListener() {
                                @Override
                                public void onProgress(File file, int totalItem, int progress, boolean isfinished) {
                                    // The static slot starts out null, so it is checked before
                                    // each call.
                                    if (progressListener != null) {
                                        progressListener.onProgress(file, totalItem, progress, isfinished);
                                    }
                                    if (isfinished) {
                                        // This fires after the progress dialog has been told to
                                        // dismiss, once per finished report.
                                        if (callback != null) callback.onDeleted();
                                    }
                                }
                            };
                            // The progress dialog is shown only while the activity is alive and it
                            // is not already up, and it is shown before the operation starts.
                            if (!delete.activity.isFinishing() && !delete.dialog.isShowing()) {
                                delete.dialog.show();
                            }
                            fileOperation.execute();
                        }
                        // An exception skips this dismiss: the user is told and the dialog stays.
                        dialog.dismiss();
                    } catch (Exception e) {
                        // An exception from any step above, including the access checks or
                        // starting the operation, ends up here, and the prompt stays open.
                        Toast.makeText(activity, "Can't delete the files. Please try again later.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt closes before onCancel runs, so the callback already sees it
                // dismissed.
                dialog.dismiss();
                if (callback != null) callback.onCancel();
            }
        });
    }

    /**
     * This receives the values FileOperation reports: the current file, the total items, the items
     * done, and whether the run ended.
     */
    public interface DeleteProgressListener
    {
        void onProgress(File file, int progressFiles, int doneFiles, boolean finished);
    }

    /**
     * onCancel runs after the prompt is dismissed by cancel, and onDeleted runs when the operation
     * reports it has finished.
     */
    public interface DeleteCallback
    {
        void onCancel();
        void onDeleted();
    }
}
