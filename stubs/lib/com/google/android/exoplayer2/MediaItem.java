// Stand-in for ExoPlayer's MediaItem: one entry of a player's playlist.
package com.google.android.exoplayer2;

import android.net.Uri;

public final class MediaItem {

    final Uri uri;

    private MediaItem(Uri uri) {
        this.uri = uri;
    }

    /** An item for a file path or URL. */
    public static MediaItem fromUri(String uri) {
        return new MediaItem(Uri.parse(uri));
    }
}
