// Stand-in for GSYVideoPlayer 7.x (com.shuyu:gsyVideoPlayer-java, JCenter only; it plays through the native
// ijkplayer engine): not served here. A plain stand-in with only the members the app calls: no video engine is
// rebuilt, so playing is a flag.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

/** Holds what the player was set up with and whether it plays. */
public abstract class GSYBaseVideoPlayer extends FrameLayout {
    protected String mUrl = "";
    protected String mTitle = "";
    protected boolean mCacheWithPlay;
    protected boolean mPlaying;

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mCacheWithPlay = cacheWithPlay;
        mTitle = title;
        return true;
    }

    /** The player last started or paused is the one GSYVideoManager pauses, resumes and releases. */
    protected void setPlaying(boolean playing) {
        mPlaying = playing;
        GSYVideoManager.setCurrent(this);
    }

    public boolean isInPlayingState() {
        return mPlaying;
    }

    public void onVideoPause() {
        setPlaying(false);
    }

    public void onVideoResume() {
        setPlaying(true);
    }
}
