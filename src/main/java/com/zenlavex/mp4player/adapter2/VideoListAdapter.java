/*
 * Backs a RecyclerView list of videos made of date-header rows and video rows, laid out as
 * folders, a detailed list or a time view according to AppController's view-type string. Each bind
 * reads the per-field display flags loaded by loadDisplayOptions and the item's isSelected flag. A
 * long press starts a multi-selection mode that keeps running totals in selectedSize and
 * selectedCount and drives an ActionMode supplied through setActionMode. A row's popup menu starts
 * the player or trimmer itself and hands convert, share, delete and property actions to an
 * ItemActionListener. filter rebuilds the shown list from the allItems snapshot taken by
 * resetFilter.
 */
package com.zenlavex.mp4player.adapter2;

import android.content.Context;
import android.content.Intent;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.zenlavex.mp4player.Activity.SubFolderActivity;
import com.zenlavex.mp4player.Activity.TrimmerActivity;
import com.zenlavex.mp4player.AppController;
import com.zenlavex.mp4player.Utils.AppRater;
import com.zenlavex.mp4player.fileproperty.FileDeleter;
import com.zenlavex.mp4player.VideoPlayer.DemoPlayer;
import com.zenlavex.mp4player.model.VideoItem;

import java.util.ArrayList;
import java.util.Locale;

import saxvideoplayer.playit.player.video.R;

/**
 * One adapter serves both row types. Header rows are the VideoItem entries whose isDateHeader is
 * true.
 */
