package com.calvibex.Imagenesdetatuajes;

import android.app.Activity;
import android.content.Intent;

/**
 * Fallback for setting a wallpaper when no app takes the "set as" chooser: the system's
 * wallpaper picker. Switched off, so the photo is set directly through WallpaperManager.
 */
public final class IntentFallbackHelper {
    private static final boolean ENABLED = false;

    public static boolean isEnabled() {
        return ENABLED;
    }

    public static boolean isAvailable() {
        return ENABLED;
    }

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
