package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 type in its method signatures,
 * and SDK 35 lacks it, so WallpaperManager fails to load in tests without this empty type.
 */
public final class WallpaperDescription {
}
