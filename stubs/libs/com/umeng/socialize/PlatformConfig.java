// Stand-in for Umeng share (com.umeng.umsdk:share-core): social sign-in through the WeChat/QQ apps, and not served
// here. The platform keys are taken but unused, since no platform can be reached.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String secret) {
    }

    public static void setQQZone(String appId, String key) {
    }
}
