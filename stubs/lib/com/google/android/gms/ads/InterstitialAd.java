// Stand-in for Google Mobile Ads' InterstitialAd: a full-screen ad that is never filled.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Nothing is ever served: the load ends, on the main thread, with no fill. */
    public void loadAd(AdRequest adRequest) {
        // No ad unit ID is needed here; the library throws without one.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /** No ad is ever loaded. */
    public boolean isLoaded() {
        return false;
    }

    /** With no ad loaded there is nothing to show. */
    public void show() {
    }
}
