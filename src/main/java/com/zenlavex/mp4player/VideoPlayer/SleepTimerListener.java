/*
 * Handles a choice in the sleep-timer list dialog by storing the chosen index and a starting count
 * on the shared VideoPlayerControls, then starting or stopping its once-per-second sleepTask on
 * uiHandler. updateSleepTimer reads the stored values on each tick.
 */
package com.zenlavex.mp4player.VideoPlayer;

import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

final class SleepTimerListener implements MaterialDialog.ListCallback {
      final VideoPlayerControls controls;
      final String[] labels;
  
      SleepTimerListener(VideoPlayerControls videoPlayerControls, String[] labels) {
        this.controls = videoPlayerControls;
        this.labels = labels;
      }
  
      @Override
      public void onSelection(MaterialDialog dialog, View itemView, int i, CharSequence text) {
        // The toast shows the label at the chosen index, so labels must be in the same order as
        // the dialog's items.
        Toast.makeText(controls.context, labels[i] + " ", Toast.LENGTH_SHORT).show();
        // Index 0 means off and index 5 tracks the end of the current video; updateSleepTimer
        // branches on this value.
        controls.sleepMode = i;
        // updateSleepTimer subtracts one before showing the count, so a start of 58 shows 00:57 on
        // the first tick and closes the activity on the 58th tick, 58 seconds after the choice.
        switch (i) {
            case 0:
              controls.sleepSecondsLeft = 0;
              break;
            case 1:
              controls.sleepSecondsLeft = 58;
              break;
            case 2:
              controls.sleepSecondsLeft = 1798;
              break;
            case 3:
              controls.sleepSecondsLeft = 2698;
              break;
            case 4:
              controls.sleepSecondsLeft = 3598;
              break;
            // In mode 5, updateSleepTimer counts down by the player's position instead of by
            // sleepSecondsLeft.
            case 5:
              controls.sleepSecondsLeft = 898;
              break;
        }
        // Choosing off hides the countdown label and cancels any pending tick.
        if (controls.sleepMode == 0) {
          controls.sleepText.setVisibility(View.GONE);
          controls.uiHandler.removeCallbacks(controls.sleepTask);
        } else {
          controls.sleepText.setVisibility(View.VISIBLE);
          // The first tick comes one second after the choice; sleepTask reposts itself from then
          // on. A timer already running is replaced, not doubled.
          controls.uiHandler.removeCallbacks(controls.sleepTask);
          controls.uiHandler.postDelayed(controls.sleepTask, 1000);
        }
      }
    }
