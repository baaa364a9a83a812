package android.app.wallpaper;

/**
 * Host gap, test side only: Robolectric's WallpaperManager shadow names this API 36 class, which
 * the SDK 35 runtime lacks.
 */
public final class WallpaperDescription {
}
