// Stand-in for Umeng share (com.umeng.umsdk:share-core): social sign-in through the WeChat/QQ apps, and not served
// here. Neither app is installed on this machine, so getPlatformInfo reports onStart and then onError saying so;
// no sign-in activity is ever started, so onActivityResult has nothing to finish.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    /** The action code of a profile request (getPlatformInfo). */
    private static final int ACTION_GET_PROFILE = 2;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        String app = platform == SHARE_MEDIA.WEIXIN ? "WeChat" : "QQ";
        listener.onError(platform, ACTION_GET_PROFILE,
                new Throwable(app + " is not installed on this machine (没有安装应用)"));
    }
}
