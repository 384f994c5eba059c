/*
 * Clears the controller's adapter selection when the properties view is dismissed, but only if the
 * callback was created with clearAfter set.
 */
package com.zenlavex.mp4player.adapter2;

import com.zenlavex.mp4player.fileproperty.FileDeleter;

final class ExitSelectionCallback implements FileDeleter.Callback {
    final boolean clearAfter;
    final SelectionController controller;

    ExitSelectionCallback(SelectionController controller,
                          boolean clearAfter) {
        this.controller = controller;
        this.clearAfter = clearAfter;
    }

    @Override
    public void onDismissed() {
        if (clearAfter) {
            controller.adapter.clearSelection();
        }
    }
}
