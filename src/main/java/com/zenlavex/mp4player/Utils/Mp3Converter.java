/*
 * Converts a video's audio track to a 192 kbit/s MP3 beside the video, using the mobile-ffmpeg
 * FFmpeg class, while a modal dialog shows the file name and total duration. startConversion,
 * called on the UI thread, builds a ConvertTask whose constructor shows the dialog at once. The
 * task then picks a free output name and runs ffmpeg in the background, and onPostExecute closes
 * the dialog and reports the ffmpeg return code as a toast. The dialog lives in the outer
 * progressDialog field, which each new task replaces, and the dialog's cancel button stops both
 * the task and ffmpeg.
 */
package com.zenlavex.mp4player.Utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.arthenica.mobileffmpeg.FFmpeg;

import com.zenlavex.mp4player.model.VideoItem;

import java.io.File;

import saxvideoplayer.playit.player.video.R;

public  final class Mp3Converter  {
  final  AppCompatActivity activity;
  /**
   * Shared by every ConvertTask: each constructor puts its new dialog here, and the cancel
   * handlers and onPostExecute dismiss whatever dialog the field holds at that moment.
   */
  Dialog progressDialog ;
    /**
     * The most recent task; startConversion uses it only to cancel one that is still running.
     */
    private ConvertTask convertTask;

    public Mp3Converter(AppCompatActivity activity) {
        this.activity = activity;

    }

    public final void startConversion(final VideoItem videoItem){

        // A task still running is cancelled before its replacement is created; this path does not
        // call FFmpeg.cancel, unlike the dialog's cancel button.
        if (convertTask != null && convertTask.getStatus() == AsyncTask.Status.RUNNING) {
            convertTask.cancel(true);
        }
        // Creating the task shows its dialog immediately, so this has to run on the UI thread.
        convertTask = new ConvertTask(videoItem);
        // From Honeycomb on, the thread pool executor lets tasks run in parallel instead of one at
        // a time; the empty array is enough because the task reads its item from a field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) convertTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new VideoItem[0]);
        else convertTask.execute(new VideoItem[0]);
    }



    public final class ConvertTask extends AsyncTask {


        TextView timeText;
        protected boolean canceled;
        /**
         * Suffix counter for findAvailableName; doInBackground resets it to 1 before each search.
         */
        int fileNo = 1;
        private ProgressBar progressBar;
        private String durationText;
        VideoItem item;

        public ConvertTask(final VideoItem videoItem) {
             item=videoItem;
            canceled = false;
            progressDialog = new Dialog(activity);
            progressDialog.setCancelable(false);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.videotomp_layout);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;
            progressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            progressDialog.show();
            final TextView fileNameText = (TextView) progressDialog.findViewById(R.id.fileName);
            timeText = (TextView) progressDialog.findViewById(R.id.progressTime);
            progressBar= (ProgressBar) progressDialog.findViewById(R.id.progress_video_convert);
            Button cancelButton = (Button) progressDialog.findViewById(R.id.cancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The first tap asks for confirmation; only the positive button cancels.
                    if (!canceled) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setCancelable(true);
                        builder.setTitle("Cancel Converting ");
                        builder.setMessage("Are you want to sure cancel converting");
                        final DialogInterface.OnClickListener no = new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialogInterface, int n) {
                                dialogInterface.dismiss();
                            }
                        };
                        builder.setNegativeButton(android.R.string.no, no);
                        final DialogInterface.OnClickListener yes = new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialogInterface, int n) {
                                // Confirming cancels the task and its ffmpeg run, sets canceled
                                // and closes the two dialogs.
                                canceled = true;
                                // A cancelled AsyncTask does not get onPostExecute, so no toast
                                // appears; dismissing the progress dialog here takes its place.
                                ConvertTask.this.cancel(true);
                                FFmpeg.cancel();
                                dialogInterface.dismiss();
                                progressDialog.dismiss();

                            }
                        };
                        builder.setPositiveButton(android.R.string.yes, yes);
                        builder.create().show();
                    }else{
                        // After a confirmed cancel, the button only closes the progress dialog.
                        progressDialog.dismiss();

                    }

                }
            });
            // The duration is a decimal string of milliseconds; Long.parseLong throws
            // NumberFormatException if it is null or not numeric. Example: "3725000" gives 3725 s,
            // so secs 5, mins 62 % 60 = 2, hours 1, and durationText "01:02:05".
            int seconds =(int) (Long.parseLong(videoItem.duration)/ 1000);
            int secs = seconds % 60;
            int mins = (seconds / 60) % 60;
            int hours = seconds / 3600;
             durationText=String.format("%02d:%02d:%02d", hours, mins, secs);
            // The progress maximum is the duration written as the number hhmmss
            String times[] =durationText.split(":");
            StringBuilder time = new StringBuilder();
            for (String st:times) time.append(st);

            timeText.setText("00:00:00/"+durationText);
            // For "01:02:05" the joined digits "010205" give a maximum of 10205.
            progressBar.setMax(Integer.parseInt(time.toString()));
            fileNameText.setText(videoItem.name);



        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground and clears any earlier cancel flag.
            canceled = false;
        }

        // Appends "(n)" to the file name until no file with that path exists
        private String findAvailableName(String newName,String fileName) {

            // Each time a name is taken, the counter moves on and the next candidate is built from
            // the base name (the candidate's name before its "(n)"). The counter is never reset
            // inside the loop.
            while(new File(newName).exists()){
                // Example: for video.mp4 with video.mp3 and video(1).mp3 present, the loop tries
                // video(1).mp3, then video(2).mp3, and returns the latter with fileNo left at 3.
                // Each candidate's base, "video", is recovered by cutting at its last "(".
                newName = item.folderPath + "/" + fileName + "(" + fileNo + ").mp3";
                File file = new File(newName);
                fileName = file.getName().substring(0, file.getName().lastIndexOf("("));

                fileNo++;

            }
            return newName;
        }

        @Override
        protected final  void onPostExecute(Object result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // The result is FFmpeg.execute's boxed return code; 0 is success and any other value
            // is reported as a failure.
            Toast.makeText(activity, (Integer) result == 0 ? "Converted to MP3." : "Converting failed.", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected  final Object doInBackground(Object[] params) {

            // The extension is cut at the last dot; a name with no dot gives substring an index of
            // -1, which throws.
            String fileName = item.name.substring(0, item.name.lastIndexOf("."));
            String newName;
            fileNo = 1;
            // The output goes into the video's own folder under the base name plus ".mp3".
            newName =findAvailableName(item.folderPath + "/" + fileName + ".mp3",fileName);


            String[] commands = new String[13];
            // -y overwrites without prompting, -map 0:a keeps every audio stream of the input and
            // drops the video, -map_metadata 0:g copies its global metadata, and libmp3lame
            // encodes at 192k into the chosen name.
            commands[0] = "-y";
            commands[1] = "-i";
            commands[2] = item.path;
            commands[3] = "-hide_banner";
            commands[4] = "-map";
            commands[5] = "0:a";
            commands[6] = "-map_metadata";
            commands[7] = "0:g";
            commands[8] = "-codec:a";
            commands[9] = "libmp3lame";
            commands[10] = "-b:a";
            commands[11] = "192k";
            commands[12] = newName;
            // Blocks this background thread until ffmpeg finishes or FFmpeg.cancel stops it.
            return FFmpeg.execute(commands);
        }

        @Override
        protected final  void onProgressUpdate(Object[] values) {
            super.onProgressUpdate(values);


        }
    }
}
