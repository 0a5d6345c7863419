/*
 * Base fragment that inflates the subclass layout, runs initView once the view exists, and
 * reapplies an ImmersionBar setup each time the page becomes visible. Visibility arrives three
 * ways: onResume when neither the pager hint nor the hidden flag says otherwise,
 * setUserVisibleHint(true) when paged to, and onHiddenChanged(false) when shown by a transaction.
 * The inited flag gates all three, so no bar setup happens before initView has run. The setters
 * only store values; they take effect on the next visibility event, not at once.
 */
package com.belsara.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belsara.riceframe.R;
import com.gyf.barlibrary.ImmersionBar;

/**
 * Fragment基类：加载getContentViewLayoutID()的布局，view创建后调用initView()；
 * 可见时（显示 / 翻到此页 / onResume）按沉浸式设置刷新状态栏。
 */
public abstract class BaseImmersionFragment extends Fragment {

    /**
     * Both are assigned in onAttach, so they are null until the fragment is attached.
     */
    public Context mContext;
    public Activity mActivity;

    private boolean inited = false;
    private boolean contentInvade = false;//内容是否延伸到状态栏
    private boolean whiteStatusBarIcon = false;//状态栏icon是否为白色
    private boolean whiteNavigationBarIcon = false;//导航栏icon是否为白色
    /**
     * 0 means no placeholder view, and initImmersionBar then skips statusBarView.
     */
    private int viewTopId = 0;//状态栏占位view的id
    /**
     * Read only when contentInvade is false; otherwise the status bar is made transparent.
     */
    private int statusBarColorId = R.color.white;//状态栏颜色（内容不延伸时）

    protected abstract int getContentViewLayoutID();

    protected abstract void initView();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        // After super.onAttach the fragment has a host, so requireActivity returns it here rather
        // than throwing.
        mActivity = requireActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getContentViewLayoutID(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // Set only after initView returns; until then every visibility hook skips
        // initImmersionBar.
        inited = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // setUserVisibleHint can fire before the view exists, while inited is still false, and is
        // skipped then; this resume check lets that page get its bar on its first resume.
        if (inited && getUserVisibleHint() && !isHidden()) {
            initImmersionBar();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && inited) {
            initImmersionBar();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && inited) {
            initImmersionBar();
        }
    }

    private void initImmersionBar() {
        // A fragment detached between the visibility event and this call has no activity, so
        // nothing is configured.
        if (getActivity() == null) return;
        ImmersionBar bar = ImmersionBar.with(getActivity())
                .statusBarDarkFont(!whiteStatusBarIcon)
                .navigationBarDarkIcon(!whiteNavigationBarIcon);
        if (contentInvade) {
            bar.statusBarColor(R.color.transparent);
        } else {
            // fitsSystemWindows pads the content below the coloured status bar so it is not drawn
            // underneath it.
            bar.statusBarColor(statusBarColorId).fitsSystemWindows(true);
        }
        if (viewTopId != 0) {
            bar.statusBarView(viewTopId);
        }
        // The builder calls above only record settings; nothing is applied until init().
        bar.init();
    }

    public boolean isInited() {
        return inited;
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

    public int getStatusBarColorId() {
        return statusBarColorId;
    }

    public void setStatusBarColorId(int statusBarColorId) {
        this.statusBarColorId = statusBarColorId;
    }
}
