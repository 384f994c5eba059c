package com.zenlavex.mp4player.Advertize;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zenlavex.mp4player.dialogs.RateAppDialog;

import java.util.Random;

import saxvideoplayer.playit.player.video.R;

/**
 * Process-wide singleton. It keeps the Context of the latest getInstance call in place of the one
 * before, so a finished screen is let go once another screen asks, and the rate dialog shows over
 * the screen that asked for it.
 */
public final class AdManager {
    private static AdManager instance;
    InterstitialAd interstitial;
    Dialog preloadDialog;
    private Context context;

    /**
     * Not synchronized, so this relies on every call coming from one thread.
     */
    public static AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context);
        }
        instance.context = context;
        return instance;
    }

    private AdManager(Context context) {
        this.context = context;
        // An interstitial load starts as soon as the singleton is created.
        loadInterstitial();
    }


    // Always shows the rate dialog when maxAdCount is 1, otherwise only on a random hit
    public final void showRandomAd(int maxAdCount) {


        // nextInt throws IllegalArgumentException when maxAdCount <= 0. The bound is exclusive:
        // with 5 the value is 0..4, so ad == 1 gives a 1 in 5 chance.
        int ad = new Random().nextInt(maxAdCount);
        if (maxAdCount == 1){
            new RateAppDialog(context).showRateDialog();
        }else if (ad == 1) {
            new RateAppDialog(context).showRateDialog();
        }
    }

    /**
     * Replaces any earlier preloadDialog reference. It is non-cancelable, so the user cannot close
     * it while the ad is pending.
     */
    public final void createPreloadDialog(Context context) {
        preloadDialog = new Dialog(context);
        preloadDialog.setCancelable(false);
        preloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        preloadDialog.setContentView(R.layout.ad_preload_dialog);
        preloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        preloadDialog.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;
        preloadDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public final void loadInterstitial() {
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(context.getResources().getString(R.string.InterstitialAdID));
        interstitial.loadAd(new AdRequest.Builder().build());
        interstitial.setAdListener(new AdListenerAdapter(context) {
            @Override
            public final void onAdLoaded() {
                super.onAdLoaded();
                Log.d("LoadAds", "Pre Load Ad Completed");
            }

            @Override
            public final void onAdClosed() {
                super.onAdClosed();
                // When onAdClosed() fires, a new interstitial is built and loaded so a later show call has
                // one available.
                loadInterstitial();
            }

            @Override
            public final void onAdFailedToLoad(int error) {
                super.onAdFailedToLoad(error);
                Log.d("LoadAds", "onAdFailedToLoad: " + error);

            }
        });
    }

    /**
     * ad is the exclusive bound for the random roll, with the same odds as showRandomAd, and a
     * bound of 1 always passes. isNotShowingAd decides whether the preload dialog is created and
     * shown first.
     */
    public final void showPreloadedAd(Context context, int ad, boolean isNotShowingAd) {
        if (isNotShowingAd)
            createPreloadDialog(context);
        int maxAdCount = ad;
        ad = new Random().nextInt(ad);
        System.out.println(">>>>random val:::" + String.valueOf(maxAdCount));
        if (ad == 1 || maxAdCount == 1) {
            if (interstitial != null && interstitial.isLoaded()) {
                Log.d("LoadAds", "Show Pre Load Ad");
                if (interstitial.isLoaded()) {

                    try {
                        if (preloadDialog != null && isNotShowingAd) {
                            if (!preloadDialog.isShowing())
                                preloadDialog.show();

                            // Show the ad after the preload dialog has been visible for a moment
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs 2000 ms later on the Looper of the thread that created
                                    // the Handler. The dialog is closed only after show() is called.
                                    interstitial.show();
                                    try {
                                        if (preloadDialog != null && isNotShowingAd && preloadDialog.isShowing())
                                            preloadDialog.dismiss();
                                    } catch (Exception e) {

                                    }
                                }
                            }, 2000);

                        } else {
                            System.out.println(">>>>random val:::" + interstitial.isLoaded());
                            interstitial.show();
                        }

                    } catch (Exception e) {
                        // If showing the preload dialog throws, show() is still called directly.
                        if (interstitial != null) {
                            interstitial.show();
                        }
                    }

                }

            }

        }


    }

    public final void loadBanner(AdView adView) {
        // This compares two fixed literals, which never match, so the banner request is always
        // made.
        if (!"normal".toString().equalsIgnoreCase("pro")) {
            adView.loadAd(new AdRequest.Builder().build());
            adView.setAdListener(new AdListener() {
                @Override
                public final void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public final void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public final void onAdLoaded() {
                    super.onAdLoaded();
                }

            });
        }
    }

    public final void loadNativeAd() {
        // The built object is not kept or used further.
        new AdLoader.Builder(context, context.getResources().getString(R.string.NativeAd));

    }

}
