/*
 * Sets the music stream volume from a 0 to 100 volume dialog bar and mirrors the value as a
 * percentage label.
 */
package com.zenlavex.mp4player.VideoPlayer;

import android.media.AudioManager;
import android.widget.SeekBar;
import android.widget.TextView;

final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener
 {
     final VideoPlayerControls controls;
     final TextView percentText;
 
     VolumeSeekListener(VideoPlayerControls videoPlayerControls, TextView percentText)
     {
         this.controls = videoPlayerControls;
       this.percentText = percentText;
     }
   
     public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
       // Integer math truncates: with a maximum of 15, a bar value of 50 gives volume 7, while the
       // label shows 50%.
       int volume = controls.maxVolume * i / 100;
       percentText.setText(String.valueOf(i) + "%");
       controls.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
   
     }
   
     public void onStartTrackingTouch(SeekBar seekBar) {
   
     }
   
     public void onStopTrackingTouch(SeekBar seekBar) {
   
     }
 }
