// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh, JCenter only): not served here (Central's 2.x
// uses the package com.scwang.smart.refresh.layout). Only the members the app calls.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Row of a spinner and a state text, shared by ClassicsHeader and ClassicsFooter. */
public abstract class InternalClassics extends LinearLayout {
    public static final int STATE_PULLING = 0, STATE_RELEASE = 1, STATE_BUSY = 2;

    protected final ProgressBar mProgress;
    private final TextView mTitle;
    private final String[] mTexts;

    protected InternalClassics(Context context, String pulling, String release, String busy) {
        super(context);
        mTexts = new String[]{pulling, release, busy};
        setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        setPadding(0, pad, 0, pad);
        mProgress = new ProgressBar(context);
        int size = pad;
        addView(mProgress, new LayoutParams(size, size));
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = pad / 2;
        addView(mTitle, lp);
        showState(STATE_PULLING);
    }

    public void showState(int state) {
        mTitle.setText(mTexts[state]);
        mProgress.setVisibility(state == STATE_BUSY ? View.VISIBLE : View.GONE);
    }

    /** colors[0] is the background, colors[1] (if given) the text colour. */
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) setBackgroundColor(colors[0]);
        if (colors.length > 1) mTitle.setTextColor(colors[1]);
    }
}
