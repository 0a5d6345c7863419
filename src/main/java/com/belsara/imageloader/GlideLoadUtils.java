/*
 * Singleton wrapper around Glide with variants for circle crop, rounded corners, a placeholder and
 * error image, and GIFs. Every method first checks whether the context is a destroyed Activity and
 * returns without loading if it is. Contexts that are not an Activity always load.
 */
package com.belsara.imageloader;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * Glide 加载图片的统一入口。页面已销毁时不再加载（Glide 对已销毁的 Activity 会抛异常）。
 */
public class GlideLoadUtils {

    /**
     * Created eagerly; the class holds no other fields, so the shared instance carries nothing
     * from one call to the next.
     */
    private static final GlideLoadUtils instance = new GlideLoadUtils();

    public static GlideLoadUtils getInstance() {
        return instance;
    }

    private boolean destroyed(Context context) {
        // Only a context that is itself an Activity is checked; a wrapper around an activity is
        // not an Activity and passes through.
        return context instanceof Activity && ((Activity) context).isDestroyed();
    }

    public void glideLoad(Context context, String url, ImageView imageView) {
        if (destroyed(context)) return;
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * isCircle 为 true 时裁成圆形（头像）
     */
    public void glideLoad(Context context, String url, ImageView imageView, boolean isCircle) {
        if (destroyed(context)) return;
        // With isCircle false, empty options are applied, which makes it the same as the plain
        // three-argument load.
        RequestOptions options = isCircle ? RequestOptions.circleCropTransform() : new RequestOptions();
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * radius：圆角半径（px）
     */
    public void glideLoad(Context context, String url, int radius, ImageView imageView) {
        if (destroyed(context)) return;
        Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new RoundedCorners(radius))).into(imageView);
    }

    /**
     * resId：加载中及加载失败时显示的图片
     */
    public void glideLoad(Context context, String url, ImageView imageView, int resId) {
        if (destroyed(context)) return;
        // The same resource serves as placeholder and error image, so a failed load leaves the
        // placeholder visible.
        Glide.with(context).load(url).placeholder(resId).error(resId).into(imageView);
    }

    public void glideGifLoad(Context context, String url, ImageView imageView) {
        if (destroyed(context)) return;
        // asGif comes before load, so the request expects animated GIF data for this url.
        Glide.with(context).asGif().load(url).into(imageView);
    }
}
