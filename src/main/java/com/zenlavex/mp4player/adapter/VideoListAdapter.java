/*
 * Binds VideoItem rows whose layout depends on AppController.getViewType(): "list_viewtype" fills
 * a detail block and tints selected rows, while other types, "time_viewtype" among them, mark
 * selection with an overlay. Multi-select state (inSelectionMode, selectedSize, selectedCount,
 * actionMode) lives in public fields that the row listeners update and the host reads, and
 * clearSelection resets it. Popup menu actions go to VideoActionListener. Playback hands the whole
 * list to DemoPlayer through its static videoList before starting it.
 */
package com.zenlavex.mp4player.adapter;

import androidx.core.content.ContextCompat;
import androidx.appcompat.view.ActionMode;
import android.content.Context;
import android.content.Intent;
import androidx.appcompat.app.AppCompatActivity;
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
import com.zenlavex.mp4player.Activity.TrimmerActivity;
import com.zenlavex.mp4player.AppController;
import com.zenlavex.mp4player.VideoPlayer.DemoPlayer;
import com.zenlavex.mp4player.Utils.AppRater;
import com.zenlavex.mp4player.fileproperty.FileDeleter;
import com.zenlavex.mp4player.model.VideoItem;

import java.util.ArrayList;

import saxvideoplayer.playit.player.video.R;

/**
 * Lists videos with tap-to-play, long-press multi-select and a per-item popup menu. Which rows
 * show which details comes from AppController.getSelectedFields(). The context must be an AppCompatActivity.
 */
