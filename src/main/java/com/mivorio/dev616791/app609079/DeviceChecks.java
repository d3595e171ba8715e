package com.mivorio.dev616791.app609079;

import android.app.WallpaperManager;

/**
 * What this device lets the app do.
 */
public final class DeviceChecks {

    private DeviceChecks() {
    }

    /** Whether the platform refuses wallpapers from this app. */
    public static boolean isWallpaperBlocked() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
    }
}
