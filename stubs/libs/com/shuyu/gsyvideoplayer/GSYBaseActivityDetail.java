// Stand-in for GSYVideoPlayer 7.x (com.shuyu:gsyVideoPlayer-java, JCenter only; it plays through the native
// ijkplayer engine): not served here. A plain stand-in with only the members the app calls.
package com.shuyu.gsyvideoplayer;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/** An activity with one detail player; its full-screen button covers the page with the player. */
public abstract class GSYBaseActivityDetail<T extends GSYBaseVideoPlayer> extends AppCompatActivity {

    public abstract T getGSYVideoPlayer();

    public abstract GSYVideoOptionBuilder getGSYVideoOptionBuilder();

    public abstract void clickForFullScreen();

    /** Whether turning the device enters full screen; this stand-in has no orientation handling. */
    public abstract boolean getDetailOrientationRotateAuto();

    /** Applies the option builder to the player and wires its full-screen button. */
    public void initVideoBuilderMode() {
        final StandardGSYVideoPlayer player = (StandardGSYVideoPlayer) getGSYVideoPlayer();
        getGSYVideoOptionBuilder().build(player);
        player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.startWindowFullscreen(GSYBaseActivityDetail.this, true, true);
                clickForFullScreen();
            }
        });
    }
}
