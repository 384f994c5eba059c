package com.zenlavex.mp4player.model;

import java.util.Date;

/**
 * One video or one folder (bucket) read from the media store, or a header row in the time view.
 * Stored as JSON in the favourites list.
 */
public class VideoItem {
    public String name;
    /**
     * The favourites and recents lists compare this case-insensitively, as AppControllerTest
     * shows.
     */
    public String path;
    public Date date;
    public long size;
    public String resolution;
    public String mimeType;
    // Length in milliseconds, as the media store gives it.
    public String duration;
    public String bucketId;
    public String bucketName;
    public String folderPath;
    public int videoCount;
    public boolean excluded;
    public boolean isSelected;
    public boolean isDateHeader;
    public String headerTitle;
}
