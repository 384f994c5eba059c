/*
 * Settings screen whose toggles and choice dialogs read and write preferences through
 * AppController's static getters and setters. onCreate sets each checkbox from its stored flag,
 * and onClick dispatches on the clicked row's id to flip a flag, open a single-choice dialog or
 * start another activity. Closing either dialog, or opening the exclude list, asks AdManager to
 * show a preloaded interstitial using the interval from AppController, or 4 when reading it
 * throws.
 */
package com.zenlavex.mp4player.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.gms.ads.AdView;
import com.zenlavex.mp4player.AppController;
import com.zenlavex.mp4player.Advertize.AdManager;
import com.zenlavex.mp4player.LockView.LockSettings;

import java.util.ArrayList;

import saxvideoplayer.playit.player.video.R;

public class SettingsActivity extends AppCompatActivity {

    private Toolbar toolbar;
    /**
     * Display-only mirrors of stored flags; the row handlers change the store and then copy its
     * value back into these boxes.
     */
    AppCompatCheckBox floatingButtonCheckBox;
    AppCompatCheckBox progressBarPositionCheckBox;
    AppCompatCheckBox batteryClockCheckBox;
    AppCompatCheckBox autoPlayNextCheckBox;
    AdManager adManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setTitle(R.string.action_settings);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener((View v) -> onNavigationClick(v));

        adManager = AdManager.getInstance(this);

        AdView adView = (AdView) findViewById(R.id.adView);
        adManager.loadBanner(adView);

        floatingButtonCheckBox = (AppCompatCheckBox) findViewById(R.id.floatingbutton_checkbox);
        progressBarPositionCheckBox = (AppCompatCheckBox) findViewById(R.id.progressbarposition_checkbox);
        batteryClockCheckBox = (AppCompatCheckBox) findViewById(R.id.batteryclock_checkbox);
        autoPlayNextCheckBox = (AppCompatCheckBox) findViewById(R.id.autoplaynext_checkbox);

        // The boxes start from the stored values, so they match preferences saved in an earlier
        // session.
        floatingButtonCheckBox.setChecked(AppController.isFloatingButtonVisible());
        progressBarPositionCheckBox.setChecked(AppController.isProgressbarBelowButtons());
        batteryClockCheckBox.setChecked(AppController.isBatteryClockVisible());
        autoPlayNextCheckBox.setChecked(AppController.isAutoPlayNext());
    }

    private void onNavigationClick(View v) {
        onBackPressed();
    }

    /**
     * Public and taking a single View, so it can serve as a layout onClick handler; ids not listed
     * fall through with no effect.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.resumeplayback_lyt:
                final ArrayList<String> resume_list = new ArrayList<>();
                resume_list.add("Yes");
                resume_list.add("No");
                resume_list.add("Ask at Startup");
                MaterialDialog.Builder resumeDialog = new MaterialDialog.Builder(this);
                resumeDialog.theme(Theme.LIGHT);
                resumeDialog.autoDismiss(false);
                // The stored index both preselects the row and is the value saved back: 0 Yes, 1
                // No, 2 Ask at Startup. alwaysCallSingleChoiceCallback fires onSelection on every
                // tap, so the choice is saved at once, and with autoDismiss off the dialog stays
                // open until dismissed; returning true accepts the tapped row.
                resumeDialog.title(R.string.resume).items(resume_list).itemsCallbackSingleChoice(AppController.getResumeOptions(), new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        AppController.setResumeOptions(which);
                        return true;
                    }
                }).alwaysCallSingleChoiceCallback();

                resumeDialog.onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog,
                                        com.afollestad.materialdialogs.DialogAction which) {
                        dialog.dismiss();
                    }
                });
                resumeDialog.dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Fallback interval used when reading the stored interval throws.
                        int adCounter = 4;
                        try {
                            adCounter = AppController.getInterstitialIntervalTime();
                        } catch (Exception e) {
                        }
                        // Runs on every dismissal, whether through the negative button or any
                        // other way the dialog closes, so an ad may follow each use of this
                        // dialog.
                        adManager.showPreloadedAd(SettingsActivity.this, adCounter, true);
                    }
                });
                resumeDialog.show();

                break;
            case R.id.floatingbutton_lyt:
                // Toggle rows flip the stored flag first and then re-read it, so the checkbox
                // shows the stored value rather than its own toggled state.
                AppController.setFloatingButtonVisible(!AppController.isFloatingButtonVisible());
                floatingButtonCheckBox.setChecked(AppController.isFloatingButtonVisible());
                break;
            case R.id.progressbar_lyt:
                ArrayList<String> progressbarStyle = new ArrayList<>();
                progressbarStyle.add("Flat");
                progressbarStyle.add("Material");

                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.theme(Theme.LIGHT);
                builder.autoDismiss(false);
                // Same pattern as the resume dialog, with index 0 for Flat and 1 for Material.
                builder.title("Progress bar").items(progressbarStyle).itemsCallbackSingleChoice(AppController.getProgressBarType(), new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        AppController.setProgressBarType(which);
                        return true;
                    }
                }).alwaysCallSingleChoiceCallback();

                builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog,
                                        com.afollestad.materialdialogs.DialogAction which) {
                        dialog.dismiss();
                    }
                });
                builder.dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        int adCounter = 4;
                        try {
                            adCounter = AppController.getInterstitialIntervalTime();
                        } catch (Exception e) {
                        }
                        adManager.showPreloadedAd(SettingsActivity.this, adCounter, true);
                    }
                });
                builder.show();
                break;
            case R.id.progressbar_position_lyt:
                AppController.setProgressbarBelowButtons(!AppController.isProgressbarBelowButtons());
                progressBarPositionCheckBox.setChecked(AppController.isProgressbarBelowButtons());
                break;
            case R.id.batteryclock_lyt:
                AppController.setBatteryClockVisible(!AppController.isBatteryClockVisible());
                batteryClockCheckBox.setChecked(AppController.isBatteryClockVisible());
                break;
            case R.id.autoplaynext_lyt:
                AppController.setAutoPlayNext(!AppController.isAutoPlayNext());
                autoPlayNextCheckBox.setChecked(AppController.isAutoPlayNext());
                break;
            case R.id.excludemedia_lyt:
                // The interstitial is requested right after the exclude list starts, with false as
                // the last argument where the dialogs pass true.
                startActivity(new Intent(SettingsActivity.this, ExludeListActivity.class));
                int adCounter = 4;
                try {
                    adCounter = AppController.getInterstitialIntervalTime();
                } catch (Exception e) {
                }
                adManager.showPreloadedAd(this, adCounter, false);
                break;
            case R.id.lockapp_lyt:
                // Opening the lock settings requests no ad.
                startActivity(new Intent(SettingsActivity.this, LockSettings.class));
                break;
        }
    }
}
