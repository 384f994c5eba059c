package com.zenlavex.mp4player.Advertize;

import android.content.Context;

/**
 * No-op base listener. Subclasses may override a(), a(int) and c(). b() and d() are final, so they
 * stay empty.
 */
public class AdListenerAdapter extends com.google.android.gms.ads.a_2 {
    private Context context;

    public AdListenerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final void b() {
    }


    @Override
    public void a(int error) {

    }

    @Override
    public void a() {
    }


    @Override
    public void c() {
    }

    @Override
    public final void d() {
    }

}
