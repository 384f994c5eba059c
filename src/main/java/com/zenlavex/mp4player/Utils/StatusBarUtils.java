package com.zenlavex.mp4player.Utils;

import android.content.Context;
import android.os.Build;
import android.view.View;

/**
 * A {@code utility} class that adds the status bar height to a view's top padding and height
 * on KitKat and later devices.
 */
public final class StatusBarUtils {
    /**
     * Adds padding for the status bar on KitKat and later devices.
     *
     * @param view The view to add to (usually the {@code toolbar}).
     */
    public static void addStatusBarPadding(View view) {
        // Below KitKat the view is left as it is, with its padding and height unchanged.
        if (isKitKatOrLater()) {
            int statusBarHeight = getSystemDimension(view.getContext(), "status_bar_height");
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight, view.getPaddingRight(),
                    view.getPaddingBottom());
            // The height grows by the same amount as the top padding, so the content keeps its
            // room below the status bar. The view must already have layout params, and a height of
            // match_parent or wrap_content would be shifted by the added pixels.
            view.getLayoutParams().height += statusBarHeight;
        }
    }
    /**
     * Checks if the SDK is kitkat or later.
     *
     * @return {@code If the sdk is kitkat or later (true) or not (false)}.
     */
    private static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
    /**
     * Finds system dimensions.
     *
     * @param context The {@code context} where to find.
     * @param key     The {@code key} of the dimension to find.
     * @return The system dimension that was requested, or 0 if it does not exist.
     */
    private static int getSystemDimension(Context context, String key) {
        // getIdentifier returns 0 when the platform has no such dimension, and the caller then
        // adds nothing.
        int id = context.getResources().getIdentifier(key, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
