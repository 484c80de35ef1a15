/*
 * Loads an image from a URL into an ImageView through Glide, which keeps its own thread pool,
 * request queue and caches.
 */
package com.solmetra.sdk.net.image;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {

    public enum Type {
        LIFO
    }

    private static ImageLoader mInstance;

    public static ImageLoader getInstance(int threadCount, Type type) {
        if (mInstance == null) {
            mInstance = new ImageLoader();
        }
        return mInstance;
    }

    public void loadImage(String path, ImageView imageView, boolean isFromNet) {
        Glide.with(imageView.getContext()).load(path).into(imageView);
    }
}
