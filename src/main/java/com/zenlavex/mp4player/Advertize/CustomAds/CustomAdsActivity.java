/*
 * Shows a three-column grid of app entries read from JSON strings held by AppController, and
 * reloads them on pull-to-refresh. onCreate sets up the toolbar, builds the adapter over moreApps
 * and then calls loadApps. loadApps clears moreApps, parses both stored strings into AppInfo lists
 * with Gson, puts the first list into the grid, notifies the adapter and switches between the grid
 * and the empty layout. The adapter keeps the same ArrayList instance, so moreApps must be changed
 * in place and never reassigned.
 */
package com.zenlavex.mp4player.Advertize.CustomAds;

import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.mp4player.Advertize.AdManager;
import com.zenlavex.mp4player.AppController;
import com.zenlavex.mp4player.model.AppInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import saxvideoplayer.playit.player.video.R;

public class CustomAdsActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private SwipeRefreshLayout swipeRefresh;
    private CustomAdsAdapter adapter;
    private CustomAdsActivity activity;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    public ArrayList<AppInfo> moreApps;
    ArrayList<AppInfo> cachedApps, cachedExtraApps;
    /**
     * Gson needs the full generic type List<AppInfo>. Erasure would drop the element type, so the
     * anonymous TypeToken subclass captures it.
     */
    Type listType = new TypeToken<List<AppInfo>>() {
    }.getType();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_ads);

        activity = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setTitle(R.string.more_apps);
        setSupportActionBar(toolbar);
        // The toolbar's navigation icon goes through goBack to onBackPressed.
        toolbar.setNavigationOnClickListener(view -> goBack(view));

        AdManager adManager = AdManager.getInstance(this);
        findViewById(R.id.loutNativeAds);
        adManager.loadNativeAd();
        moreApps = new ArrayList<>();
        // The adapter holds this exact list, so the clear and addAll calls in loadApps show up
        // after notifyDataSetChanged.
        adapter = new CustomAdsAdapter(this, moreApps);
        emptyLayout = (LinearLayout) findViewById(R.id.no_vdo_found_layout);
        recyclerView = (RecyclerView) findViewById(R.id.excludeRecyclerView);
        // Three columns: for example, 7 entries lay out as rows of 3, 3 and 1.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_color1, R.color.swipe_color2, R.color.swipe_color3);
        // A refresh reruns loadApps, which turns the spinner off again at its end.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public final void onRefresh() {
                loadApps();
            }
        });
        loadApps();
    }


    private void goBack(View view) {
        onBackPressed();
    }

    public final void loadApps() {
        swipeRefresh.setRefreshing(true);
        moreApps.clear();
        // An empty stored string means nothing is cached, so parsing is skipped and an empty list
        // is used instead.
        if (!AppController.getAdsData1().equals(""))
            cachedApps = new Gson().fromJson(AppController.getAdsData1(), listType);
        else
            cachedApps = new ArrayList<>();

        if (!AppController.getAdsData2().equals(""))
            cachedExtraApps = new Gson().fromJson(AppController.getAdsData2(), listType);
        else
            cachedExtraApps = new ArrayList<>();

        // The grid shows only the entries from the first stored string.
        moreApps.addAll(cachedApps);
        adapter.notifyDataSetChanged();
        // With zero entries the refresh layout is hidden and the empty layout is shown in its
        // place.
        if (moreApps.size() <= 0) {
            swipeRefresh.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            swipeRefresh.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
        // Parsing runs synchronously on this thread, so the spinner can be cleared right away.
        swipeRefresh.setRefreshing(false);
    }

}
