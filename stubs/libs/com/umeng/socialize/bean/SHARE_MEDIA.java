// Stand-in for Umeng share (com.umeng.umsdk:share-core): social sign-in through the WeChat/QQ apps, and not served
// here. The platforms the app signs in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    QQ
}
