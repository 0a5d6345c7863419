/*
 * Plays one video from an intent-given URL and title straight in full screen, and closes itself
 * when full screen is left. onCreate reads the extras, sets up the player through the base class
 * and the option builder defined here, then starts playback. Resume, pause and destroy are passed
 * on to the shared video manager.
 */
package com.belsara.racar.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.gyf.barlibrary.ImmersionBar;
import com.gyf.barlibrary.OnKeyboardListener;
import com.belsara.racar.R;
import com.shuyu.gsyvideoplayer.GSYBaseActivityDetail;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class PlayerActivity extends GSYBaseActivityDetail<StandardGSYVideoPlayer> {
    private StandardGSYVideoPlayer detailPlayer;
    String url="";//播放路径
    String title="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // Missing extras leave both strings empty.
        if(getIntent()!=null&&getIntent().getExtras()!=null){
            url=getIntent().getExtras().getString("url","");
            title=getIntent().getExtras().getString("title","");
        }
        detailPlayer = (StandardGSYVideoPlayer)findViewById(R.id.detail_player);
        // The option builder below reads url and title, so the extras are read before this call.
        initVideoBuilderMode();
        initData();
    }

    private void initData(){
        detailPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        // Hidden because leaving full screen already closes the page.
        detailPlayer.getBackButton().setVisibility(View.INVISIBLE);

        detailPlayer.setUp(url,true,title);
        detailPlayer.getTitleTextView().setText(title);

        detailPlayer.startPlayLogic();
        detailPlayer.startWindowFullscreen(this,true,true);
        detailPlayer.getFullscreenButton().callOnClick();  //触发全屏

        // Leaving full screen ends the activity, so the normal in-page player view is never used.
        detailPlayer.setBackFromFullScreenListener(v -> {
            finish();//退出整个视频播放页面
        });



    }

    /**
     * 设置状态栏样式
     *
     * @param isFullScreen true 时使用状态栏占位视图，false 时为全屏模式
     */
    private void initStatusBar(boolean isFullScreen) {
        // true ties the status bar to the view_top placeholder with dark bar icons; false lays the
        // page out full screen under the bars.
        if (isFullScreen){
            ImmersionBar.with(this)
                    .statusBarView(R.id.view_top)
                    .statusBarColor(R.color.black)
                    .navigationBarColor(R.color.black)
                    .navigationBarDarkIcon(true)
                    .flymeOSStatusBarFontColor(R.color.black2)
                    .fitsSystemWindows(true)
                    .keyboardEnable(true)
                    .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                    .setOnKeyboardListener(new OnKeyboardListener() {
                        @Override
                        public void onKeyboardChange(boolean isPopup, int keyboardHeight) {



                        }
                    })
                    .init();
        }else {
            ImmersionBar.with(this)
                    .fullScreen(true)
                    .statusBarColor(R.color.black)
                    .navigationBarColor(R.color.black)
                    .flymeOSStatusBarFontColor(R.color.white)
                    .fitsSystemWindows(true)
                    .keyboardEnable(true)
                    .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                    .setOnKeyboardListener(new OnKeyboardListener() {
                        @Override
                        public void onKeyboardChange(boolean isPopup, int keyboardHeight) {


                        }
                    })
                    .init();
        }
    }

    /**
     * The base class drives playback and full screen through this player.
     */
    @Override
    public StandardGSYVideoPlayer getGSYVideoPlayer() {
        return detailPlayer;
    }

    /**
     * Sets a blank thumbnail, caching while playing, touch gestures on, auto-rotate off, landscape
     * locked in full screen, no full-screen animation and a seek ratio of 1.
     */
    @Override
    public GSYVideoOptionBuilder getGSYVideoOptionBuilder() {

        ImageView imageView = new ImageView(this);

        return new GSYVideoOptionBuilder()
                .setThumbImageView(imageView)
                .setUrl(url)
                .setCacheWithPlay(true)//是否边播边缓存
                .setVideoTitle(title)
                .setIsTouchWiget(true)

                .setRotateViewAuto(false) //关闭自动旋转
                .setLockLand(true)
                .setShowFullAnimation(false)//全屏动画
                .setNeedLockFull(false)
                .setSeekRatio(1);

    }

    @Override
    public void clickForFullScreen() {

    }

    /**
     * 启动屏幕旋转
     */
    @Override
    public boolean getDetailOrientationRotateAuto() {
        return true;
    }

    @Override
    protected void onResume() {
        // Bar styling is reapplied on every resume, such as after returning from another app.
        initStatusBar(true);
        super.onResume();
        GSYVideoManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback paused here continues in onResume.
        GSYVideoManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every player held by the shared manager, so playback stops together with this
        // page.
        GSYVideoManager.releaseAllVideos();

    }

    @Override
    public void onBackPressed() {
        //先返回正常状态
        if (GSYVideoManager.backFromWindowFull(this)) {
            finish();
            return;
        }
        super.onBackPressed();
    }

}
