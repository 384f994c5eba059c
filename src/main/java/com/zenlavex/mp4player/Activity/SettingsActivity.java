package com.zenlavex.mp4player.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.h;
import com.google.android.gms.ads.AdView;
import com.zenlavex.mp4player.AppController;
import com.zenlavex.mp4player.Advertize.AdManager;
import com.zenlavex.mp4player.LockView.LockSettings;

import java.util.ArrayList;

import saxvideoplayer.playit.player.video.R;

/**
 * Settings screen. Each row toggles or chooses a value stored in AppController, and the checkboxes
 * are kept in step with the stored values.
 */
public class SettingsActivity extends AppCompatActivity {

    private Toolbar toolbar;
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

        floatingButtonCheckBox.setChecked(AppController.isFloatingButtonEnabled());
        progressBarPositionCheckBox.setChecked(AppController.isProgressBarPositionEnabled());
        batteryClockCheckBox.setChecked(AppController.isBatteryClockEnabled());
        autoPlayNextCheckBox.setChecked(AppController.isAutoPlayNextEnabled());
    }

    private void onNavigationClick(View v) {
        onBackPressed();
    }

    /**
     * Handles the row clicks set up in the layout. Toggle rows flip the stored flag and then
     * reread it, so each checkbox shows the stored value rather than its own state.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.resumeplayback_lyt:
                final ArrayList<String> resume_list = new ArrayList<>();
                resume_list.add("Yes");
                resume_list.add("No");
                resume_list.add("Ask at Startup");
                MaterialDialog.Builder resumeDialog = new MaterialDialog.Builder(this);
                resumeDialog.e(h.a);
                resumeDialog.d();
                // The stored resume-playback value is used as the preselected index, so it must
                // stay within 0–2, matching the three options in order.
                resumeDialog.a(R.string.resume).items(resume_list).a(AppController.getResumePlayback(), new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        AppController.setResumePlayback(which);
                        return true;
                    }
                }).c();

                resumeDialog.f();
                resumeDialog.b(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog,
                                        com.afollestad.materialdialogs.DialogAction which) {
                        dialog.dismiss();
                    }
                });
                resumeDialog.dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // 4 is the fallback ad counter, used when reading the stored counter
                        // throws.
                        int adCounter = 4;
                        try {
                            adCounter = AppController.getAdCounter();
                        } catch (Exception e) {
                        }
                        // The ad is shown when the dialog is dismissed, so it appears after the
                        // choice is saved and never over the open dialog.
                        adManager.showPreloadedAd(SettingsActivity.this, adCounter, true);
                    }
                });

                break;
            case R.id.floatingbutton_lyt:
                AppController.setFloatingButtonEnabled(!AppController.isFloatingButtonEnabled());
                floatingButtonCheckBox.setChecked(AppController.isFloatingButtonEnabled());
                break;
            case R.id.progressbar_lyt:
                ArrayList<String> progressbarStyle = new ArrayList<>();
                progressbarStyle.add("Flat");
                progressbarStyle.add("Material");

                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.e(h.a);
                builder.d();
                // The stored progress bar style is an index into this list: 0 is Flat and 1 is
                // Material.
                builder.a("Progress bar").items(progressbarStyle).a(AppController.getProgressBarStyle(), new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        AppController.setProgressBarStyle(which);
                        return true;
                    }
                }).c();

                builder.f();
                builder.b(new MaterialDialog.SingleButtonCallback() {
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
                            adCounter = AppController.getAdCounter();
                        } catch (Exception e) {
                        }
                        adManager.showPreloadedAd(SettingsActivity.this, adCounter, true);
                    }
                });
                break;
            case R.id.progressbar_position_lyt:
                AppController.setProgressBarPositionEnabled(!AppController.isProgressBarPositionEnabled());
                progressBarPositionCheckBox.setChecked(AppController.isProgressBarPositionEnabled());
                break;
            case R.id.batteryclock_lyt:
                AppController.setBatteryClockEnabled(!AppController.isBatteryClockEnabled());
                batteryClockCheckBox.setChecked(AppController.isBatteryClockEnabled());
                break;
            case R.id.autoplaynext_lyt:
                AppController.setAutoPlayNextEnabled(!AppController.isAutoPlayNextEnabled());
                autoPlayNextCheckBox.setChecked(AppController.isAutoPlayNextEnabled());
                break;
            case R.id.excludemedia_lyt:
                // The exclude screen is started before the ad call, which passes false here
                // instead of the true used after the dialogs.
                startActivity(new Intent(SettingsActivity.this, ExludeListActivity.class));
                int adCounter = 4;
                try {
                    adCounter = AppController.getAdCounter();
                } catch (Exception e) {
                }
                adManager.showPreloadedAd(this, adCounter, false);
                break;
            case R.id.lockapp_lyt:
                startActivity(new Intent(SettingsActivity.this, LockSettings.class));
                break;
        }
    }
}
