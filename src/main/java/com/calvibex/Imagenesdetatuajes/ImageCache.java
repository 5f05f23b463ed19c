package com.calvibex.Imagenesdetatuajes;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/** Decoded images by asset path, shared by the app's screens. */
public final class ImageCache {
    private static ImageCache instance;
    private final LruCache<String, BitmapDrawable> drawables;

    private ImageCache(int maxBytes) {
        drawables = new LruCache<String, BitmapDrawable>(maxBytes) {
            @Override
            protected int sizeOf(String path, BitmapDrawable drawable) {
                return drawable.getBitmap().getByteCount();
            }
        };
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            // An eighth of the memory the app may use
            ActivityManager activityManager =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            instance = new ImageCache(activityManager.getMemoryClass() * 1024 * 1024 / 8);
        }
        return instance;
    }

    /** Returns the cached image, or null after starting the task that loads it. */
    public BitmapDrawable getDrawable(String path, ImageLoadTask task) {
        BitmapDrawable drawable = drawables.get(path);
        if (drawable == null) {
            task.execute();
        }
        return drawable;
    }

    void put(String path, BitmapDrawable drawable) {
        drawables.put(path, drawable);
    }
}
