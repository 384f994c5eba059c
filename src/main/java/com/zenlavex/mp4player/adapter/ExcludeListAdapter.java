/*
 * Binds each folder's VideoItem to a row showing its bucket name, its path and a Show/Hide label,
 * and keeps two copies of the excluded state in step: AppController's set keyed by bucket id and
 * the item's own excluded flag. A tap on the label updates both and redraws the list, so the row
 * switches label, color and strike-through.
 */
package com.zenlavex.mp4player.adapter;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.graphics.Paint;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.mp4player.AppController;
import com.zenlavex.mp4player.model.VideoItem;

import java.util.ArrayList;

import saxvideoplayer.playit.player.video.R;

/**
 * Lists folders with a Show/Hide toggle that adds a folder to the excluded set or removes it. The
 * context must be an AppCompatActivity, because the constructor casts it.
 */
public final class ExcludeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final AppCompatActivity activity;
    /**
     * May be null, in which case the list shows no rows.
     */
    private ArrayList<VideoItem> items;

    public ExcludeListAdapter(Context context, ArrayList<VideoItem> items) {
        this.context = context;
        // This cast throws a ClassCastException for any context that is not an AppCompatActivity.
        this.activity = (AppCompatActivity) context;
        this.items = items;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ExcludeViewHolder(LayoutInflater.from(this.context).inflate(R.layout.exclude_list_item, viewGroup, false));
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        final VideoItem item = this.items.get(i);
        final ExcludeViewHolder newHolder =  (ExcludeViewHolder) viewHolder;

        newHolder.nameText.setText(item.bucketName);
        // The second line shows the folder path, not a count.
        newHolder.countText.setText(item.folderPath);

        // Excluded rows read "Show" in the accent color with the path struck through; others read
        // "Hide" in black. The strike-through flag is cleared explicitly because a recycled row
        // keeps the flags from its earlier binding.
        if (item.excluded) {
            newHolder.statusText.setText("Show");
            newHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            newHolder.countText.setPaintFlags(newHolder.countText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            newHolder.statusText.setText("Hide");
            newHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.black));
            newHolder.countText.setPaintFlags(newHolder.countText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }


        newHolder.statusText.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                AppController.isActive=true;
                // AppController's set changes first, keyed by bucketId; then the item's flag flips
                // so the next bind draws the new state.
                if (item.excluded) {
                    AppController.removeExcluded(item.bucketId);
                } else {
                    AppController.addExcluded(item.bucketId);
                }
                item.excluded = !item.excluded;
                // Rebinds every row, not just this one.
                notifyDataSetChanged();
            }
        });

    }



    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    public long getItemId(int i) {
        // Ids are positions, so an item's id changes when rows above it are added or removed.
        return i;
    }

    final class ExcludeViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView countText;
        TextView nameText;
        TextView statusText;

        ExcludeViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = (ImageView)itemView.findViewById(R.id.aspectImage);
            this.nameText = (TextView)itemView.findViewById(R.id.txtVideoName);
            this.countText = (TextView)itemView.findViewById(R.id.txtVideoCount);
            this.statusText = (TextView)itemView.findViewById(R.id.folderStatus);
        }
    }
}
