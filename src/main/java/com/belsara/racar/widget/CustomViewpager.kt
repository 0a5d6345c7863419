/*
 * ViewPager whose swipe paging can be switched off: while the flag set by setScroll is false, both
 * touch hooks return false without calling the superclass, so no drag is tracked.
 */
package com.belsara.racar.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class CustomViewpager : ViewPager {
    /**
     * Starts false, so a new pager ignores swipes until setScroll(true) is called.
     */
    private var isScroll //是否可左右滑动
            = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    fun setScroll(scroll: Boolean) {
        isScroll = scroll
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return isScroll && super.onTouchEvent(event);
    }

    /**
     * Returning false here also leaves touches with the child views instead of claiming them as a
     * page drag.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return isScroll && super.onInterceptTouchEvent(event)
    }
}
