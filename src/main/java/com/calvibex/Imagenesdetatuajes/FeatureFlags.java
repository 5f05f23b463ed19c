package com.calvibex.Imagenesdetatuajes;

/** The app's own feature switches. */
public final class FeatureFlags {
    public static boolean isWallpaperDisabled() {
        return false;
    }
}
