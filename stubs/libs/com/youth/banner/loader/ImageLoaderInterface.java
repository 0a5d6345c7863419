// Stand-in for youth Banner 1.4.10 (com.youth.banner:banner, JCenter only): not served here (Central has only the
// incompatible 2.x API). Only the members the app calls.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ImageLoaderInterface<T extends View> extends Serializable {
    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
