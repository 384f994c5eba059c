package com.zenlavex.mp4player.Advertize;

import android.content.Context;

/**
 * No-op base listener. Subclasses may override onAdLoaded(), onAdFailedToLoad(int) and
 * onAdClosed(). onAdOpened() and onAdLeftApplication() are final, so they stay empty.
 */
public class AdListenerAdapter extends com.google.android.gms.ads.AdListener {
    private Context context;

    public AdListenerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final void onAdOpened() {
    }


    @Override
    public void onAdFailedToLoad(int error) {

    }

    @Override
    public void onAdLoaded() {
    }


    @Override
    public void onAdClosed() {
    }

    @Override
    public final void onAdLeftApplication() {
    }

}
