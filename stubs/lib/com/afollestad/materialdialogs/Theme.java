// Stand-in for Material Dialogs' Theme: the light look of a MaterialDialog.
package com.afollestad.materialdialogs;

/**
 * Only LIGHT here; the library also has DARK.
 */
public enum Theme {
    LIGHT
}
