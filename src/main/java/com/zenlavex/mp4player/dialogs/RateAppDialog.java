/*
 * Shows a cancelable "rate the app" prompt, unless AppController already records the app as rated.
 * The rate button launches the rating flow through AppRater, records the app as rated and closes
 * the prompt, so later calls show nothing. The cancel button only closes the prompt, so it can
 * appear again on a later call. The more-apps button opens CustomAdsActivity and then closes the
 * prompt. The stored context is used both to build the Dialog and to start that activity.
 */
package com.zenlavex.mp4player.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import androidx.appcompat.widget.AppCompatImageView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zenlavex.mp4player.Advertize.CustomAds.CustomAdsActivity;
import com.zenlavex.mp4player.AppController;
import com.zenlavex.mp4player.Utils.AppRater;

import saxvideoplayer.playit.player.video.R;

public final class RateAppDialog {

    Context context;

    public RateAppDialog(Context c) {
        context = c;
    }

    public final void showRateDialog() {
        // Once the app is marked rated, the method returns without building anything.
        if (!AppController.isRatedApp()) {
            final Dialog dialog = new Dialog(context);
            dialog.setCancelable(true);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.rateapp_layout);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;
            dialog.show();

            AppCompatImageView icon = (AppCompatImageView) dialog.findViewById(R.id.material_design_icon);
            // Lollipop and later get the vector icon, and older versions get the non-vector
            // drawable.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                icon.setImageResource(R.drawable.rateus_icons);
            } else {
                icon.setImageResource(R.drawable.rateus_icons_not_vector);
            }

            TextView morApps = (TextView) dialog.findViewById(R.id.moreApp);

            TextView cancelAppRate = (TextView) dialog.findViewById(R.id.cancel);

            TextView rateApp = (TextView) dialog.findViewById(R.id.rateApp);
            rateApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AppRater.rateApp(context);
                    // The app is marked rated right after the rating flow is launched, whether or
                    // not the user goes on to rate it.
                    AppController.markAppRated();
                    dialog.dismiss();
                }
            });

            cancelAppRate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is recorded here, so the next showRateDialog call shows the prompt
                    // again.
                    dialog.dismiss();
                }
            });

            morApps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(context, CustomAdsActivity.class);
                    // The activity is started before the prompt is dismissed, using the context
                    // given to the constructor.
                    context.startActivity(in);
                    dialog.dismiss();
                }
            });
        }
    }

}
