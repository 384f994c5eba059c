// Stand-in for Google Mobile Ads' AdLoader: native ad loading, of which only the Builder is made.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdLoader {

    private AdLoader() {
    }

    public static final class Builder {

        /** No native ad is ever served, so nothing is kept for a load. */
        public Builder(Context context, String adUnitId) {
        }
    }
}
