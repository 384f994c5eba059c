package com.zenlavex.mp4player.Activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * (Screen to be written.)
 */
public class TrimmerActivity extends AppCompatActivity {
}
