// Stand-in for the xyzlf ShareSDK (com.xyzlf.share:sharesdk): not served here, and sharing is a social service
// (it hands the content to the WeChat/QQ/Weibo apps). No share app is installed on this machine, so startShare opens
// nothing (it logs what it was handed, tag "ShareUtil") and reports back to the calling activity's
// onActivityResult(requestCode, ...) that sharing failed (extra_share_status 2 = failed, extra_show_channel = the
// channel asked for). saveBitmapToSDCard really saves.
package com.xyzlf.share.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xyzlf.share.library.bean.ShareEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

public class ShareUtil {

    public static void startShare(final Activity activity, int channel, ShareEntity entity, final int requestCode) {
        Log.i("ShareUtil", "share to channel " + channel + ": " + entity.getTitle() + " " + entity.getUrl());
        final Intent data = new Intent();
        data.putExtra("extra_show_channel", channel);
        data.putExtra("extra_share_status", 2);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onResult.setAccessible(true);
                    onResult.invoke(activity, requestCode, Activity.RESULT_CANCELED, data);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    public static String saveBitmapToSDCard(Context context, Bitmap bitmap) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null || bitmap == null) {
            return null;
        }
        File file = new File(dir, context.getPackageName() + "_share_pic.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
