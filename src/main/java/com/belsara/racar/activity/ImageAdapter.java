/*
 * Pager adapter for full-size image browsing that adds and removes the caller's prebuilt views,
 * one per page, instead of creating them.
 */
package com.belsara.racar.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 大图浏览的分页适配器：每页是 views 里对应位置的图片控件。
 */
public class ImageAdapter extends PagerAdapter {

    private final List<? extends View> views;

    public ImageAdapter(Context context, List<? extends View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check matches
        // it.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        // A view can have only one parent, and destroyItem detaches it before the pager asks for
        // that page again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The view is only detached; it stays in the list and is added back when the user pages
        // back.
        container.removeView((View) object);
    }
}
