/*
 * Stand-in for an Android 16 class that Robolectric 4.18.1's wallpaper shadow names in its methods:
 * on SDK 35 the class is missing, and without it the device's WallpaperManager cannot be made.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
