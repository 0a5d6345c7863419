// Stand-in for GSYVideoPlayer 7.x (com.shuyu:gsyVideoPlayer-java, JCenter only; it plays through the native
// ijkplayer engine): not served here. A plain stand-in with only the members the app calls: a black player box with
// the cover, the title, a back button, a play/pause button and a full-screen button; no video engine is rebuilt,
// so playing is a flag.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class StandardGSYVideoPlayer extends GSYBaseVideoPlayer {
    private final FrameLayout mThumb;
    private final TextView mTitleView;
    private final ImageView mBack, mStart, mFullscreen;
    private static final int FULL_ID = View.generateViewId();
    private View.OnClickListener mBackFromFullListener;
    private StandardGSYVideoPlayer mOrigin;
    private boolean mHidActionBar, mHidStatusBar;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mThumb = new FrameLayout(context);
        addView(mThumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, dp(48), Gravity.TOP));
        mBack = button(android.R.drawable.ic_menu_revert);
        top.addView(mBack, new LinearLayout.LayoutParams(dp(48), dp(48)));
        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitleView.setSingleLine(true);
        top.addView(mTitleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mStart = button(android.R.drawable.ic_media_play);
        addView(mStart, new LayoutParams(dp(64), dp(64), Gravity.CENTER));
        mFullscreen = button(android.R.drawable.ic_menu_crop);
        addView(mFullscreen, new LayoutParams(dp(48), dp(48), Gravity.BOTTOM | Gravity.END));
        mStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping only flips the playing flag and the icon; the library's start button
                // prepares the url and plays it, so nothing is ever loaded or shown in this box.
                setPlaying(!mPlaying);
            }
        });
        mFullscreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOrigin != null) clearFullWindow(getContext());
                else startWindowFullscreen(getContext(), true, true);
            }
        });
    }

    private ImageView button(int drawable) {
        ImageView view = new ImageView(getContext());
        view.setImageResource(drawable);
        view.setScaleType(ImageView.ScaleType.CENTER);
        return view;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        super.setUp(url, cacheWithPlay, title);
        mTitleView.setText(title);
        return true;
    }

    /** Shows the cover view (moved here from the options builder). */
    public void setThumbImageView(View view) {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        // The cover stays on screen whatever the play state, whereas the library hides the cover
        // once playback is showing.
        mThumb.removeAllViews();
        mThumb.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TextView getTitleTextView() {
        return mTitleView;
    }

    public ImageView getBackButton() {
        return mBack;
    }

    public ImageView getFullscreenButton() {
        return mFullscreen;
    }

    public void setBackFromFullScreenListener(View.OnClickListener backFromFullScreenListener) {
        mBackFromFullListener = backFromFullScreenListener;
    }

    /**
     * Unlike the library's startPlayLogic, which prepares the url and starts playback, this only
     * marks the player as playing.
     */
    public void startPlayLogic() {
        setPlaying(true);
    }

    @Override
    protected void setPlaying(boolean playing) {
        super.setPlaying(playing);
        mStart.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /**
     * Covers the activity's content with a copy of this player (replacing an earlier full-screen copy), hiding the
     * action bar and/or the status bar. The copy's full-screen button leaves full screen; its back button calls the
     * back-from-full-screen listener if one is set, else leaves full screen.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = activity(context);
        clearFullWindow(activity);
        final StandardGSYVideoPlayer full = new StandardGSYVideoPlayer(activity);
        full.setId(FULL_ID);
        full.mOrigin = this;
        full.setUp(mUrl, mCacheWithPlay, mTitle);
        full.mTitleView.setVisibility(mTitleView.getVisibility());
        // Only the flag passes to the copy; in the library both players drive one shared engine,
        // so the picture carries on into full screen.
        full.setPlaying(mPlaying);
        full.mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBackFromFullListener != null) mBackFromFullListener.onClick(v);
                else clearFullWindow(getContext());
            }
        });
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(full, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ActionBar bar = activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
        full.mHidActionBar = actionBar && bar != null && bar.isShowing();
        if (full.mHidActionBar) bar.hide();
        full.mHidStatusBar = statusBar;
        if (statusBar) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return full;
    }

    /** Removes the full-screen copy, if any, restoring the bars and handing its play state back; true if removed. */
    public static boolean clearFullWindow(Context context) {
        Activity activity = activity(context);
        View view = activity.findViewById(FULL_ID);
        if (!(view instanceof StandardGSYVideoPlayer)) return false;
        StandardGSYVideoPlayer full = (StandardGSYVideoPlayer) view;
        ((ViewGroup) full.getParent()).removeView(full);
        if (full.mHidActionBar) ((AppCompatActivity) activity).getSupportActionBar().show();
        if (full.mHidStatusBar) activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        full.mOrigin.setPlaying(full.mPlaying);
        return true;
    }

    private static Activity activity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
