package com.calvibex.Imagenesdetatuajes;

import android.content.Context;

public final class ThemeResolver {
    /** The theme the manifest gives the app. */
    public static int getThemeId(Context context) {
        return context.getApplicationInfo().theme;
    }
}
