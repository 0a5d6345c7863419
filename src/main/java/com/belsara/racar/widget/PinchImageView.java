/*
 * Image view that zooms by pinch and pans with one finger once zoomed, using the view's own scale
 * and translation properties rather than an image matrix. onScale sets scale, moveBy clamps the
 * translation to the range the enlarged view can still cover, and canScrollHorizontally tells a
 * parent pager whether panning can still go on.
 */
package com.belsara.racar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可双指缩放（1~4倍）的图片；放大后单指拖动查看，拖到边缘前不让外层 ViewPager 翻页。
 */
public class PinchImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;
    private float lastX, lastY;
    private boolean rebase = true;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                // Moving by zero re-clamps the current translation to the range for the new scale,
                // so zooming back to 1 recenters the image.
                moveBy(0, 0);
                return true;
            }
        });
    }

    private float maxTranslationX() {
        // Scaling about the centre grows each side by (scale - 1) * width / 2: at width 400 and
        // scale 2 the translation may run from -200 to 200.
        return (scale - 1f) * getWidth() / 2f;
    }

    private float maxTranslationY() {
        return (scale - 1f) * getHeight() / 2f;
    }

    private void moveBy(float dx, float dy) {
        float mx = maxTranslationX(), my = maxTranslationY();
        setTranslationX(Math.max(-mx, Math.min(mx, getTranslationX() + dx)));
        setTranslationY(Math.max(-my, Math.min(my, getTranslationY() + dy)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!rebase && event.getPointerCount() == 1 && !scaleDetector.isInProgress() && scale > 1f) {
                    moveBy(event.getRawX() - lastX, event.getRawY() - lastY);
                }
                // rebase stays true while two or more fingers are down, so after one is lifted the
                // first single-finger move only records its position instead of panning from a
                // stale point.
                rebase = event.getPointerCount() != 1;
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                rebase = false;
                break;
            default:
                rebase = true;
                break;
        }
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (scale <= 1f) return false;
        // A positive direction asks about content to the right: true until translationX reaches
        // -max, where the image's right edge is in view; at scale 1 false lets the pager turn the
        // page at once.
        return direction > 0 ? getTranslationX() > -maxTranslationX() : getTranslationX() < maxTranslationX();
    }
}
