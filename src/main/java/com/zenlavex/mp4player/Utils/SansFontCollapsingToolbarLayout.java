/*
 * Gives both the expanded and the collapsed title the typeface named by the sans_bold string
 * resource, loaded through material-dialogs' TypefaceHelper; every constructor applies it right
 * after the superclass is built.
 */
package com.zenlavex.mp4player.Utils;

import android.content.Context;
import android.graphics.Typeface;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import android.util.AttributeSet;

import saxvideoplayer.playit.player.video.R;

public class SansFontCollapsingToolbarLayout extends CollapsingToolbarLayout {


    public SansFontCollapsingToolbarLayout(Context context) {
        super(context);
        applyTypeface(context);
    }

    public SansFontCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context);
    }

    public SansFontCollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface(context);
    }

    private void applyTypeface(Context context) {
        Typeface typeface = com.afollestad.materialdialogs.util.TypefaceHelper.get(context, getResources().getString(R.string.sans_bold));
        setExpandedTitleTypeface(typeface);
        setCollapsedTitleTypeface(typeface);
    }

    /**
     * Resolves the string resource and sets the title from it, so a resource id gives the same
     * result as plain text.
     */
    public void setTitle(final int resId) {
        setTitle(getContext().getString(resId));
    }

}
