package com.zenlavex.mp4player.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks and asks for the permission to read the videos: READ_MEDIA_VIDEO from Android 13 on,
 * READ_EXTERNAL_STORAGE before. The answer comes to the activity's onRequestPermissionsResult
 * with request code 102.
 */
public final class PermissionChecker {
    public static final int REQUEST_CODE = 102;
    private final Activity activity;

    public PermissionChecker(Activity activity) {
        this.activity = activity;
    }

    private static String videoPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_VIDEO
                : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    public boolean isPermissionGranted() {
        return ContextCompat.checkSelfPermission(activity, videoPermission()) == PackageManager.PERMISSION_GRANTED;
    }

    // Asks for the permission when it is not held yet, and tells whether it is held now.
    public boolean checkStoragePermission() {
        if (isPermissionGranted()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{videoPermission()}, REQUEST_CODE);
        return false;
    }
}
