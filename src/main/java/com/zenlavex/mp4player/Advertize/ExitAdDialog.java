/*
 * Builds a titleless, cancelable dialog with a transparent background that asks whether to leave.
 * Exit dismisses it and finishes the MainActivity it was built with; Cancel only dismisses it. The
 * constructor only builds the dialog, so callers show it through the public dialog field.
 */
package com.zenlavex.mp4player.Advertize;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenlavex.mp4player.MainActivity;

import saxvideoplayer.playit.player.video.R;

public final class ExitAdDialog {
    private final AdManager adManager;
    Context context;
    public final MainActivity activity;
    public Dialog dialog;

    public ExitAdDialog(Context context) {
        this.context = context;
        // The cast runs outside the try, so a context that is not a MainActivity throws here.
        activity = (MainActivity) context;
        // getInstance also makes this context the AdManager's current one.
        adManager = AdManager.getInstance(context);
        // Any setup failure is swallowed, which can leave the dialog partly configured or without
        // listeners.
        try {
            dialog = new Dialog(this.context);
            dialog.setCancelable(true);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.exit_ad_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            dialog.findViewById(R.id.loutNativeAds);
            adManager.loadNativeAd();


            TextView tvCancel = (TextView) dialog.findViewById(R.id.cancel);
            TextView tvExit = (TextView) dialog.findViewById(R.id.exitApp);

            tvExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed first so its window is not left attached to the
                    // finishing activity.
                    dialog.dismiss();
                    activity.finish();
                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


        } catch (Exception e) {

        }
    }


}
