/*
 * Covers the smaller screens and dialogs: the more-apps list fed from JSON stored through
 * AppController, the rate prompt, sharing from favorites, and which activity a dialog from
 * AdManager attaches to. Each test builds its screen with Robolectric and reads launched intents
 * from the activity's shadow. sharedType unwraps a chooser to the intent it carries.
 */
package com.zenlavex.mp4player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.mp4player.Activity.FavoriteActivity;
import com.zenlavex.mp4player.Activity.SettingsActivity;
import com.zenlavex.mp4player.Advertize.AdManager;
import com.zenlavex.mp4player.Advertize.CustomAds.CustomAdsActivity;
import com.zenlavex.mp4player.dialogs.RateAppDialog;
import com.zenlavex.mp4player.model.VideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

import saxvideoplayer.playit.player.video.R;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void moreAppsListsTheStoredApps() {
        // Two entries give two rows, and each packageName becomes the store link that its row
        // opens.
        AppController.setAdsData1("[{\"appName\":\"Notes\",\"packageName\":\"org.example.notes\"},"
                + "{\"appName\":\"Clock\",\"packageName\":\"org.example.clock\"}]");
        CustomAdsActivity activity = Robolectric.setupActivity(CustomAdsActivity.class);
        RecyclerView list = activity.findViewById(R.id.excludeRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Notes", ((TextView) first.findViewById(R.id.txtAppName)).getText().toString());
        // With data present, the empty-state layout stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.no_vdo_found_layout).getVisibility());

        first.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=org.example.notes",
                Shadows.shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void moreAppsWithoutDataShowsTheEmptyLayout() {
        // No ads data was stored, so the screen shows the empty layout and hides the list's
        // refresh container.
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
        // The store link is built from the app's own package.
        assertEquals("https://play.google.com/store/apps/details?id=saxvideoplayer.playit.player.video", store.getDataString());
        assertFalse(dialog.isShowing());

        new RateAppDialog(activity).showRateDialog();
        // The second call shows nothing new: the latest dialog is still the first one, so once the
        // user has rated, the prompt is not shown again.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    private static String sharedType(Activity activity) {
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        // The launched intent is a chooser, and the shared intent inside its EXTRA_INTENT carries
        // the MIME type.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType();
    }

    @Test
    public void favoritesAreSharedAsVideos() {
        VideoItem video = new VideoItem();
        video.name = "one.mp4";
        video.path = "/sdcard/Movies/one.mp4";
        video.duration = "3000";
        video.date = new Date();
        video.resolution = "320 * 240";
        AppController.addFavVideo(video);
        FavoriteActivity activity = Robolectric.setupActivity(FavoriteActivity.class);
        View row = ((RecyclerView) activity.findViewById(R.id.excludeRecyclerView)).getChildAt(0);
        row.findViewById(R.id.more_option).performClick();
        // The overflow menu opens as a popup window whose content is a ListView of actions.
        ListView popup = (ListView) Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        popup.performItemClick(null, 4, 4); // Share
        assertEquals("video/*", sharedType(activity));

        row.performLongClick();
        // The action mode callback is called directly with a share item, so the selection route is
        // checked as well as the popup route.
        activity.actionModeCallback.onActionItemClicked(null, new RoboMenuItem(R.id.menu_share));
        assertEquals("video/*", sharedType(activity));
    }

    @Test
    public void theRateDialogShowsOverTheScreenThatAsks() {
        // A screen is created and destroyed first, so the test can tell whether the dialog
        // attaches to it or to the live screen.
        Robolectric.buildActivity(SettingsActivity.class).setup().destroy();
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        AdManager.getInstance(activity).showRandomAd(1);
        // The dialog's context must wrap the activity that was just passed in, not the destroyed
        // one.
        assertEquals(activity, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }
}
