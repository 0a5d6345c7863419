// Stand-in for TabPageIndicator of JakeWharton's ViewPagerIndicator 2.4.x (not served by any registry here:
// only an apklib was ever published). A row of tabs, one per page of the ViewPager, titled by the adapter's
// getPageTitle; a tap selects the page, and the selected tab is highlighted. Called members only.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

public class TabPageIndicator extends HorizontalScrollView {
    private final LinearLayout tabs;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener listener;

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager view, int initialPosition) {
        pager = view;
        // This adds a listener beside any others, whereas the library's indicator sets itself as
        // the pager's single page-change listener.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageSelected(int position) { select(position); if (listener != null) listener.onPageSelected(position); }
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { if (listener != null) listener.onPageScrolled(position, positionOffset, positionOffsetPixels); }
            @Override public void onPageScrollStateChanged(int state) { if (listener != null) listener.onPageScrollStateChanged(state); }
        });
        tabs.removeAllViews();
        // A pager without an adapter fails here with a NullPointerException, where the library
        // throws IllegalStateException.
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(24, 0, 24, 0);
            tab.setOnClickListener(v -> pager.setCurrentItem(page));
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.setCurrentItem(initialPosition);
        select(initialPosition);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener l) { listener = l; }

    private void select(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView t = (TextView) tabs.getChildAt(i);
            // Colours and sizes are fixed here; the library styles tabs through its theme and
            // marks the chosen tab with setSelected.
            t.setTextColor(i == position ? Color.parseColor("#3771FD") : Color.parseColor("#333333"));
            t.setTextSize(i == position ? 17 : 15);
        }
    }
}
