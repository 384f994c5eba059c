package com.zenlavex.mp4player.Advertize;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.g;

/**
 * Same show sequence as AdManager, driven from a(). show is always true, so the dialog path runs
 * whenever preloadDialog exists.
 */
public final class AdManager$1 extends AdListenerAdapter {
    final AdManager adManager;
    final g interstitialAd;
    final boolean show;

    public AdManager$1(AdManager adManager, Context context, g interstitialAd) {
        super(context);
        this.adManager = adManager;
        this.interstitialAd = interstitialAd;
        this.show = true;
    }

    @Override
    public final void a() {
        super.a();

        if (interstitialAd.a.a()) {
            try {
                if (adManager.preloadDialog != null && show) {
                    if (!adManager.preloadDialog.isShowing())
                        adManager.preloadDialog.show();

                    // The 2000 ms delay keeps the preload dialog visible before c() runs.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            interstitialAd.a.c();
                            try {
                                if (adManager.preloadDialog != null && show && adManager.preloadDialog.isShowing())
                                    adManager.preloadDialog.dismiss();
                            } catch (Exception e) {

                            }
                        }
                    }, 2000);

                } else {


                    interstitialAd.a.c();
                }

            } catch (Exception e) {
                // On any exception, c() is still called directly.
                if (interstitialAd != null) {
                    interstitialAd.a.c();
                }
            }

        }
    }


    @Override
    public final void a(int error) {
        super.a(error);
        if (adManager.preloadDialog != null && show && adManager.preloadDialog.isShowing())
            adManager.preloadDialog.dismiss();
    }
}
