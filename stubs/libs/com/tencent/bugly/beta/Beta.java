// Stand-in for Bugly's upgrade check (com.tencent.bugly:crashreport_upgrade): it asks its maker's servers for a new
// version, so it checks nothing and offers no upgrade.
package com.tencent.bugly.beta;

public class Beta {
    public static void checkUpgrade(boolean isManual, boolean isSilence) {
    }
}
