/*
 * Loads banner images with Glide, showing a quick low-resolution preview first and rounding the
 * corners of the final image.
 */
package com.belsara.racar.tools;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The thumbnail at 0.2 is a 20% size preview shown until the full image arrives; the
        // corner radius is 10 pixels.
        Glide.with(context)
                .load(path)
                .thumbnail(0.2f)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                .into(imageView);
    }
}
