package com.zenlavex.mp4player.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.e;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.b;
import com.afollestad.materialdialogs.f;
import com.zenlavex.mp4player.Advertize.AdManager;
import com.zenlavex.mp4player.Advertize.CustomAds.CustomAdsActivity;
import com.zenlavex.mp4player.AppController;
import com.zenlavex.mp4player.Utils.AppRater;
import com.zenlavex.mp4player.VideoPlayer.DemoPlayer;

import saxvideoplayer.playit.player.video.R;

/**
 * Navigation drawer content. Each row is routed through onClick, and setupDrawer connects the
 * toggle to a DrawerLayout and Toolbar supplied by the host.
 */
public class DrawerFragment extends e implements View.OnClickListener {
    public TextView versionText;
    private AdManager adManager;
    private android.support.v7.app.b drawerToggle;
    private DrawerLayout drawerLayout;
    Context context;
    private int drawerMode = 1;

    public final void a(Bundle bundle) {
        super.a(bundle);
    }


    public final View a(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View inflate = layoutInflater.inflate(R.layout.drawer_layout, viewGroup, false);
        this.context = e();
        this.adManager = AdManager.getInstance(this.context);
        this.versionText = (TextView) inflate.findViewById(R.id.txt_app_version);
        LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.homeLinear);
        LinearLayout linearLayout2 = (LinearLayout) inflate.findViewById(R.id.favouritesLinear);
        LinearLayout linearLayout3 = (LinearLayout) inflate.findViewById(R.id.networkStreamLinear);
        LinearLayout linearLayout4 = (LinearLayout) inflate.findViewById(R.id.recentLinear);
        LinearLayout linearLayout5 = (LinearLayout) inflate.findViewById(R.id.settingsLinear);
        LinearLayout linearLayout6 = (LinearLayout) inflate.findViewById(R.id.rateUsLinear);
        LinearLayout linearLayout7 = (LinearLayout) inflate.findViewById(R.id.moreAppsLinear);
        LinearLayout linearLayout8 = (LinearLayout) inflate.findViewById(R.id.aboutUsLinear);
        linearLayout.setOnClickListener(this);
        linearLayout2.setOnClickListener(this);
        linearLayout3.setOnClickListener(this);
        linearLayout4.setOnClickListener(this);
        linearLayout5.setOnClickListener(this);
        linearLayout6.setOnClickListener(this);
        linearLayout7.setOnClickListener(this);
        linearLayout8.setOnClickListener(this);
        // If the lookup fails, setText is skipped and only the label's visibility is changed.
        try {
            String str = e().getPackageManager().getPackageInfo(e().getPackageName(), 0).versionName;
            this.versionText.setText("Version " + str);
        } catch (Exception e) {
            this.versionText.setVisibility(8);
        }
        return inflate;
    }

    /**
     * drawerLayout is assigned only here. onClick tolerates it being unset, and toggleDrawer can
     * only be reached through the listener installed below.
     */
    public final void setupDrawer(DrawerLayout layout, final Toolbar toolbar) {
        this.drawerLayout = layout;
        // Opening and closing the drawer both refresh the host's options menu.
        this.drawerToggle = new android.support.v7.app.b(e(), layout, toolbar) {
            public final void a(View view) {
                super.a(view);
                DrawerFragment.this.e().invalidateOptionsMenu();
            }

            public final void b(View view) {
                super.b(view);
                DrawerFragment.this.e().invalidateOptionsMenu();
            }

            public final void a(View view, float f) {
                super.a(view, f);
                // The toolbar fades as the drawer slides. An offset of 0 gives alpha 1.0, an
                // offset of 0.5 gives 0.75, and a fully open drawer (1.0) gives 0.5.
                toolbar.setAlpha(1.0f - (f / 2.0f));
            }
        };
        android.support.v7.app.b toggle = this.drawerToggle;
        if (!toggle.c_3) {
            toggle.a(toggle.b, toggle.a.c() ? toggle.e : toggle.d);
            toggle.c_3 = true;
        }
        this.drawerToggle.f = new View.OnClickListener() {
            public final void onClick(View view) {
                DrawerFragment.this.toggleDrawer(view);
            }
        };
        this.drawerLayout.a(this.drawerToggle);
        // The sync is posted so it runs after the current UI pass and reads the drawer state at
        // that moment rather than during setup.
        this.drawerLayout.post(new Runnable() {
            public final void run() {
                android.support.v7.app.b toggle = DrawerFragment.this.drawerToggle;
                if (toggle.a.c()) {
                    toggle.a(1.0f);
                } else {
                    toggle.a(0.0f);
                }
                if (toggle.c_3) {
                    toggle.a(toggle.b, toggle.a.c() ? toggle.e : toggle.d);
                }
            }
        });
    }

    private void toggleDrawer(View view) {
        if (this.drawerLayout.d()) {
            this.drawerLayout.b();
        } else {
            this.drawerLayout.a();
        }
    }

    public final void i() {
        super.i();
    }

    public void onClick(View view) {
        int i;
        // This drawer call runs first for every row. Any exception, including one from a null
        // drawerLayout, is swallowed so the row's own action still runs.
        try {
            this.drawerLayout.b();
        } catch (Exception e) {
        }
        switch (view.getId()) {
            case R.id.aboutUsLinear:
                a(new Intent(this.context, AboutActivity.class));
                return;
            case R.id.favouritesLinear:
                a(new Intent(this.context, FavoriteActivity.class));
                return;
            case R.id.homeLinear:
                Toast.makeText(e(), "Home", Toast.LENGTH_SHORT).show();
                return;
            case R.id.moreAppsLinear:
                a(new Intent(this.context, CustomAdsActivity.class));
                return;
            case R.id.networkStreamLinear:
                View inflate = LayoutInflater.from(this.context).inflate(R.layout.stream_dialog, null, false);
                final EditText editText = (EditText) inflate.findViewById(R.id.edFeedbackDetails);
                f.a_2 builder = new f.a_2(this.context);
                builder.d();
                builder.a((int) R.string.network_stream).a(inflate, false).b("Play").c(android.support.v4.content.a_2.c(this.context, (int) R.color.colorAccent)).c("Cancel").d(android.support.v4.content.a_2.c(this.context, (int) R.color.black)).a((f.j) new f.j() {
                    public final void onClick(f dialog, b action) {
                        String url = editText.getText().toString();
                        // The input must be non-empty and match Patterns.WEB_URL. A valid text is
                        // passed unchanged as videoPath with isStream set to true; anything else
                        // only shows a toast.
                        boolean matches = Patterns.WEB_URL.matcher(url).matches();
                        if (!TextUtils.isEmpty(url) && matches) {
                            Intent intent = new Intent(DrawerFragment.this.context, DemoPlayer.class);
                            intent.putExtra("videoPath", url);
                            intent.putExtra("isStream", true);
                            DrawerFragment.this.a(intent);
                            return;
                        }
                        Toast.makeText(DrawerFragment.this.context, "Please enter valid URL.", Toast.LENGTH_SHORT).show();
                    }
                }).b((f.j) new f.j() {
                    public final void onClick(f dialog, b action) {
                        dialog.dismiss();
                    }
                });
                builder.f();
                return;
            case R.id.rateUsLinear:
                AppRater.rateApp(this.context);
                return;
            case R.id.settingsLinear:
                a(new Intent(this.context, SettingsActivity.class));
                // If the interval can't be read, 4 is used so the ad call still receives a value.
                try {
                    i = AppController.getAdInterval();
                } catch (Exception e2) {
                    i = 4;
                }
                this.adManager.showAd(this.context, i, false);
                return;
            default:
                return;
        }
    }


}
