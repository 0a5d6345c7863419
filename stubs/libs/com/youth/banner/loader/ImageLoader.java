// Stand-in for youth Banner 1.4.10 (com.youth.banner:banner, JCenter only): not served here (Central has only the
// incompatible 2.x API). Only the members the app calls.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {
    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
