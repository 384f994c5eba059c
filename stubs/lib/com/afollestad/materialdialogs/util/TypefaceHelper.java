// Stand-in for Material Dialogs' util.TypefaceHelper: loads a font from the app's assets once.
package com.afollestad.materialdialogs.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class TypefaceHelper {

    private static final Map<String, Typeface> cache = new HashMap<>();

    /**
     * Returns the font assets/fonts/name, loading it on the first call and reusing it after, or
     * null when it cannot be loaded.
     */
    public static Typeface get(Context c, String name) {
        synchronized (cache) {
            if (!cache.containsKey(name)) {
                try {
                    cache.put(name, Typeface.createFromAsset(c.getAssets(), "fonts/" + name));
                } catch (RuntimeException e) {
                    return null;
                }
            }
            return cache.get(name);
        }
    }
}
