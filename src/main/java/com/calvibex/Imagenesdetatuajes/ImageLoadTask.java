package com.calvibex.Imagenesdetatuajes;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset image off the main thread, keeps it in ImageCache and shows it in its view,
 * unless the view has been tagged with another path meanwhile.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String assetPath;

    public ImageLoadTask(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        Resources resources = imageView.getResources();
        try (InputStream in = resources.getAssets().open(assetPath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap == null ? null : new BitmapDrawable(resources, bitmap);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable == null) {
            return;
        }
        ImageCache.getInstance(imageView.getContext()).put(assetPath, drawable);
        if (assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