public final class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final AppCompatActivity activity;

    /**
     * This is the same list object the caller passed in, not a copy. filter clears it and refills
     * it, so the caller's list changes too.
     */
    private ArrayList<VideoItem> items;
    /**
     * Snapshot used as the source for filter. It only matches items after resetFilter has copied
     * the current contents into it.
     */
    protected ArrayList<VideoItem> allItems;
    /**
     * Set by setActionMode or by a long press. It is finished when the last selected row is
     * deselected.
     */
    protected ActionMode actionMode;
    private ActionMode.Callback actionModeCallback;
    /**
     * While true, a row tap toggles that row's selection instead of playing it, and the overflow
     * popup is not shown.
     */
    public boolean selectionMode = false;

    /**
     * Values returned by getItemViewType and tested in onCreateViewHolder.
     */
    final int headerViewType = 1, itemViewType = 0;
    ItemActionListener actionListener;
    /**
     * Running totals over the selected rows, updated on each toggle rather than recounted. For
     * example, selecting rows of 10 and 20 bytes gives 30 and 2.
     */
    public long selectedSize = 0;
    public int selectedCount = 0;
    protected boolean showThumbnail = false,
            showDuration = false,
            showExtension = false,
            showResolution = false,
            showCustomOption = false,
            showLocation = false,
            showSize = false,
            showDate = false;

    /**
     * The context is cast to AppCompatActivity, so it must be one. The cast fails at construction
     * otherwise. resetFilter must run before filter has anything to restore.
     */
    public VideoListAdapter(Context context, ArrayList<VideoItem> videoItems) {
        this.context = context;
        activity = ((AppCompatActivity) context);
        items = videoItems;
        allItems = new ArrayList<>();
        resetFilter();
        loadDisplayOptions();
    }

    public interface ItemActionListener {
        void onRemove();

        void onConvertMP3(VideoItem videoItem);

        void onShare();

        void onProperty();
    }

    /**
     * All flags are cleared first, so any field missing from the selection ends up hidden. Codes
     * 0, 1, 2, 3, 4, 5 and 6 map to thumbnail, duration, extension, resolution, location, size and
     * date. For example, {0, 5} shows only thumbnail and size.
     */
    public final void loadDisplayOptions() {
        try {
            showThumbnail = false;
            showDuration = false;
            showExtension = false;
            showResolution = false;
            showCustomOption = false;
            showLocation = false;
            showSize = false;
            showDate = false;
            Integer[] selectedFields = AppController.getSelectedFields();
            for (int f = 0; f < selectedFields.length; f++) {
                // A null entry fails on unboxing. The catch then leaves the flags partly set and
                // skips the refresh.
                if (selectedFields[f] == 0)
                    showThumbnail = true;
                else if (selectedFields[f] == 1)
                    showDuration = true;
                else if (selectedFields[f] == 2)
                    showExtension = true;
                else if (selectedFields[f] == 3)
                    showResolution = true;
                else if (selectedFields[f] == 4)
                    showLocation = true;
                else if (selectedFields[f] == 5)
                    showSize = true;
                else if (selectedFields[f] == 6)
                    showDate = true;
            }
            // Rebinds every visible row so the new flags take effect at once.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Headers always use the same layout. Item rows pick one of three layouts from the current
        // view type, and anything other than folder or list falls back to the time layout.
        if (viewType == headerViewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.videolist_header_item, parent, false);
            viewHolder = new HeaderViewHolder(view);
        } else {
            View view;
            if (AppController.getViewType().equalsIgnoreCase("folder_viewtype"))
                view = LayoutInflater.from(context).inflate(R.layout.video_folderview_item, parent, false);
            else if (AppController.getViewType().equalsIgnoreCase("list_viewtype"))
                view = LayoutInflater.from(context).inflate(R.layout.video_filesview_item, parent, false);
            else
                view = LayoutInflater.from(context).inflate(R.layout.video_timeview_item, parent, false);
            viewHolder = new ItemViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Header and item rows come from the same list, so position indexes directly into items.
        final VideoItem item = items.get(position);
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).headerText.setText(item.headerTitle);
        } else if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // Folder rows only show the bucket name and count. Tapping one opens that bucket, and
            // they take no part in selection.
            if (AppController.getViewType().equalsIgnoreCase("folder_viewtype")) {
                itemHolder.nameText.setText(item.bucketName);
                itemHolder.countText.setText(item.videoCount + " Videos");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        Intent videolistIntent = new Intent(context, SubFolderActivity.class);
                        // SubFolderActivity receives the bucket by these two extra keys.
                        videolistIntent.putExtra("BucketID", item.bucketId);
                        videolistIntent.putExtra("BucketName", item.bucketName);
                        context.startActivity(videolistIntent);
                    }
                });
            } else {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v){
                        if (selectionMode) {
                            item.isSelected = !item.isSelected;
                            // On deselect, the whole list is scanned for any other selected row.
                            // If none is left, selection mode ends and the totals are reset to
                            // zero instead of being decremented.
                            if (!item.isSelected) {
                                boolean isMoreSelected = false;
                                for (int p = 0; p < items.size(); p++) {
                                    if (items.get(p).isSelected) {
                                        isMoreSelected = true;
                                        break;
                                    }
                                }
                                if (!isMoreSelected) {
                                    selectionMode = false;
                                    if (actionMode != null)
                                        actionMode.finish();
                                    selectedSize = 0;
                                    selectedCount = 0;
                                } else {
                                    // For example, with rows of 10 and 20 selected, deselecting
                                    // the 20 leaves selectedSize 10 and selectedCount 1.
                                    selectedSize -= item.size;
                                    selectedCount -= 1;
                                }
                            } else {
                                selectedSize += item.size;
                                selectedCount += 1;
                            }
                            // Invalidating lets the action bar refresh whatever it shows from the
                            // new totals.
                            if (actionMode != null)
                                actionMode.invalidate();

                            // Rebinds only this row, so its selection overlay or background
                            // matches the new flag.
                            notifyItemChanged(position);
                        } else {
                            // The player gets the whole current list through this static field and
                            // the tapped video by path. After a filter, that list holds only the
                            // matching items.
                            DemoPlayer.videoList = items;
                            Intent pIntent = new Intent(context, DemoPlayer.class);
                            pIntent.putExtra("videoPath", item.path);
                            pIntent.putExtra("isStream",false);
                            context.startActivity(pIntent);
                        }
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public final boolean onLongClick(View v) {
                        try {
                            // A long press while already selecting does nothing. Only the first
                            // press seeds the totals with this row's size and a count of 1.
                            if (!selectionMode) {
                                System.out.println(">>>> onLongClick adapter item::::" + position);
                                selectionMode = true;
                                item.isSelected = true;
                                selectedSize = item.size;
                                selectedCount = 1;
                                // The action bar appears only if setActionMode supplied a callback
                                // beforehand.
                                if (actionModeCallback != null)
                                    actionMode = activity.startSupportActionMode(actionModeCallback);

                                notifyItemChanged(position);
                            }
                        } catch (Exception e) {
                        }
                        // Returning true consumes the long press, so the click listener does not
                        // also fire.
                        return true;
                    }
                });
                // findViewById returns null when a layout has no overflow button, so this guard
                // skips those rows.
                if (itemHolder.moreOption != null) {
                    itemHolder.moreOption.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            PopupMenu popup = new PopupMenu(context, itemHolder.moreOption);
                            popup.setGravity(Gravity.END);
                            popup.inflate(R.menu.options_menu);
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public final boolean onMenuItemClick(MenuItem item1) {
                                    switch (item1.getItemId()) {
                                        case R.id.op_menu_play:
                                            DemoPlayer.videoList = items;
                                            Intent pIntent = new Intent(context, DemoPlayer.class);
                                            pIntent.putExtra("videoPath", item.path);
                                            pIntent.putExtra("isStream",false);
                                            context.startActivity(pIntent);
                                            break;
                                        case R.id.op_menu_convrtmp3:
                                            actionListener.onConvertMP3(item);
                                            break;
                                        case R.id.op_menu_cutvideo:
                                            Intent cutIntent = new Intent(activity, TrimmerActivity.class);
                                            // The trimmer gets the duration in seconds.
                                            // item.duration is parsed as milliseconds, so "95000"
                                            // gives 95. Any parse failure keeps the default of 30.
                                            int durationInSeconds = 30;
                                            try {
                                                durationInSeconds = (int) (Long.parseLong(item.duration) / 1000);
                                            } catch (Exception e) {
                                            }
                                            cutIntent.putExtra("EXTRA_VIDEO_DURATION", durationInSeconds);
                                            cutIntent.putExtra("EXTRA_VIDEO_PATH", item.path);
                                            // Request code 100 identifies the trimmer's result in
                                            // the hosting activity's onActivityResult.
                                            activity.startActivityForResult(cutIntent, 100);
                                            break;
                                        case R.id.op_menu_share:
                                            // These three callbacks take no item argument. The row
                                            // is marked selected first so that the listener can
                                            // find it through isSelected.
                                            item.isSelected = true;
                                            actionListener.onShare();
                                            break;
                                        case R.id.op_menu_delete:
                                            item.isSelected = true;
                                            actionListener.onRemove();
                                            break;
                                        case R.id.op_menu_property:
                                            item.isSelected = true;
                                            actionListener.onProperty();
                                            break;
                                        default:
                                            break;
                                    }
                                    return false;
                                }
                            });
                            // The popup is built but not shown during selection mode.
                            if (!selectionMode)
                                popup.show();
                        }
                    });
                }

                // List rows show selection by background colour. The other layouts show the
                // selectionLayout overlay instead.
                if (item.isSelected) {
                    if (!AppController.getViewType().equalsIgnoreCase("list_viewtype")){
                        itemHolder.selectionLayout.setVisibility(View.VISIBLE);
                    }
                    else {
                        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.selection_color));
                        itemHolder.selectionLayout.setVisibility(View.GONE);
                    }
                } else {
                    // Recycled list rows keep their old background, so an unselected row must be
                    // set back to white explicitly.
                    if (AppController.getViewType().equalsIgnoreCase("list_viewtype"))
                        holder.itemView.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
                    itemHolder.selectionLayout.setVisibility(View.GONE);
                }

                itemHolder.nameText.setText(item.name);
                itemHolder.durationText.setText(AppRater.formatDuration(item.duration));
                // Glide loads a frame from the file path, centre-cropped, with a cross-fade.
                Glide.with(context).load(item.path).centerCrop().transition(DrawableTransitionOptions.withCrossFade()).into(itemHolder.thumbnail);

                if (AppController.getViewType().equalsIgnoreCase("list_viewtype")){

                    // The list layout fills every detail text on each bind. The flags below only
                    // toggle visibility, so the text stays current when a flag is switched on
                    // later.
                    itemHolder.durationSecText.setText("Length " + AppRater.formatDuration(item.duration));
                    itemHolder.locationText.setText(item.folderPath);
                    itemHolder.dateText.setText(AppRater.formatDate(item.date));
                    itemHolder.sizeText.setText(FileDeleter.formatSize(item.size));

                    if (showThumbnail) {
                        itemHolder.thumbCard.setVisibility(View.VISIBLE);
                        itemHolder.dummyThumbnail.setVisibility(View.GONE);
                    } else {
                        itemHolder.thumbCard.setVisibility(View.GONE);
                        itemHolder.dummyThumbnail.setVisibility(View.VISIBLE);
                    }
                    // The seconds label appears only when duration is on and the thumbnail card is
                    // off.
                    if (showDuration && !showThumbnail)
                        itemHolder.durationSecText.setVisibility(View.VISIBLE);
                    else {
                        itemHolder.durationSecText.setVisibility(View.GONE);
                    }
                    if (showExtension)
                        itemHolder.nameText.setText(item.name);
                    else {
                        // Strips from the last dot onward, so "clip.final.mp4" shows as
                        // "clip.final". A name with no dot is shown whole.
                        int extensionIndex = item.name.lastIndexOf(".");
                        String videoNameWOExtention = extensionIndex >= 0 ? item.name.substring(0, extensionIndex) : item.name;
                        itemHolder.nameText.setText(videoNameWOExtention);
                    }
                    if (showResolution) {
                        itemHolder.resolutionText.setVisibility(View.VISIBLE);
                        // Resolution is stored as "width*height"; show the height part
                        String resolutionStr = item.resolution.substring((item.resolution.lastIndexOf("*") + 1), item.resolution.length()).trim();
                        // For example, "1920*1080" becomes "1080p". A value with no '*' gives
                        // index 0, so the whole string is kept.
                        itemHolder.resolutionText.setText(resolutionStr + "p");
                    } else {
                        itemHolder.resolutionText.setVisibility(View.GONE);
                    }
                    if (showLocation)
                        itemHolder.locationText.setVisibility(View.VISIBLE);
                    else {
                        itemHolder.locationText.setVisibility(View.GONE);
                    }
                    if (showDate)
                        itemHolder.dateText.setVisibility(View.VISIBLE);
                    else
                        itemHolder.dateText.setVisibility(View.GONE);

                    if (showSize)
                        itemHolder.sizeText.setVisibility(View.VISIBLE);
                    else
                        itemHolder.sizeText.setVisibility(View.GONE);
                }

                // The time layout toggles the thumbnail image itself, whereas the list layout
                // toggles its card.
                if (AppController.getViewType().equalsIgnoreCase("time_viewtype")) {
                    if (showThumbnail) {
                        itemHolder.thumbnail.setVisibility(View.VISIBLE);
                        itemHolder.dummyThumbnail.setVisibility(View.GONE);
                    } else {
                        itemHolder.thumbnail.setVisibility(View.GONE);
                        itemHolder.dummyThumbnail.setVisibility(View.VISIBLE);
                    }
                }

                // This applies to every non-folder layout, after the layout-specific settings
                // above.
                if (showDuration)
                    itemHolder.lengthLayout.setVisibility(View.VISIBLE);
                else
                    itemHolder.lengthLayout.setVisibility(View.GONE);

            }
        }
    }

    // Index of the given adapter position among the non-header items
    public final int getVisibleIndex(int position) {
        // Counts the non-header items up to and including position, then converts the count to a
        // zero-based index. For example, with [H, A, B, H, C] and position 2, the result is 1. Any
        // exception keeps the count reached so far.
        int visibleIndex = 0;
        // If position is a header, the loop never breaks at it and counts the rest of the list.
        // For [H, A, B, H, C] and position 3, the result is 2.
        try {
            for (int indexAtArrayList = 0; indexAtArrayList < items.size(); indexAtArrayList++) {
                if (!items.get(indexAtArrayList).isDateHeader) {
                    visibleIndex++;

                    if (indexAtArrayList == position)
                        break;
                }
            }
        } catch (Exception e) {
        }
        // Stays 0 when no non-header item was counted, so the result is never negative.
        if (visibleIndex > 0)
            visibleIndex = visibleIndex - 1;

        return visibleIndex;
    }

    /**
     * Ids equal positions, so a row's id changes whenever the list is filtered or reordered.
     */
    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Clears every row's flag and both totals, then rebinds everything. It does not finish
     * actionMode itself.
     */
    protected final void clearSelection() {
        selectionMode = false;
        for (int i = 0; i < items.size(); i++) {
            items.get(i).isSelected = false;
        }
        selectedSize = 0;
        selectedCount = 0;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemViewType(int position) {
        // A null entry or an out-of-range position is treated as an ordinary item row instead of
        // failing.
        try {
            if (items.get(position) != null && items.get(position).isDateHeader)
                return headerViewType;
            else
                return itemViewType;
        } catch (Exception e) {
            return itemViewType;
        }
    }

    @Override
    public final int getItemCount() {
        // A null list is reported as empty rather than throwing.
        if (items == null)
            return 0;
        else
            return items.size();
    }

    /**
     * Must be called before any long press if the action bar is wanted, because onLongClick only
     * starts a mode when a callback is set.
     */
    public final void setActionMode(ActionMode _actionMode, ActionMode.Callback _actionModeCallback) {
        actionMode = _actionMode;
        actionModeCallback = _actionModeCallback;
    }

    /**
     * Call this after the list contents change from outside, or a later filter restores the old
     * contents.
     */
    public final void resetFilter(){
        allItems.clear();
        allItems.addAll(items);
    }

    /**
     * Uses case-insensitive substring matching under the default locale. For example, "Cat"
     * matches "MyCat.mp4".
     */
    public final void filter(String query) {
        try {
            System.out.println("mainArray :- "+items.size());
            System.out.println("filterArray :- "+allItems.size());
        } catch (Exception e) {
            e.printStackTrace();
        }

        query = query.toLowerCase(Locale.getDefault());
        items.clear();
        // An empty query restores every item, headers included. A non-empty query drops all
        // headers, so the result is a flat list.
        if (query.length() == 0) {
            items.addAll(allItems);
        } else {
            for (VideoItem videoItem : allItems) {
                // Folder view matches on bucketName and the other views match on the file name.
                // Items whose field is null never match.
                if (AppController.getViewType().equalsIgnoreCase("folder_viewtype")) {
                    if (!videoItem.isDateHeader) {
                        if (videoItem.bucketName != null && videoItem.bucketName.toLowerCase(Locale.getDefault()).contains(query))
                            items.add(videoItem);
                    }
                } else {
                    if (!videoItem.isDateHeader) {
                        if (videoItem.name != null && videoItem.name.toLowerCase(Locale.getDefault()).contains(query))
                            items.add(videoItem);
                    }
                }
            }
        }
        // The whole list may change shape, so every row is rebound.
        notifyDataSetChanged();
    }

    /**
     * Holds only the date label of a header row.
     */
    final class HeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView headerText;

        HeaderViewHolder(View itemView) {
            super(itemView);
            headerText = (TextView) itemView.findViewById(R.id.imagesDate);
        }
    }

    /**
     * Looks up the union of views across all three item layouts. A view absent from the inflated
     * layout stays null, so code that touches a view present in only some layouts must match the
     * view type or check for null.
     */
    final class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail, moreOption;
        AppCompatImageView dummyThumbnail;
        RelativeLayout selectionLayout;
        CardView thumbCard;
        TextView nameText,
                durationText,
                durationSecText,
                sizeText,
                locationText,
                resolutionText,
                dateText,
                countText;
        LinearLayout lengthLayout;

        ItemViewHolder(View itemView){
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.aspectImage);
            dummyThumbnail = (AppCompatImageView) itemView.findViewById(R.id.dummyImage);
            thumbCard = (CardView) itemView.findViewById(R.id.img_thumb_card);
            moreOption = (ImageView) itemView.findViewById(R.id.more_option);
            selectionLayout = (RelativeLayout) itemView.findViewById(R.id.selectionLayout);
            nameText = (TextView) itemView.findViewById(R.id.txtVideoName);
            durationText = (TextView) itemView.findViewById(R.id.txtDuration);
            durationSecText = (TextView) itemView.findViewById(R.id.txtDurationSec);
            locationText = (TextView) itemView.findViewById(R.id.txtLocation);
            dateText = (TextView) itemView.findViewById(R.id.txtDate);
            sizeText = (TextView) itemView.findViewById(R.id.txtSize);
            resolutionText = (TextView) itemView.findViewById(R.id.txtResolution);
            countText = (TextView) itemView.findViewById(R.id.txtVideoCount);
            lengthLayout = (LinearLayout) itemView.findViewById(R.id.videoLengthLinear);
        }
    }
}
