/*
 * Builds a share entry from title and content, attaches the link and image URLs, and hands it with
 * flag to the share library to start sharing.
 */
package com.belsara.racar.tools;

import androidx.appcompat.app.AppCompatActivity;

import com.xyzlf.share.library.bean.ShareEntity;
import com.xyzlf.share.library.util.ShareUtil;

public class ShareUtils {
    public static void doShare(AppCompatActivity activity, String title, String content, String shareUrl, String imageUrl, int flag){
        ShareEntity shareEntity = new ShareEntity(title,content);
        shareEntity.setUrl(shareUrl);
        shareEntity.setImgUrl(imageUrl);
        // 20112 is a fixed value passed on every call.
        ShareUtil.startShare(activity,flag,shareEntity,20112);
    }
}
