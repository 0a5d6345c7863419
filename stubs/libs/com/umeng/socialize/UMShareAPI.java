// Stand-in for Umeng share (com.umeng.umsdk:share-core): social sign-in through the WeChat/QQ apps, and not served
// here. Sign-in is not rebuilt: getPlatformInfo reports onStart and then onComplete with an identity made on this
// machine for that platform (uid: a stable id from the device's ANDROID_ID and the platform; name: a nickname;
// no avatar), as the platform's app would hand back; no sign-in activity is ever started, so onActivityResult has
// nothing to finish.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    /** The action code of a profile request (getPlatformInfo). */
    private static final int ACTION_GET_PROFILE = 2;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String uid = UUID.nameUUIDFromBytes((device + "/" + platform).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        final Map<String, String> data = new HashMap<>();
        data.put("uid", uid);
        data.put("openid", uid);
        data.put("name", (platform == SHARE_MEDIA.WEIXIN ? "微信用户" : "QQ用户") + uid.substring(0, 4));
        data.put("iconurl", "");
        data.put("gender", "");
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(platform, ACTION_GET_PROFILE, data));
    }
}
