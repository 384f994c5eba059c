// Stand-in for Material Dialogs' DialogAction: which button of a MaterialDialog was pressed.
package com.afollestad.materialdialogs;

/**
 * Unlike Material Dialogs, this stub has no NEUTRAL action.
 */
public enum DialogAction {
    POSITIVE,
    NEGATIVE
}
