// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh, JCenter only): not served here (Central's 2.x
// uses the package com.scwang.smart.refresh.layout). Only the members the app calls: a layout around one content
// view with a simple pull-down-to-refresh / pull-up-to-load-more gesture.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.internal.InternalClassics;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2, REFRESHING = 3, LOADING = 4;

    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private View mContent, mHeader, mFooter;
    private int[] mPrimaryColors;
    private boolean mEnableRefresh = true, mEnableLoadMore = false, mManualLoadMore = false;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private int mState = IDLE;
    private float mSpinner, mDownY;
    private final int mTouchSlop;
    private ValueAnimator mAnimator;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = getChildAt(0);
        mHeader = (View) (sHeaderCreator != null ? sHeaderCreator.createRefreshHeader(getContext(), this) : new ClassicsHeader(getContext()));
        mFooter = (View) (sFooterCreator != null ? sFooterCreator.createRefreshFooter(getContext(), this) : new ClassicsFooter(getContext()));
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        applyColors();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int hPad = getPaddingLeft() + getPaddingRight(), vPad = getPaddingTop() + getPaddingBottom();
        int w = 0, h = 0;
        if (mContent != null) {
            LayoutParams lp = mContent.getLayoutParams();
            mContent.measure(getChildMeasureSpec(widthMeasureSpec, hPad, lp.width), getChildMeasureSpec(heightMeasureSpec, vPad, lp.height));
            w = mContent.getMeasuredWidth();
            h = mContent.getMeasuredHeight();
        }
        setMeasuredDimension(resolveSize(w + hPad, widthMeasureSpec), resolveSize(h + vPad, heightMeasureSpec));
        int barWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int barHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (mHeader != null) mHeader.measure(barWidth, barHeight);
        if (mFooter != null) mFooter.measure(barWidth, barHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l, height = b - t;
        if (mContent != null) {
            int left = getPaddingLeft(), top = getPaddingTop();
            mContent.layout(left, top, left + mContent.getMeasuredWidth(), top + mContent.getMeasuredHeight());
        }
        if (mHeader != null) mHeader.layout(0, -mHeader.getMeasuredHeight(), width, 0);
        if (mFooter != null) mFooter.layout(0, height, width, height + mFooter.getMeasuredHeight());
        moveSpinner(mSpinner);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startDrag(ev.getY() - mDownY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mState == IDLE && !startDrag(dy)) return true;
                if (mState == PULL_DOWN) {
                    // Here the offset is simply half the finger's travel, unlike the library,
                    // whose pull grows ever harder past the header's height.
                    moveSpinner(Math.max(0, dy / 2));
                    showState(mHeader, mSpinner >= mHeader.getHeight() ? InternalClassics.STATE_RELEASE : InternalClassics.STATE_PULLING);
                } else if (mState == PULL_UP) {
                    moveSpinner(Math.min(0, dy / 2));
                    showState(mFooter, -mSpinner >= mFooter.getHeight() ? InternalClassics.STATE_RELEASE : InternalClassics.STATE_PULLING);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Without a refresh listener the header just springs back here, unlike the
                // library, which still enters refreshing and finishes by itself after a delay.
                if (mState == PULL_DOWN && mSpinner >= mHeader.getHeight() && mRefreshListener != null) {
                    mState = REFRESHING;
                    showState(mHeader, InternalClassics.STATE_BUSY);
                    animateSpinner(mHeader.getHeight());
                    mRefreshListener.onRefresh(this);
                } else if (mState == PULL_UP && -mSpinner >= mFooter.getHeight() && mLoadMoreListener != null) {
                    mState = LOADING;
                    showState(mFooter, InternalClassics.STATE_BUSY);
                    animateSpinner(-mFooter.getHeight());
                    mLoadMoreListener.onLoadMore(this);
                } else if (mState == PULL_DOWN || mState == PULL_UP) {
                    mState = IDLE;
                    animateSpinner(0);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Starts a pull when the content is at its top (pulling down) or its bottom (pulling up). */
    private boolean startDrag(float dy) {
        if (mState != IDLE || Math.abs(dy) < mTouchSlop || mContent == null) return false;
        if (dy > 0 && mEnableRefresh && !mContent.canScrollVertically(-1)) {
            mState = PULL_DOWN;
        } else if (dy < 0 && mEnableLoadMore && !mContent.canScrollVertically(1)) {
            mState = PULL_UP;
        } else {
            return false;
        }
        mDownY += dy > 0 ? mTouchSlop : -mTouchSlop;
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    private void moveSpinner(float spinner) {
        mSpinner = spinner;
        if (mContent != null) mContent.setTranslationY(spinner);
        if (mHeader != null) mHeader.setTranslationY(spinner);
        if (mFooter != null) mFooter.setTranslationY(spinner);
    }

    private void animateSpinner(float to) {
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ValueAnimator.ofFloat(mSpinner, to);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private static void showState(View bar, int state) {
        if (bar instanceof InternalClassics) ((InternalClassics) bar).showState(state);
    }

    private void applyColors() {
        if (mPrimaryColors == null) return;
        if (mHeader instanceof InternalClassics) ((InternalClassics) mHeader).setPrimaryColors(mPrimaryColors);
        if (mFooter instanceof InternalClassics) ((InternalClassics) mFooter).setPrimaryColors(mPrimaryColors);
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... primaryColorId) {
        int[] colors = new int[primaryColorId.length];
        for (int i = 0; i < colors.length; i++) colors[i] = ContextCompat.getColor(getContext(), primaryColorId[i]);
        mPrimaryColors = colors;
        applyColors();
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    /** As in the library, setting a listener turns load-more on unless setEnableLoadMore was called. */
    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mEnableLoadMore = mEnableLoadMore || (!mManualLoadMore && listener != null);
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (mState == REFRESHING) finish(mHeader);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (mState == LOADING) finish(mFooter);
        return this;
    }

    /**
     * The bar closes at once here, unlike the library, which first shows a finished state on the
     * header or footer for a moment before springing back.
     */
    private void finish(View bar) {
        mState = IDLE;
        showState(bar, InternalClassics.STATE_PULLING);
        animateSpinner(0);
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }
}
