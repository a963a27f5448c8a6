package com.ellatro.ringtone98.loader;

import android.content.Context;
import android.widget.ImageView;

import com.a.a.t;

/**
 * Loads an image from its url into a view, through the image loader t.
 */
public class ImageLoader {

    private final Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public void displayImage(String url, ImageView imageView) {
        t.a(context).a(url).a(imageView);
    }
}
