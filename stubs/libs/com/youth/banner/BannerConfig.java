// Stand-in for youth Banner 1.4.10 (com.youth.banner:banner, JCenter only): not served here (Central has only the
// incompatible 2.x API). Only the members the app calls.
package com.youth.banner;

public class BannerConfig {
    public static final int CENTER = 6;
}