public final class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final AppCompatActivity activity;
    /**
     * Shared by reference: playback assigns this same list to DemoPlayer.videoList, and selection
     * flags are written into its items.
     */
    private ArrayList<VideoItem> videos;
    /**
     * True while rows are being picked; taps then toggle selection instead of playing, and the
     * popup menu is not shown.
     */
    public boolean inSelectionMode = false;
    /**
     * Must be set before a long press for an action mode to start; without it actionMode stays
     * null and the null checks skip finishing and invalidating it.
     */
    public ActionMode.Callback actionCallback;
    public ActionMode actionMode;
    /**
     * Running totals for the current selection: the sum of the selected items' sizes and how many
     * are selected.
     */
    public long selectedSize = 0;
    public int selectedCount = 0;
    /**
     * Must be set before any popup action is chosen; the menu handler calls it without a null
     * check.
     */
    public VideoActionListener listener;
    protected boolean showThumbnail = false;
    protected boolean showLengthRow = false;
    protected boolean showFileName = false;
    protected boolean showResolution = false;
    protected boolean showFileSize = false;
    protected boolean showLocation = false;
    protected boolean showSize = false;
    protected boolean showDate = false;

    public VideoListAdapter(Context context, ArrayList<VideoItem> videos) {
        this.context = context;
        this.activity = (AppCompatActivity) context;
        this.videos = videos;
        showThumbnail = false;
        showLengthRow = false;
        showFileName = false;
        showResolution = false;
        showFileSize = false;
        showLocation = false;
        showSize = false;
        showDate = false;
        // Each code turns on one detail: 0 thumbnail, 1 length row, 2 full file name with
        // extension, 3 resolution, 4 location, 5 size, 6 date; other codes are ignored. Example:
        // {0, 2, 5} shows the thumbnail, the full name and the size and hides the rest. The flags
        // are read only here, so a change to the fields needs a new adapter.
        Integer[] selectedFields = AppController.getSelectedFields();
        for (int i = 0; i < selectedFields.length; i++) {
            if (selectedFields[i] == 0) {
                showThumbnail = true;
            } else if (selectedFields[i] == 1) {
                showLengthRow = true;
            } else if (selectedFields[i] == 2) {
                showFileName = true;
            } else if (selectedFields[i] == 3) {
                showResolution = true;
            } else if (selectedFields[i] == 4) {
                showLocation = true;
            } else if (selectedFields[i] == 5) {
                showSize = true;
            } else if (selectedFields[i] == 6) {
                showDate = true;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.video_filesview_item, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final VideoItem item = videos.get(position);
        final VideoViewHolder viewHolder = (VideoViewHolder) holder;

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // In selection mode a tap toggles the item instead of playing it.
                if (inSelectionMode) {
                    item.isSelected = !item.isSelected;
                    if (!item.isSelected) {

                        // Unselecting scans the whole list; if nothing is left selected, selection
                        // mode ends and the totals drop to zero, otherwise this item's size and
                        // count are subtracted. Example: items of 100 and 50 bytes selected give
                        // (150, 2); unselecting the 50 gives (100, 1), and unselecting the 100
                        // then ends the mode.
                        boolean isEmpty = true;
                        for (int i = 0; i < videos.size(); i++) {
                            if (videos.get(i).isSelected) {

                                isEmpty = false;
                                break;
                            }
                        }
                        if (isEmpty) {
                            inSelectionMode = false;
                            if (actionMode != null) {
                                actionMode.finish();
                            }
                            selectedSize = 0;
                            selectedCount = 0;
                        } else {
                            selectedSize = selectedSize - item.size;
                            selectedCount = selectedCount - 1;
                        }
                    } else {
                        selectedSize = selectedSize + item.size;
                        selectedCount = selectedCount + 1;
                    }
                    if (actionMode != null) {
                        // Invalidating makes the action mode call its callback's
                        // onPrepareActionMode again, so it can refresh from the new totals.
                        actionMode.invalidate();
                    }
                    // Only this row is redrawn, to show or clear its selection mark.
                    notifyItemChanged(position);
                    return;
                }

                // Outside selection mode a tap plays the video, with the whole list handed to the
                // player through its static field.
                DemoPlayer.videoList=videos;
                Intent intent = new Intent(context, DemoPlayer.class);
                intent.putExtra("videoPath", item.path);
                intent.putExtra("isStream", false);
                context.startActivity(intent);

            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            public final boolean onLongClick(View view) {
                try {
                    // A long press starts selection only when it is not already on; the totals
                    // restart from this item alone.
                    if (!inSelectionMode) {

                        System.out.println(">>>> onLongClick adapter item::::" + position);
                        inSelectionMode = true;
                        item.isSelected = true;
                        selectedSize = item.size;
                        selectedCount = 1;
                        if (actionCallback != null) {
                            actionMode = activity.startSupportActionMode(actionCallback);
                        }
                        notifyItemChanged(position);
                    }
                } catch (Exception e) {
                }
                // Returning true consumes the long press, so no click follows it; any exception
                // above is swallowed.
                return true;
            }
        });

        viewHolder.moreOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {

                // A new popup is inflated on each tap, with the unfavorite entry forced visible.
                PopupMenu popup = new PopupMenu(context, viewHolder.moreOption);
                popup.setGravity(Gravity.END);
                popup.inflate(R.menu.options_menu);
                popup.getMenu().findItem(R.id.op_menu_unfavorite).setVisible(true);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item1) {
                        switch (item1.getItemId()) {
                            case R.id.op_menu_convrtmp3:
                                listener.onConvertToMp3(item);
                                break;
                            case R.id.op_menu_play:
                                DemoPlayer.videoList=videos;
                                Intent intent = new Intent(context, DemoPlayer.class);
                                intent.putExtra("videoPath", item.path);
                                intent.putExtra("isStream", false);
                                context.startActivity(intent);
                                break;

                            case R.id.op_menu_cutvideo:

                                Intent intent2 = new Intent(activity, TrimmerActivity.class);
                                // The trimmer is given the duration in whole seconds, or 30 for a
                                // network stream, which has none, as in the library's list. Its
                                // result comes back to the activity under request code 100.
                                intent2.putExtra("EXTRA_VIDEO_DURATION", item.duration != null ? (int) (Long.parseLong(item.duration) / 1000) : 30);
                                intent2.putExtra("EXTRA_VIDEO_PATH", item.path);
                                activity.startActivityForResult(intent2, 100);
                                break;
                            case R.id.op_menu_unfavorite:
                                // The listener gets the adapter position captured when this row
                                // was bound.
                                listener.onRemoveFavorite(position);
                                break;
                            case R.id.op_menu_delete:
                                // Delete, share and properties mark the item selected first,
                                // because these listener methods take no item.
                                item.isSelected = true;
                                listener.onDelete();
                                break;
                            case R.id.op_menu_share:
                                item.isSelected = true;
                                listener.onShare();
                                break;
                            case R.id.op_menu_property:
                                item.isSelected = true;
                                listener.onProperties();
                                break;
                        }
                        return false;
                    }
                });
                // In selection mode the menu is built but not shown.
                if (!inSelectionMode) popup.show();




            }
        });

        // In list view a selected row is tinted and an unselected one set back to white, which
        // recycled rows need; other view types show or hide the selection overlay instead.
        if (item.isSelected) {
            if (!AppController.getViewType().equalsIgnoreCase("list_viewtype"))
                viewHolder.selectionLayout.setVisibility(View.VISIBLE);
            else {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context,R.color.selection_color));
                viewHolder.selectionLayout.setVisibility(View.GONE);
            }

        } else {
            if (AppController.getViewType().equalsIgnoreCase("list_viewtype"))
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
            viewHolder.selectionLayout.setVisibility(View.GONE);

        }
        viewHolder.titleText.setText(item.name);
        viewHolder.durationText.setText(AppRater.formatDuration(item.duration));
        // Glide loads the image from the video's path, center-cropped with a cross-fade.
        Glide.with(context).load(item.path).centerCrop().transition(DrawableTransitionOptions.withCrossFade()).into(viewHolder.thumbnail);
        if (AppController.getViewType().equalsIgnoreCase("list_viewtype")) {


            // The list-view texts are always filled in; the flags below only decide which of them
            // are visible.
            viewHolder.durationSecText.setText("Length " + AppRater.formatDuration(item.duration));
            viewHolder.locationText.setText(item.folderPath);
            // A favourite network stream has no date and no resolution.
            viewHolder.dateText.setText(item.date != null ? AppRater.formatDate(item.date) : "");
            viewHolder.sizeText.setText(FileDeleter.formatSize(item.size));
            String name = "";
            if (showThumbnail) {
                viewHolder.thumbCard.setVisibility(View.VISIBLE);
                viewHolder.placeholderImage.setVisibility(View.GONE);
            } else {
                viewHolder.thumbCard.setVisibility(View.GONE);
                viewHolder.placeholderImage.setVisibility(View.VISIBLE);
            }
            if (showLengthRow) {
                // The length text shows only when the length row is on and the thumbnail is off.
                if (showThumbnail) {
                    viewHolder.durationSecText.setVisibility(View.GONE);
                } else {
                    viewHolder.durationSecText.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.durationSecText.setVisibility(View.GONE);
            }
            if (showFileName) {
                viewHolder.titleText.setText(item.name);
            } else {
                // The name is cut at the last dot; a name with no dot is kept whole.
                int extensionIndex = item.name.lastIndexOf(".");
                name = extensionIndex >= 0 ? item.name.substring(0, extensionIndex) : item.name;
                viewHolder.titleText.setText(name);
            }

            if (showResolution && item.resolution != null) {
                viewHolder.resolutionText.setVisibility(View.VISIBLE);
                // Keeps the text after the last "*", trimmed. Example: "1920 * 1080" becomes
                // "1080p"; with no "*" the whole string is used.
                String resolution = item.resolution.substring(item.resolution.lastIndexOf("*") + 1, item.resolution.length()).trim();
                viewHolder.resolutionText.setText(resolution + "p");
            } else {
                viewHolder.resolutionText.setVisibility(View.GONE);
            }

            if (showLocation) {
                viewHolder.locationText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.locationText.setVisibility(View.GONE);
            }
            if (showDate) {
                viewHolder.dateText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.dateText.setVisibility(View.GONE);
            }
            if (showSize) {
                viewHolder.sizeText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.sizeText.setVisibility(View.GONE);
            }
        }
        // In the time view the bare thumbnail, not its card, is swapped with the placeholder.
        if (AppController.getViewType().equalsIgnoreCase("time_viewtype")) {

            if (showThumbnail) {
                viewHolder.thumbnail.setVisibility(View.VISIBLE);
                viewHolder.placeholderImage.setVisibility(View.GONE);
            } else {
                viewHolder.thumbnail.setVisibility(View.GONE);
                viewHolder.placeholderImage.setVisibility(View.VISIBLE);
            }
        }

        // The length layout follows its flag in every view type.
        if (showLengthRow) {
            viewHolder.lengthLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.lengthLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Ends selection, clears every item's flag and both totals, and redraws all rows; actionMode
     * is left untouched.
     */
    public final void clearSelection() {
        inSelectionMode = false;
        for (int i = 0; i < videos.size(); i++) {
            videos.get(i).isSelected = false;
        }
        selectedSize = 0;
        selectedCount = 0;
        notifyDataSetChanged();
    }

    // Zero-based index of the given position among the items that are not hidden
    public final int getVisibleIndex(int position) {
        // Counts the non-header items up to and including position, then returns that count minus
        // 1. Example: for [header, video, video, header, video], position 4 counts three and
        // returns 2. An empty list returns 0.
        int index = 0;
        try {
            for (int i = 0; i < videos.size(); i++) {
                if (!videos.get(i).isDateHeader) {
                    index++;
                    if (i == position) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
        if (index > 0) {
            return index - 1;
        }
        return index;
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions.
        return i;
    }

    /**
     * onConvertToMp3 gets the item, onRemoveFavorite the adapter position, and the other three
     * nothing.
     */
    public interface VideoActionListener {
       void onConvertToMp3(VideoItem item);
       void onRemoveFavorite(int item);
       void onDelete();
       void onShare();
       void onProperties();
    }


    /**
     * Holds one row's views, each looked up once; the same layout serves every view type, and
     * binding hides what a type does not use.
     */
    final class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
       AppCompatImageView placeholderImage;
        CardView thumbCard;
        ImageView moreOption;
        RelativeLayout selectionLayout;
        TextView titleText;
        TextView durationText;
        TextView durationSecText;
        TextView locationText;
        TextView dateText;
        TextView sizeText;
        TextView resolutionText;
        TextView countText;
        LinearLayout lengthLayout;

        VideoViewHolder(View itemView) {

            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.aspectImage);
            placeholderImage = (AppCompatImageView) itemView.findViewById(R.id.dummyImage);
            thumbCard = (CardView) itemView.findViewById(R.id.img_thumb_card);
            moreOption = (ImageView) itemView.findViewById(R.id.more_option);
            selectionLayout = (RelativeLayout) itemView.findViewById(R.id.selectionLayout);
            titleText = (TextView) itemView.findViewById(R.id.txtVideoName);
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
