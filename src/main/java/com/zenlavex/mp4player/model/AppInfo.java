package com.zenlavex.mp4player.model;

/**
 * One app of the "more apps" list, as stored in the ads data JSON.
 */
public class AppInfo {
    public String appName;
    public String packageName;
    /**
     * A URL to fetch, not a resource id.
     */
    public String iconUrl;
}
