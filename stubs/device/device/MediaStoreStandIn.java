// Stands in for the phone's media store (the "media" provider with its video table) and for what the phone's media player knows of a file.
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The video table over one folder: each video file below it is a row, each folder holding videos a
 * bucket. Width, height and duration come from ffprobe, for the table and for MediaMetadataRetriever.
 * Like the phone's media scanner, each query first adds the files that appeared since. Selections go
 * into "WHERE (selection)" as the phone's provider builds them, and, as there, the query is strict: a
 * selection that closes that parenthesis early (to add a GROUP BY, say) fails.
 */
public class MediaStoreStandIn extends ContentProvider {
    private final File folder;
    private SQLiteDatabase database;

    public MediaStoreStandIn(File folder) {
        this.folder = folder;
    }

    /**
     * Registers the video table for the folder under the "media" authority and has MediaPlayer
     * learn each data source's duration from ffprobe.
     */
    public static MediaStoreStandIn install(File videosFolder) {
        MediaStoreStandIn provider = new MediaStoreStandIn(videosFolder);
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        provider.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, provider);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            Map<String, String> probe = probe(ReflectionHelpers.getField(dataSource, "dataSource"));
            return probe == null ? null
                    : new ShadowMediaPlayer.MediaInfo((int) milliseconds(probe.get("duration")), 0);
        });
        return provider;
    }

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE video (_data TEXT, _display_name TEXT, _size INTEGER,"
                + " date_modified INTEGER, datetaken INTEGER, width INTEGER, height INTEGER,"
                + " duration INTEGER, mime_type TEXT, bucket_id INTEGER, bucket_display_name TEXT)");
        scan(folder);
        return true;
    }

    private void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file);
                continue;
            }
            if (DatabaseUtils.queryNumEntries(database, "video", "_data = ?", new String[]{file.getPath()}) > 0) {
                continue;
            }
            String name = file.getName();
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
            Map<String, String> probe = mimeType != null && mimeType.startsWith("video/") ? probe(file.getPath()) : null;
            if (probe == null) {
                continue;
            }
            File parent = file.getParentFile();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, file.getPath());
            values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Video.Media.SIZE, file.length());
            values.put(MediaStore.Video.Media.DATE_MODIFIED, file.lastModified() / 1000);
            values.put(MediaStore.Video.Media.DATE_TAKEN, file.lastModified());
            values.put(MediaStore.Video.Media.WIDTH, probe.get("width"));
            values.put(MediaStore.Video.Media.HEIGHT, probe.get("height"));
            values.put(MediaStore.Video.Media.DURATION, milliseconds(probe.get("duration")));
            values.put(MediaStore.Video.Media.MIME_TYPE, mimeType);
            values.put(MediaStore.Video.Media.BUCKET_ID, parent.getPath().toLowerCase(Locale.ROOT).hashCode());
            values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, parent.getName());
            database.insert("video", null, values);
            // What MediaMetadataRetriever reads of the file, opened by its path as a Uri.
            DataSource source = DataSource.toDataSource(getContext(), Uri.parse(file.getPath()));
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, probe.get("width"));
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, probe.get("height"));
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION,
                    String.valueOf(milliseconds(probe.get("duration"))));
        }
    }

    /** Runs ffprobe on a path or URL: width, height (of the first video stream) and duration in s, or null when it can't read it. */
    static Map<String, String> probe(String source) {
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0",
                    "-show_entries", "stream=width,height:format=duration", "-of", "default=noprint_wrappers=1", source)
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            Map<String, String> values = new HashMap<>();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            for (String line; (line = reader.readLine()) != null; ) {
                int equals = line.indexOf('=');
                if (equals > 0) {
                    values.put(line.substring(0, equals), line.substring(equals + 1));
                }
            }
            return process.waitFor() == 0 && values.containsKey("duration") ? values : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static long milliseconds(String seconds) {
        try {
            return Math.round(Double.parseDouble(seconds) * 1000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A query reads the one video table whatever the Uri, unlike the platform's media
        // provider, which picks the table from the Uri.
        scan(folder);
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("video");
        builder.setStrict(true);
        return builder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("video");
        return builder.delete(database, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Null for every Uri, unlike the platform's media provider, which names the MIME type of
        // what the Uri points to.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, database.insert("video", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates always throw here, unlike the platform's media provider, which updates the
        // matching rows.
        throw new UnsupportedOperationException();
    }
}
