/*
 * Shows one gallery photo in full: it reads the index extra, builds the photo's asset path from
 * the string array, and either shows the cached image at once or leaves the view empty while
 * ImageLoadTask loads it and shows it later.
 */
package com.calvibex.Imagenesdetatuajes;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Photo screen: shows the photo Gallery96528_photo_files[index_position] in full.
 */
public class Gallery96528_Content extends AndromoActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra opens the first photo, index 0.
        int position = getIntent().getIntExtra("index_position", 0);
        String assetPath = "Gallery96528/gallery_640803_604137_96528/"
                + getResources().getStringArray(R.array.Gallery96528_photo_files)[position];

        ImageView photo = findViewById(R.id.photo);
        // The tag lets ImageLoadTask check, when it finishes, that this view still wants this
        // path.
        photo.setTag(assetPath);
        BitmapDrawable cached = ImageCache.getInstance(this)
                .getDrawable(assetPath, new ImageLoadTask(photo, assetPath));
        if (cached != null) {
            photo.setImageDrawable(cached);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content);
    }
}
