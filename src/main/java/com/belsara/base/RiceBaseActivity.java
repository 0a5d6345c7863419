/*
 * Base activity that fixes the setup order to content view, intent data, status bar, then views,
 * and on destroy runs the subclass clear before releasing ImmersionBar. The status-bar fields are
 * read only in initStatusBar, which runs once inside onCreate. initStatusBar is protected, so a
 * subclass that changes the fields later can call it again to apply them.
 */
package com.belsara.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belsara.riceframe.R;
import com.gyf.barlibrary.ImmersionBar;

/**
 * 所有页面的基类：设置布局 → 读取intent → 状态栏 → 初始化控件；onDestroy时调用clear()。
 * 沉浸式设置须在onCreate之前（子类init块里）设置。
 */
public abstract class RiceBaseActivity extends AppCompatActivity {

    /**
     * The field initializer runs during construction, so mContext is the activity itself and is
     * already usable from subclass init blocks.
     */
    public Context mContext = this;

    private boolean contentInvade = false;//内容是否延伸到状态栏
    private boolean whiteStatusBarIcon = false;//状态栏icon是否为白色
    private boolean whiteNavigationBarIcon = false;//导航栏icon是否为白色
    private int viewTopId = 0;//状态栏占位view的id
    /**
     * Navigation bar colour resource. When content does not extend under the status bar, that bar
     * always uses white here, unlike the fragment base, which has a settable colour.
     */
    private int navigationBarColorId = R.color.white;//导航栏颜色

    protected abstract int getLayoutId();

    protected abstract void getIntentData();

    protected abstract void initView();

    protected abstract void clear();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes first so that getIntentData, the status-bar placeholder lookup and
        // initView can all find views in it.
        setContentView(getLayoutId());
        getIntentData();
        // Runs after getIntentData, so a subclass can choose bar settings from the intent values.
        initStatusBar();
        initView();
    }

    protected void initStatusBar() {
        ImmersionBar bar = ImmersionBar.with(this)
                .statusBarDarkFont(!whiteStatusBarIcon)
                .navigationBarDarkIcon(!whiteNavigationBarIcon)
                .navigationBarColor(navigationBarColorId);
        if (contentInvade) {
            bar.statusBarColor(R.color.transparent);
        } else {
            bar.statusBarColor(R.color.white).fitsSystemWindows(true);
        }
        if (viewTopId != 0) {
            bar.statusBarView(viewTopId);
        }
        bar.init();
    }

    @Override
    protected void onDestroy() {
        // clear runs first, while the activity and its views are still intact; then this
        // activity's ImmersionBar state is released before super.onDestroy.
        clear();
        ImmersionBar.with(this).destroy();
        super.onDestroy();
    }

    public Context getMContext() {
        return mContext;
    }

    public boolean isContentInvade() {
        return contentInvade;
    }

    public boolean getContentInvade() {
        return contentInvade;
    }

    public void setContentInvade(boolean contentInvade) {
        this.contentInvade = contentInvade;
    }

    public boolean isWhiteStatusBarIcon() {
        return whiteStatusBarIcon;
    }

    public boolean getWhiteStatusBarIcon() {
        return whiteStatusBarIcon;
    }

    public void setWhiteStatusBarIcon(boolean whiteStatusBarIcon) {
        this.whiteStatusBarIcon = whiteStatusBarIcon;
    }

    public boolean isWhiteNavigationBarIcon() {
        return whiteNavigationBarIcon;
    }

    public boolean getWhiteNavigationBarIcon() {
        return whiteNavigationBarIcon;
    }

    public void setWhiteNavigationBarIcon(boolean whiteNavigationBarIcon) {
        this.whiteNavigationBarIcon = whiteNavigationBarIcon;
    }

    public int getViewTopId() {
        return viewTopId;
    }

    public void setViewTopId(int viewTopId) {
        this.viewTopId = viewTopId;
    }

    public void setNavigationBarColorId(int navigationBarColorId) {
        this.navigationBarColorId = navigationBarColorId;
    }
}
