package com.zenlavex.mp4player.model;

/**
 * A recently played video: its path and the position in ms the player resumes from.
 */
public class RecentImage {
    public String path;
    /**
     * Milliseconds; a later add for the same path replaces this entry.
     */
    public long position;

    public RecentImage(String path, long position) {
        this.path = path;
        this.position = position;
    }
}
