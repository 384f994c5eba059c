package com.zenlavex.mp4player.Utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Opens this app's store page, and formats the lengths and dates the lists show.
 */
public final class AppRater {

    public static void rateApp(Context context) {
        // A missing handler for the store URL must not crash the caller, so the failure is ignored.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    // Milliseconds as text to mm:ss, or hh:mm:ss from one hour on; a missing or unreadable value
    // gives "00:00".
    public static String formatDuration(String duration) {
        try {
            int totalSeconds = (int) (Long.parseLong(duration) / 1000);
            int seconds = totalSeconds % 60;
            int minutes = (totalSeconds / 60) % 60;
            int hours = totalSeconds / 3600;
            return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
                    : String.format(Locale.US, "%02d:%02d", minutes, seconds);
        } catch (Exception e) {
            return "00:00";
        }
    }

    // One day per text, so the time view groups the videos of a day under one header.
    public static String formatDate(Date date) {
        return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(date);
    }
}
