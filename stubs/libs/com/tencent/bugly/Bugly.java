// Stand-in for Bugly (com.tencent.bugly:crashreport_upgrade): crash reporting to its maker's servers, so it records
// and sends nothing.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    public static void init(Context context, String appId, boolean isDebug) {
    }
}
