// Stand-in for ImmersionBar 2.3.x (com.gyf.barlibrary:barlibrary, JCenter only): not served here (Central's 3.x
// uses the package com.gyf.immersionbar). Only the members the app calls; init() applies the settings to the
// activity's Window (draw under the status bar, bar colours, light-icon flags, placeholder view, soft input mode).
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class ImmersionBar {
    private static final Map<Activity, ImmersionBar> sBars = new WeakHashMap<>();

    private final WeakReference<Activity> mActivity;
    private int mStatusBarColor = Color.TRANSPARENT;
    private int mNavigationBarColor = Color.BLACK;
    private boolean mStatusBarDarkFont, mNavigationBarDarkIcon, mFits, mFullScreen, mKeyboardEnable;
    private int mStatusBarViewId;
    private int mKeyboardMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    private OnKeyboardListener mKeyboardListener;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;
    private int mKeyboardHeight = -1;

    private ImmersionBar(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    /** One instance per activity, as in the library: the settings carry over between chains. */
    public static ImmersionBar with(Activity activity) {
        ImmersionBar bar = sBars.get(activity);
        if (bar == null) {
            bar = new ImmersionBar(activity);
            sBars.put(activity, bar);
        }
        return bar;
    }

    public ImmersionBar statusBarColor(int statusBarColor) {
        mStatusBarColor = ContextCompat.getColor(mActivity.get(), statusBarColor);
        return this;
    }

    public ImmersionBar navigationBarColor(int navigationBarColor) {
        mNavigationBarColor = ContextCompat.getColor(mActivity.get(), navigationBarColor);
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        mStatusBarDarkFont = isDarkFont;
        return this;
    }

    public ImmersionBar navigationBarDarkIcon(boolean navigationDarkIcon) {
        mNavigationBarDarkIcon = navigationDarkIcon;
        return this;
    }

    /** Flyme OS only (its own status bar font API); nothing to apply on other systems, as in the library. */
    public ImmersionBar flymeOSStatusBarFontColor(int flymeOSStatusBarFontColor) {
        // The colour is dropped here even on Flyme, where the library would set the status bar
        // font to it.
        return this;
    }

    /** The view with this id is sized to the status bar and painted with the status bar colour. */
    public ImmersionBar statusBarView(int viewId) {
        mStatusBarViewId = viewId;
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        mFits = fits;
        return this;
    }

    /** Content also draws under the navigation bar. */
    public ImmersionBar fullScreen(boolean isFullScreen) {
        mFullScreen = isFullScreen;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        mKeyboardEnable = enable;
        return this;
    }

    public ImmersionBar keyboardMode(int keyboardMode) {
        mKeyboardMode = keyboardMode;
        return this;
    }

    public ImmersionBar setOnKeyboardListener(OnKeyboardListener onKeyboardListener) {
        mKeyboardListener = onKeyboardListener;
        return this;
    }

    public void init() {
        Activity activity = mActivity.get();
        if (activity == null) return;
        Window window = activity.getWindow();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (mFullScreen) flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        if (mStatusBarDarkFont && Build.VERSION.SDK_INT >= 23) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        if (mNavigationBarDarkIcon && Build.VERSION.SDK_INT >= 26) flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(flags);
        window.setStatusBarColor(mStatusBarViewId != 0 ? Color.TRANSPARENT : mStatusBarColor);
        window.setNavigationBarColor(mNavigationBarColor);

        if (mStatusBarViewId != 0) {
            View statusBarView = activity.findViewById(mStatusBarViewId);
            if (statusBarView != null) {
                int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
                ViewGroup.LayoutParams lp = statusBarView.getLayoutParams();
                lp.height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
                statusBarView.setLayoutParams(lp);
                statusBarView.setBackgroundColor(mStatusBarColor);
            }
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (mFits && content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(true);
            content.getChildAt(0).requestApplyInsets();
        }

        if (mLayoutListener != null) decor.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        mLayoutListener = null;
        // Unlike the library, whose keyboard patch also pads the bottom of the content by the
        // keyboard's height, this stub only sets the soft input mode and reports height changes to
        // the listener.
        if (mKeyboardEnable) {
            window.setSoftInputMode(mKeyboardMode);
            mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Activity current = mActivity.get();
                    if (current == null) return;
                    View decor = current.getWindow().getDecorView();
                    Rect visible = new Rect();
                    decor.getWindowVisibleDisplayFrame(visible);
                    int hidden = decor.getHeight() - visible.bottom;
                    int height = hidden > decor.getHeight() / 5 ? hidden : 0;
                    if (height != mKeyboardHeight) {
                        mKeyboardHeight = height;
                        if (mKeyboardListener != null) mKeyboardListener.onKeyboardChange(height > 0, height);
                    }
                }
            };
            decor.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
        }
    }

    public void destroy() {
        Activity activity = mActivity.get();
        if (activity == null) return;
        if (mLayoutListener != null) activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        mLayoutListener = null;
        sBars.remove(activity);
    }
}
