package com.zenlavex.mp4player.Activity;

import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.zenlavex.mp4player.Utils.AppRater;

import java.io.File;

import saxvideoplayer.playit.player.video.R;

/**
 * Cuts a part of a video into a new file beside it: the user picks the start and the end in whole
 * seconds and taps cut. The caller gets RESULT_OK once the new file is written.
 */
public class TrimmerActivity extends AppCompatActivity {
    public static final String EXTRA_VIDEO_DURATION = "EXTRA_VIDEO_DURATION";
    public static final String EXTRA_VIDEO_PATH = "EXTRA_VIDEO_PATH";

    private SeekBar startBar;
    private SeekBar endBar;
    private TextView startText;
    private TextView endText;
    private Button cutButton;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.cut_video);
        toolbar.setNavigationOnClickListener((View v) -> onBackPressed());

        path = getIntent().getStringExtra(EXTRA_VIDEO_PATH);
        // Both bars count whole seconds; the end starts at the end of the video.
        int duration = getIntent().getIntExtra(EXTRA_VIDEO_DURATION, 0);
        startText = (TextView) findViewById(R.id.trim_start_time);
        endText = (TextView) findViewById(R.id.trim_end_time);
        startBar = (SeekBar) findViewById(R.id.trim_start);
        endBar = (SeekBar) findViewById(R.id.trim_end);
        cutButton = (Button) findViewById(R.id.trim_cut);
        startBar.setMax(duration);
        endBar.setMax(duration);
        endBar.setProgress(duration);
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showTimes();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        startBar.setOnSeekBarChangeListener(listener);
        endBar.setOnSeekBarChangeListener(listener);
        cutButton.setOnClickListener((View v) -> cut());
        showTimes();
    }

    // Cutting is offered only while the end lies after the start.
    private void showTimes() {
        startText.setText(getString(R.string.cut_start, AppRater.formatDuration(String.valueOf(startBar.getProgress() * 1000L))));
        endText.setText(getString(R.string.cut_end, AppRater.formatDuration(String.valueOf(endBar.getProgress() * 1000L))));
        cutButton.setEnabled(startBar.getProgress() < endBar.getProgress());
    }

    private void cut() {
        cutButton.setEnabled(false);
        final int start = startBar.getProgress();
        final int end = endBar.getProgress();
        final String out = freeName();
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                // Re-encoded, so the new file starts at the chosen second; a stream copy would
                // start at the key frame before it.
                return FFmpeg.execute(new String[]{"-ss", String.valueOf(start), "-i", path,
                        "-t", String.valueOf(end - start), out});
            }

            @Override
            protected void onPostExecute(Integer result) {
                if (result == 0) {
                    // The media store learns of the new file, so the caller's reload lists it.
                    MediaScannerConnection.scanFile(TrimmerActivity.this, new String[]{out}, null, null);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    new File(out).delete();
                    Toast.makeText(TrimmerActivity.this, R.string.cut_failed, Toast.LENGTH_SHORT).show();
                    showTimes();
                }
            }
        }.execute();
    }

    // name_cut.mp4 beside the original, or name_cut(1).mp4 and so on when that is taken.
    private String freeName() {
        int dot = path.lastIndexOf('.');
        String base = path.substring(0, dot) + "_cut";
        String extension = path.substring(dot);
        String name = base + extension;
        for (int n = 1; new File(name).exists(); n++) {
            name = base + "(" + n + ")" + extension;
        }
        return name;
    }
}
