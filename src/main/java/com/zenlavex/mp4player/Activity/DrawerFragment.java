/*
 * Fills the navigation drawer and ties it to the host's DrawerLayout and toolbar. onCreateView
 * inflates the rows, makes this fragment every row's click listener and shows the version name.
 * setupDrawer must be called afterwards with the layout and toolbar, because toggleDrawer and
 * onClick both use the drawerLayout it stores. A row click first closes the drawer, then opens a
 * screen, rates the app, asks for a stream URL, or opens settings and requests a preloaded ad.
 */
package com.zenlavex.mp4player.Activity;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenlavex.mp4player.Advertize.AdManager;
import com.zenlavex.mp4player.Advertize.CustomAds.CustomAdsActivity;
import com.zenlavex.mp4player.AppController;
import com.zenlavex.mp4player.Utils.AppRater;
import com.zenlavex.mp4player.VideoPlayer.DemoPlayer;

import saxvideoplayer.playit.player.video.R;

public class DrawerFragment extends Fragment implements View.OnClickListener {
    public TextView versionText;
    /**
     * Obtained in onCreateView and used only by the settings row.
     */
    private AdManager adManager;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    /**
     * Set to the host activity in onCreateView. It is the context for the intents, dialogs and
     * toasts started from onClick.
     */
    Context context;
    private int drawerMode = 1;

    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }


    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The container is used only for layout parameters. The fragment manager adds the returned
        // view itself, so attach is false.
        View view = layoutInflater.inflate(R.layout.drawer_layout, viewGroup, false);
        this.context = getActivity();
        this.adManager = AdManager.getInstance(this.context);
        this.versionText = (TextView) view.findViewById(R.id.txt_app_version);
        LinearLayout homeLayout = (LinearLayout) view.findViewById(R.id.homeLinear);
        LinearLayout favouritesLayout = (LinearLayout) view.findViewById(R.id.favouritesLinear);
        LinearLayout networkStreamLayout = (LinearLayout) view.findViewById(R.id.networkStreamLinear);
        LinearLayout recentLayout = (LinearLayout) view.findViewById(R.id.recentLinear);
        LinearLayout settingsLayout = (LinearLayout) view.findViewById(R.id.settingsLinear);
        LinearLayout rateUsLayout = (LinearLayout) view.findViewById(R.id.rateUsLinear);
        LinearLayout moreAppsLayout = (LinearLayout) view.findViewById(R.id.moreAppsLinear);
        LinearLayout aboutUsLayout = (LinearLayout) view.findViewById(R.id.aboutUsLinear);
        homeLayout.setOnClickListener(this);
        favouritesLayout.setOnClickListener(this);
        networkStreamLayout.setOnClickListener(this);
        recentLayout.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);
        rateUsLayout.setOnClickListener(this);
        moreAppsLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        try {
            // The version is read the same way as on the about screen. If the lookup fails, the
            // label is hidden.
            String str = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            this.versionText.setText("Version " + str);
        } catch (Exception e) {
            this.versionText.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Builds the toggle from getActivity(), so the fragment must already be attached. The two
     * string ids are the toggle's content descriptions for the open and closed states.
     */
    public final void setupDrawer(DrawerLayout layout, final Toolbar toolbar) {
        this.drawerLayout = layout;
        this.drawerToggle = new ActionBarDrawerToggle(getActivity(), layout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            public final void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
                // Opening or closing the drawer invalidates the options menu so the host rebuilds
                // it for the new state.
                DrawerFragment.this.getActivity().invalidateOptionsMenu();
            }

            public final void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                DrawerFragment.this.getActivity().invalidateOptionsMenu();
            }

            public final void onDrawerSlide(View view, float f) {
                super.onDrawerSlide(view, f);
                // The slide offset f runs from 0 when closed to 1 when open. The toolbar fades
                // from alpha 1.0 to 0.5, and a half-open drawer (f = 0.5) gives 0.75.
                toolbar.setAlpha(1.0f - (f / 2.0f));
            }
        };
        this.drawerToggle.setDrawerIndicatorEnabled(true);
        // Sends toolbar navigation clicks to toggleDrawer, which opens or closes the start drawer
        // depending on its current state.
        this.drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                DrawerFragment.this.toggleDrawer(view);
            }
        });
        // The toggle gets the open, close and slide callbacks above only after it is registered as
        // a listener.
        this.drawerLayout.addDrawerListener(this.drawerToggle);
        // syncState is posted, so it runs after the current message. By then the indicator can
        // match the open or closed state the layout holds.
        this.drawerLayout.post(new Runnable() {
            public final void run() {
                DrawerFragment.this.drawerToggle.syncState();
            }
        });
    }

    private void toggleDrawer(View view) {
        if (this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            this.drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    public final void onDestroy() {
        super.onDestroy();
    }

    public void onClick(View view) {
        int i;
        try {
            // If setupDrawer has not run yet, drawerLayout is null. The exception is swallowed so
            // the row actions below still run.
            this.drawerLayout.closeDrawer(GravityCompat.START);
        } catch (Exception e) {
        }
        switch (view.getId()) {
            case R.id.aboutUsLinear:
                startActivity(new Intent(this.context, AboutActivity.class));
                return;
            case R.id.favouritesLinear:
                startActivity(new Intent(this.context, FavoriteActivity.class));
                return;
            case R.id.homeLinear:
                Toast.makeText(getActivity(), "Home", Toast.LENGTH_SHORT).show();
                return;
            case R.id.moreAppsLinear:
                startActivity(new Intent(this.context, CustomAdsActivity.class));
                return;
            case R.id.networkStreamLinear:
                // Inflated without a parent, like the mail dialog on the about screen. The input
                // field reuses the edFeedbackDetails id from that layout.
                View dialogView = LayoutInflater.from(this.context).inflate(R.layout.stream_dialog, null, false);
                final EditText editText = (EditText) dialogView.findViewById(R.id.edFeedbackDetails);
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this.context);
                // autoDismiss is off so an invalid URL keeps the dialog open. Play and Cancel each
                // dismiss it themselves.
                builder.autoDismiss(false);
                builder.title(R.string.network_stream).customView(dialogView, false).positiveText("Play").positiveColor(ContextCompat.getColor(this.context, R.color.colorAccent)).negativeText("Cancel").negativeColor(ContextCompat.getColor(this.context, R.color.black)).onPositive(new MaterialDialog.SingleButtonCallback() {
                    public final void onClick(MaterialDialog dialog, DialogAction action) {
                        String url = editText.getText().toString();
                        // The input must be non-empty and match Patterns.WEB_URL. A valid text
                        // closes the dialog and is passed unchanged as videoPath with isStream set
                        // to true; anything else only shows a toast.
                        boolean matches = Patterns.WEB_URL.matcher(url).matches();
                        if (!TextUtils.isEmpty(url) && matches) {
                            dialog.dismiss();
                            Intent intent = new Intent(DrawerFragment.this.context, DemoPlayer.class);
                            intent.putExtra("videoPath", url);
                            intent.putExtra("isStream", true);
                            DrawerFragment.this.startActivity(intent);
                            return;
                        }
                        Toast.makeText(DrawerFragment.this.context, "Please enter valid URL.", Toast.LENGTH_SHORT).show();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    public final void onClick(MaterialDialog dialog, DialogAction action) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                return;
            case R.id.rateUsLinear:
                // Rating is delegated entirely to AppRater with the host context.
                AppRater.rateApp(this.context);
                return;
            case R.id.settingsLinear:
                // Settings opens first, then a preloaded ad is requested. The interval comes from
                // AppController and falls back to 4 if that lookup throws.
                startActivity(new Intent(this.context, SettingsActivity.class));
                try {
                    i = AppController.getInterstitialIntervalTime();
                } catch (Exception e2) {
                    i = 4;
                }
                this.adManager.showPreloadedAd(this.context, i, false);
                return;
            default:
                return;
        }
    }


}
