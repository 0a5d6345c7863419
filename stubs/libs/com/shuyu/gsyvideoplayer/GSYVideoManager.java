// Stand-in for GSYVideoPlayer 7.x (com.shuyu:gsyVideoPlayer-java, JCenter only; it plays through the native
// ijkplayer engine): not served here. A plain stand-in with only the members the app calls: no video engine is
// rebuilt, so playing is a flag.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class GSYVideoManager {
    private static GSYBaseVideoPlayer sCurrent;
    private static boolean sPausedByPage;

    /** Called by the players themselves when they start or pause. */
    public static void setCurrent(GSYBaseVideoPlayer player) {
        sCurrent = player;
    }

    public static void onPause() {
        if (sCurrent != null && sCurrent.isInPlayingState()) {
            sCurrent.onVideoPause();
            sPausedByPage = true;
        }
    }

    public static void onResume() {
        if (sCurrent != null && sPausedByPage) sCurrent.onVideoResume();
        sPausedByPage = false;
    }

    public static void releaseAllVideos() {
        if (sCurrent != null) sCurrent.onVideoPause();
        sCurrent = null;
        sPausedByPage = false;
    }

    /** Leaves full screen if a full-screen player covers the activity; true if it did. */
    public static boolean backFromWindowFull(Context context) {
        return StandardGSYVideoPlayer.clearFullWindow(context);
    }
}
