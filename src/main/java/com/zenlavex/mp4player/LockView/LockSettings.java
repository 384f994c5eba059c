/*
 * A settings screen with three switches (overall lock, pin lock and fingerprint), each paired with
 * a row that calls the same toggle method. The persistent state lives in flags on AppController,
 * and onResume copies those flags back into the switches each time the screen returns. That is how
 * changes made in LockScreenActivity become visible here. Turning the overall or pin lock on does
 * not set any flag directly; it opens LockScreenActivity in CreatePassword mode, which sets the
 * flags only when a PIN is completed. Turning either of them off clears all three flags.
 * Fingerprint lock needs the pin lock and an enrolled fingerprint; otherwise a dialog offers to
 * set up whichever is missing.
 */
package com.zenlavex.mp4player.LockView;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import android.transition.Slide;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.zenlavex.mp4player.Advertize.AdManager;
import com.zenlavex.mp4player.AppController;
import com.zenlavex.mp4player.CustomViews.LetterTileProvider;

import saxvideoplayer.playit.player.video.R;

public class LockSettings extends AppCompatActivity {

    /**
     * The switches only mirror the AppController flags; the toggle methods and onResume overwrite
     * their checked state.
     */
    SwitchCompat pinLockSwitch,fingerprintSwitch,enableLockSwitch;
    private Toolbar toolbar;
    /**
     * Filled in by onResume and read by toggleFingerprintLock; it stays false below API 23, when
     * no sensor is found, and when no fingerprint is enrolled.
     */
    boolean fingerprintAvailable;
    private LetterTileProvider letterTileProvider;
    private TypedArray tileColors;
    private LinearLayout changePasswordLayout, pinLockLayout,fingerprintLayout,enableLockLayout;
    private Dialog alertDialog;
    private int tileSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_settings);

        // The status bar and navigation bar backgrounds are excluded so that they stay put while
        // the content slides up from the bottom.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Slide slideTransition = new Slide(Gravity.BOTTOM);
            slideTransition.excludeTarget(android.R.id.navigationBarBackground, true);
            slideTransition.excludeTarget(android.R.id.statusBarBackground, true);
            getWindow().setEnterTransition(slideTransition);
        }

        fingerprintAvailable = false;
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.lock_settings));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        // The toolbar's navigation icon behaves like the back button.
        toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));


        letterTileProvider = new LetterTileProvider(this);
        tileSize = getResources().getDimensionPixelSize(R.dimen.letter_tile_size);
        tileColors = getResources().obtainTypedArray(R.array.letter_tile_colors);

        enableLockSwitch =  findViewById(R.id.switchEnableLock);
        fingerprintSwitch =  findViewById(R.id.switchFingerprint);
        pinLockSwitch =  findViewById(R.id.switchPinLock);

        changePasswordLayout =  findViewById(R.id.changepassword_layout);
        enableLockLayout =  findViewById(R.id.enablelock_layout);
        fingerprintLayout =  findViewById(R.id.fingerprint_layout);
        pinLockLayout = findViewById(R.id.pinlock_layout);

        enableLockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEnableLock();
            }
        });

        // Clicking a switch flips its checked state before this listener runs; the toggle method
        // then sets the state explicitly, so the row and the switch end up the same.
        enableLockSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEnableLock();
            }
        });


        pinLockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both callers pass "CreatePassword", so turning the pin lock on always asks for a
                // new PIN.
                togglePinLock("CreatePassword");
            }
        });

        pinLockSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePinLock("CreatePassword");
            }
        });

        fingerprintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFingerprintLock();
            }
        });

        fingerprintSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFingerprintLock();
            }
        });
        changePasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword("ChangePassword");
            }
        });
        // Loads the banner after all the listeners are in place; the ad view is looked up in this
        // activity's layout.
        AdManager.getInstance(this).loadBanner((AdView) findViewById(R.id.adView));
    }
    private void onNavigationClick(View v) {
        onBackPressed();
    }

    /**
     * A type of "pinlock" explains that a PIN is needed and offers to create one; any other value
     * shows the fingerprint message and offers the system security settings.
     */
    private void showLockAlert(final String type) {

        alertDialog = new Dialog(LockSettings.this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.lock_alert_dialog);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        ImageView imgAction = alertDialog.findViewById(R.id.imgAction);
        // Switches on a constant, so only the default branch runs; it uses the same
        // tile-with-fallback pattern as the lock screen's icon.
        switch ("lock"){

            default:
                try {
                    Bitmap drawingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_lock_black_24dp);
                    imgAction.setImageBitmap(letterTileProvider.createTile(tileSize, tileSize, tileColors.getColor(6, R.color.lightgrey), drawingBitmap));
                } catch (Exception e) {
                    e.printStackTrace();
                    imgAction.setImageResource(R.drawable.ic_lock_black_24dp);
                }
                break;
        }


        TextView txt_alert_lable = alertDialog.findViewById(R.id.txt_alert_lable);

        if (type.equals("pinlock"))
            txt_alert_lable.setText("Please set any password first, to active this lock.");
        else
            txt_alert_lable.setText("Can't find any fingerprint. Please set a fingerprint first.");

        TextView btn_cancel = alertDialog.findViewById(R.id.btn_cancel);
        TextView btn_unlock = alertDialog.findViewById(R.id.btn_set);


        alertDialog.show();

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // The switch click has already flipped the fingerprint switch, so cancelling
                // resets it from the stored flag.
                if (AppController.isFingerLockEnabled())
                    fingerprintSwitch.setChecked(true);
                else
                    fingerprintSwitch.setChecked(false);
            }
        });

        btn_unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // After a PIN is created, the fingerprint switch is not turned on; the user has to
                // tap it again.
                if (type.equals("pinlock")) {
                    Intent intent = new Intent(LockSettings.this, LockScreenActivity.class);
                    intent.putExtra("Type", "CreatePassword");
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS);
                    startActivity(intent);
                }
                }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after LockScreenActivity closes, so a switch that was checked in advance reverts if
        // the user backed out without completing a PIN.
        if (AppController.isPinLockEnabled()){
            pinLockSwitch.setChecked(true);
            changePasswordLayout.setVisibility(View.VISIBLE);
        }else {
            pinLockSwitch.setChecked(false);
            changePasswordLayout.setVisibility(View.GONE);
        }
        if (AppController.isFingerLockEnabled())
            fingerprintSwitch.setChecked(true);
        else
            fingerprintSwitch.setChecked(false);
        if (AppController.isLockEnabled())
            enableLockSwitch.setChecked(true);
        else
            enableLockSwitch.setChecked(false);



        // Hides the fingerprint row below API 23 or when no sensor is detected. With a sensor but
        // no enrolled fingerprint, the row stays visible and a tap leads to the fingerprint alert.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);

            if (fingerprintManager != null && fingerprintManager.isHardwareDetected()){

                if (!fingerprintManager.hasEnrolledFingerprints()){
                    fingerprintAvailable = false;
                }
                else {
                    fingerprintAvailable = true;
                }

            }
            else {
                fingerprintLayout.setVisibility(View.GONE);
            }

        } else {
            fingerprintLayout.setVisibility(View.GONE);
        }



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Returns to the parent activity instead of popping back, and the call still falls
            // through to the superclass.
            NavUtils.navigateUpFromSameTask(this);
        }
        return super.onOptionsItemSelected(item);
    }

    // Asks for a new password when no lock is set, otherwise turns every lock off.
    private void toggleEnableLock() {
        // Example: with the lock off, a tap checks the switch and opens the PIN screen. If the
        // user backs out, no flag is set, and onResume unchecks the switch again.
        if (!AppController.isLockEnabled()) {
            enableLockSwitch.setChecked(true);
            Intent intent = new Intent(this, LockScreenActivity.class);
            intent.putExtra("Type", "CreatePassword");
            startActivity(intent);
            return;
        }
        // Clears all three flags together, so fingerprint lock never stays on without a PIN.
        AppController.setPinLockEnabled(false);
        AppController.setLockEnabled(false);
        AppController.setFingerLockEnabled(false);
        pinLockSwitch.setChecked(false);
        fingerprintSwitch.setChecked(false);
        enableLockSwitch.setChecked(false);
    }

    // Asks for a password when the pin lock is off, otherwise turns every lock off.
    private void togglePinLock(String type) {
        // Same pattern as toggleEnableLock: the switch is checked early, but the flags are set
        // only by a completed PIN in LockScreenActivity.
        if (!AppController.isPinLockEnabled()) {
            pinLockSwitch.setChecked(true);
            Intent intent = new Intent(this, LockScreenActivity.class);
            intent.putExtra("Type", type);
            startActivity(intent);
            return;
        }
        AppController.setPinLockEnabled(false);
        AppController.setLockEnabled(false);
        AppController.setFingerLockEnabled(false);
        pinLockSwitch.setChecked(false);
        fingerprintSwitch.setChecked(false);
        enableLockSwitch.setChecked(false);
    }

    // Turns the fingerprint lock off when it is on; turning it on needs a pin lock and an
    // enrolled fingerprint.
    private void toggleFingerprintLock() {
        // Turning fingerprint off leaves the pin lock and the overall lock as they were.
        if (AppController.isFingerLockEnabled()) {
            AppController.setFingerLockEnabled(false);
            fingerprintSwitch.setChecked(false);
            return;
        }
        if (!AppController.isPinLockEnabled()) {
            showLockAlert("pinlock");
            return;
        }
        // The pin lock is already on at this point; the overall and pin flags are still set again
        // alongside the fingerprint flag.
        if (fingerprintAvailable) {
            AppController.setFingerLockEnabled(true);
            AppController.setLockEnabled(true);
            AppController.setPinLockEnabled(true);
            fingerprintSwitch.setChecked(true);
            return;
        }
        // Reached when the pin lock is on but no fingerprint is available; the switch's own flip
        // is undone only if the user presses cancel in the dialog.
        showLockAlert("fingerprint");
    }

    private void changePassword(String type) {
        // Does nothing when the pin lock is off; onResume also hides this row in that case.
        if (AppController.isPinLockEnabled()) {
            Intent intent = new Intent(this, LockScreenActivity.class);
            intent.putExtra("Type", type);
            startActivity(intent);
        }
    }
}
