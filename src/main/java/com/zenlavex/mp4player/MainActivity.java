package com.zenlavex.mp4player;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The video library. (Screen to be written: issue 8.)
 */
public class MainActivity extends AppCompatActivity {

    public interface FileDeleteListener {
        void onFilesDeleted();
    }
}
