/*
 * Handles the result of the delete confirmation dialog for the rows selected in
 * SelectionController's list. On cancel it can clear the selection. On success it does one of two
 * things: it removes the selected rows, and any headers left empty, from both the controller's
 * list and the adapter's full list, or it hands the reload to the controller's confirm listener.
 * It then ends the action mode, shows a toast and asks the ad manager for a preloaded ad.
 */
package com.zenlavex.mp4player.adapter2;

import android.widget.Toast;

import com.zenlavex.mp4player.AppController;
import com.zenlavex.mp4player.dialogs.DeleteDialog;

final class DeleteCallback implements DeleteDialog.DeleteCallback {
    final boolean clearAfter;
    final SelectionController controller;

    DeleteCallback(SelectionController controller,
                   boolean clearAfter) {
        this.controller = controller;
        this.clearAfter = clearAfter;
    }

    @Override
    public void onCancel() {
        if (clearAfter) {
            controller.adapter.clearSelection();
        }
    }

    @Override
    public void onDeleted() {
        // While the list is filtered, let the activity reload instead of removing rows in place
        if (controller.items.size() == controller.adapter.allItems.size() || controller.confirmListener == null) {
            // Walking backwards keeps the lower indices valid after each removal. The same index
            // is removed from the adapter's full list, so both lists are expected to line up here.
            for (int i = controller.items.size() - 1; i >= 0; i--) {
                if (controller.items.get(i).isSelected) {
                    controller.items.remove(i);
                    controller.adapter.allItems.remove(i);
                    controller.adapter.notifyItemRemoved(i);
                }
            }
            if (AppController.getViewType().equalsIgnoreCase("time_viewtype")) {
                // Drop headers left without any items below them
                int prevHeaderPos = controller.items.size();
                for (int i = controller.items.size() - 1; i >= 0; i--) {
                    if (controller.items.get(i).isDateHeader) {
                        if (prevHeaderPos == i + 1) {
                            controller.items.remove(i);
                            controller.adapter.allItems.remove(i);
                            controller.adapter.notifyItemRemoved(i);
                        }
                        prevHeaderPos = i;
                    }
                }
            }
        } else {
            controller.confirmListener.onFilesDeleted();
        }


        if (controller.adapter.actionMode != null) {
            controller.adapter.actionMode.finish();
        }
        if (clearAfter) {
            controller.adapter.clearSelection();
        }
        Toast.makeText(controller.context, "Files are deleted successfully.", Toast.LENGTH_LONG).show();
        // The value 4 is kept if reading the configured interval throws.
        int maxPreload = 4;
        try {
            maxPreload = AppController.getInterstitialIntervalTime();
        } catch (Exception e) {
        }

        controller.adManager.showPreloadedAd(controller.context, maxPreload, true);
    }
}
