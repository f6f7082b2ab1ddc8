package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in its signatures, and SDK
 * 35 lacks it, so WallpaperManager cannot load in tests without it (robolectric issue 11520).
 * Nothing calls it.
 */
public final class WallpaperDescription {
}
