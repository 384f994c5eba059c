/*
 * Binds AppInfo entries to grid cells that show a name and an icon. Tapping a cell opens a store
 * details page for that entry's package through an ACTION_VIEW intent. The adapter reads from the
 * list it was given rather than a copy, so the owner's changes appear after a notify call. An icon
 * file in external storage named after the package is used when one exists; otherwise the icon is
 * loaded from iconUrl through Glide.
 */
package com.zenlavex.mp4player.Advertize.CustomAds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.zenlavex.mp4player.model.AppInfo;

import java.io.File;
import java.util.ArrayList;

import saxvideoplayer.playit.player.video.R;

public final class CustomAdsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private ArrayList<AppInfo> apps;

    public CustomAdsAdapter(Context context, ArrayList<AppInfo> apps) {
        this.context = context;
        this.apps = apps;
    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.custom_ads_item, parent, false);
        return new AppViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppInfo appInfo = this.apps.get(position);
        AppViewHolder appHolder = (AppViewHolder) holder;

        // The listener captures this position's appInfo. When a recycled holder is rebound, the
        // listener is replaced with one for the new entry.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick (View view) {
                // packageName is appended as the id parameter of the details address, so an entry
                // "a.b" ends in "?id=a.b".
                String link = "https://play.google.com/store/apps/details?id=" + appInfo.packageName;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(link));
                context.startActivity(intent);
            }
        });

        appHolder.name.setText(appInfo.appName);

        // Prefer a locally cached icon, otherwise load it from the icon url
        final File imgFile = new File(Environment.getExternalStorageDirectory() + "/." + context.getPackageName() + "/" + appInfo.packageName + ".jpg");
        if (imgFile.exists()) {
            Glide.with(context).load(imgFile)
            .centerCrop().transition(DrawableTransitionOptions.withCrossFade())
            .into(appHolder.icon);
        } else {
            Glide.with(context).load(appInfo.iconUrl)
            .centerCrop().transition(DrawableTransitionOptions.withCrossFade())
            .into(appHolder.icon);
        }
    }


    @Override
    public final int getItemCount() {
        // A null list is treated as empty and gives zero cells.
        if (this.apps == null) {
            return 0;
        }
        return this.apps.size();
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    /**
     * Looks up each cell's views once at inflation, so binding avoids repeated findViewById calls.
     */
    final class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name,description;

        AppViewHolder(View itemView) {
            super(itemView);
            this.icon = (ImageView) itemView.findViewById(R.id.ivAppIcon);
            this.name = (TextView) itemView.findViewById(R.id.txtAppName);
            this.description = (TextView) itemView.findViewById(R.id.tvAppDesc);
        }
    }

}
