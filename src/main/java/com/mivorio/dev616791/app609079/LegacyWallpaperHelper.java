package com.mivorio.dev616791.app609079;

import android.app.Activity;
import android.content.Intent;

/**
 * Which ways of setting a wallpaper this device offers besides WallpaperManager.
 */
public final class LegacyWallpaperHelper {

    private LegacyWallpaperHelper() {
    }

    /** Whether an app takes ACTION_ATTACH_DATA for images. */
    public static boolean supportsChooser() {
        return isResolved(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /** Whether the system's wallpaper picker is there. */
    public static boolean hasFallback() {
        return isResolved(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    /** Opens the system's wallpaper picker. */
    public static void launchFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean isResolved(Intent intent) {
        return !MivorioApplication.getInstance().getPackageManager()
                .queryIntentActivities(intent, 0).isEmpty();
    }
}
