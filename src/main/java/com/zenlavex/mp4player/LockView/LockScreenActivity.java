/*
 * Serves one PIN screen in three modes, chosen by the "Type" extra: CreatePassword, ChangePassword
 * and Unlock. In create and change modes, a completed PIN is saved through AppController and the
 * pin and overall lock flags are switched on. In Unlock mode, the PIN is compared with the stored
 * one: a match finishes the activity and a mismatch clears the input. When finger lock is on, a
 * fingerprint scan runs alongside the PIN pad, and either one can close the screen. Back is
 * ignored in Unlock mode, so only a correct PIN or fingerprint leaves it.
 */
package com.zenlavex.mp4player.LockView;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.zenlavex.mp4player.AppController;
import com.zenlavex.mp4player.CustomViews.LetterTileProvider;

import saxvideoplayer.playit.player.video.R;

public class LockScreenActivity extends AppCompatActivity {

    PinLockView pinLockView;
    /**
     * The mode string decides both the label text and what onComplete does with a finished PIN.
     */
    String lockType = "";
    private IndicatorDots indicatorDots;
    private LetterTileProvider letterTileProvider;
    private int tileSize;
    private TypedArray tileColors;
    private TextView lockLable;
    private ImageView lockImageView;
    private FingerprintHelper helper;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lockscreen);

        try {
            lockType = getIntent().getStringExtra("Type");
        }catch (Exception e){

        }
        letterTileProvider = new LetterTileProvider(this);
        tileSize = getResources().getDimensionPixelSize(R.dimen.letter_tile_size);
        tileColors = getResources().obtainTypedArray(R.array.letter_tile_colors);


        lockImageView = findViewById(R.id.img_lock);
        // Switches on a constant, so it always takes the default branch: a tinted letter tile with
        // the lock icon, falling back to the plain icon when tile creation throws.
        switch ("lock"){
            default:
                try {
                    Bitmap drawingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_lock_black_24dp);
                    lockImageView.setImageBitmap(letterTileProvider.createTile(tileSize, tileSize, tileColors.getColor(8, R.color.lightgrey), drawingBitmap));
                } catch (Exception e) {
                    e.printStackTrace();
                    lockImageView.setImageResource(R.drawable.ic_lock_black_24dp);
                }
                break;
        }


        lockLable = findViewById(R.id.lock_lable);
        // Any other mode shows the generic label, and onComplete then ignores completed PINs,
        // because none of its branches match.
        if (lockType.equalsIgnoreCase("CreatePassword"))
            lockLable.setText("Create Password");
        else  if (lockType.equalsIgnoreCase("Unlock"))
            lockLable.setText("Enter Password");
        else  if (lockType.equalsIgnoreCase("ChangePassword"))
            lockLable.setText("Change Password");
        else
            lockLable.setText("Password");


        pinLockView =  findViewById(R.id.pin_lock_view);
        pinLockView.setButtonSize(AppController.scaleForScreen(130));
        indicatorDots =  findViewById(R.id.indicator_dots);
        // Assigns the indicator dots straight to the view's field, which is how the entered digits
        // are linked to the dots in this layout.
        pinLockView.mIndicatorDots = indicatorDots;
        pinLockView.setShowDeleteButton(true);
        pinLockView.setPinLockListener(new PinLockListener() {

            @Override
            public void onComplete(String pin) {
                Log.d("LockScreen", "onComplete");
                if (lockType.equalsIgnoreCase("CreatePassword") || lockType.equalsIgnoreCase("ChangePassword")) {
                    // The flags are set before finish so that LockSettings, which reloads the
                    // switches from these flags in onResume, shows the lock as on when it returns.
                    AppController.setLockEnabled(true);
                    AppController.setPinLockEnabled(true);
                    AppController.setTxtPassword(pin);
                    finish();

                } else if (lockType.equalsIgnoreCase("Unlock")){
                    // For digit-only PINs, the case-insensitive comparison gives the same result
                    // as an exact one.
                    if (AppController.getTxtPassword().equalsIgnoreCase(pin)){
                        finish();
                    }else {
                        // On a mismatch, the entered digits are cleared and the activity stays
                        // open for another try.
                        pinLockView.resetPinLockView();

                    }
                }
            }

            @Override
            public void onPinChange(int pinLength, String pin) {
                Log.d("LockScreen", "onPinChange: "+ pinLength);
            }
        });

        // Read once at creation; the fingerprint scan and the PIN pad then run side by side until
        // one of them finishes the activity.
        if (AppController.isFingerLockEnabled()){

            helper = new FingerprintHelper(this);
            helper.authenticate(new FingerprintHelper.AuthSuccessCallback() {
                @Override
                public void onSuccess() {
                    finish();
                }


            });

        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper exists only when finger lock was on in onCreate, hence the null check.
        if (helper != null)
            helper.cancellationSignal.cancel();
    }

    @Override
    public void onBackPressed() {
        // In Unlock mode the press is swallowed, so back cannot bypass the lock; the other modes
        // close normally.
        if (!lockType.equalsIgnoreCase("Unlock"))
            super.onBackPressed();
    }
}
