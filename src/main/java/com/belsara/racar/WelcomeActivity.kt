/*
 * Splash screen that waits one second, then polls every 300 ms until the system config is cached
 * locally. When it is, the screen opens the guide, login or main screen and finishes. The handler
 * owns every pending poll, and clear removes them.
 */
package com.belsara.racar

import android.os.Handler
import android.os.Looper
import com.belsara.base.RiceBaseActivity
import com.belsara.racar.activity.GuideActivity
import com.belsara.racar.activity.LoginActivity
import com.belsara.tool.ActivityUtils

/**
 * 启动页：第一次进入显示引导页，没有本地用户去登录，否则进入首页
 */
class WelcomeActivity : RiceBaseActivity() {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Counts polls made while the config is still missing; only its multiples of ten trigger a new
     * request.
     */
    private var waits = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_welcome
    }

    override fun getIntentData() {
    }

    override fun initView() {
        handler.postDelayed({ next() }, 1000)
    }

    private fun next() {
        // Login and BindPhone read the cached system config, which MyApplication fetches at start:
        // wait for it, asking again every 3 s
        if (MyApplication.instance.getSystemInfoFromLocal() == null) {
            // The pre-increment makes the first poll 1, so polls 1 to 9 only reschedule, and polls
            // 10, 20 and so on call getSystemConfig again.
            if (++waits % 10 == 0) MyApplication.instance.getSystemConfig()
            handler.postDelayed({ next() }, 300)
            return
        }
        when {
            // Branch order matters: a first launch goes to the guide even when a user is already
            // stored.
            MyApplication.instance.isFirst -> ActivityUtils.openActivity(mContext, GuideActivity::class.java)
            MyApplication.instance.getUserInfoFromLocal() == null -> ActivityUtils.openActivity(mContext, LoginActivity::class.java)
            else -> ActivityUtils.openActivity(mContext, MainActivity::class.java)
        }
        // Finishing means back from the next screen does not return to the splash.
        finish()
    }

    override fun clear() {
        // Drops any pending next() so a destroyed splash does not open another screen.
        handler.removeCallbacksAndMessages(null)
    }
}
