package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Part of the small replacement for the banner widget (see Banner): shows one page's image.
 */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
