package com.zenlavex.mp4player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.mp4player.Activity.SettingsActivity;
import com.zenlavex.mp4player.Advertize.CustomAds.CustomAdsActivity;
import com.zenlavex.mp4player.dialogs.RateAppDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import saxvideoplayer.playit.player.video.R;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void moreAppsListsTheStoredApps() {
        AppController.setAdsData1("[{\"appName\":\"Notes\",\"packageName\":\"org.example.notes\"},"
                + "{\"appName\":\"Clock\",\"packageName\":\"org.example.clock\"}]");
        CustomAdsActivity activity = Robolectric.setupActivity(CustomAdsActivity.class);
        RecyclerView list = activity.findViewById(R.id.excludeRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Notes", ((TextView) first.findViewById(R.id.txtAppName)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.no_vdo_found_layout).getVisibility());

        first.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=org.example.notes",
                Shadows.shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void moreAppsWithoutDataShowsTheEmptyLayout() {
        CustomAdsActivity activity = Robolectric.setupActivity(CustomAdsActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_vdo_found_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.swipe_refresh).getVisibility());
    }

    @Test
    public void rateOpensTheStorePageAndIsNotAskedAgain() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        new RateAppDialog(activity).showRateDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rateApp).performClick();
        Intent store = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=saxvideoplayer.playit.player.video", store.getDataString());
        assertFalse(dialog.isShowing());

        new RateAppDialog(activity).showRateDialog();
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }
}
