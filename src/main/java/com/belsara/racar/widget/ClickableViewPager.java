/*
 * A ViewPager that reports a single tap as a click on its current page. Every touch event is fed
 * to a GestureDetector before normal dispatch, and only a confirmed single tap, not a swipe or a
 * double tap, calls the listener with getCurrentItem().
 */
package com.belsara.racar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可点击的 ViewPager：单击（不是滑动）时回调当前页的位置。
 */
public class ClickableViewPager extends ViewPager {

    private OnItemClickListener onItemClickListener;
    private final GestureDetector gestureDetector;

    public ClickableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onItemClickListener != null) onItemClickListener.onItemClick(getCurrentItem());
                return true;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Feeding the detector here, before dispatch, lets it see taps that a child page consumes;
        // its result is ignored, so paging and child clicks behave as in a plain ViewPager.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
