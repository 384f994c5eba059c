/*
 * Shows an interstitial as soon as it finishes loading, and dismisses the preload dialog when
 * loading fails. It reads AdManager's preloadDialog field directly, so the dialog path only runs
 * if createPreloadDialog was called before the load completes.
 */
package com.zenlavex.mp4player.Advertize;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Same show sequence as AdManager, driven from onAdLoaded(). show is always true, so the dialog path runs
 * whenever preloadDialog exists.
 */
public final class ShowOnLoadListener extends AdListenerAdapter {
    final AdManager adManager;
    final InterstitialAd interstitialAd;
    final boolean show;

    public ShowOnLoadListener(AdManager adManager, Context context, InterstitialAd interstitialAd) {
        super(context);
        this.adManager = adManager;
        this.interstitialAd = interstitialAd;
        this.show = true;
    }

    @Override
    public final void onAdLoaded() {
        super.onAdLoaded();

        // onAdLoaded can still find the ad not ready, in which case nothing is shown.
        if (interstitialAd.isLoaded()) {
            try {
                // A null preloadDialog skips the delay and shows the ad directly.
                if (adManager.preloadDialog != null && show) {
                    // The isShowing check keeps an already visible dialog from being shown a
                    // second time.
                    if (!adManager.preloadDialog.isShowing())
                        adManager.preloadDialog.show();

                    // The 2000 ms delay keeps the preload dialog visible before show() runs.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            interstitialAd.show();
                            try {
                                // The dialog is checked again because it may have been closed or
                                // replaced during the 2000 ms wait.
                                if (adManager.preloadDialog != null && show && adManager.preloadDialog.isShowing())
                                    adManager.preloadDialog.dismiss();
                            } catch (Exception e) {

                            }
                        }
                    }, 2000);

                } else {


                    interstitialAd.show();
                }

            } catch (Exception e) {
                // On any exception, show() is still called directly.
                if (interstitialAd != null) {
                    interstitialAd.show();
                }
            }

        }
    }


    @Override
    public final void onAdFailedToLoad(int error) {
        super.onAdFailedToLoad(error);
        // createPreloadDialog makes the dialog non-cancelable, so without this dismissal a failed
        // load would leave it on screen with no way to close it.
        if (adManager.preloadDialog != null && show && adManager.preloadDialog.isShowing())
            adManager.preloadDialog.dismiss();
    }
}
