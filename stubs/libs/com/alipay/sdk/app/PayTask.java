// Stand-in for the Alipay SDK (com.alipay.sdk:alipaysdk-android): a payment service, reached through the Alipay app
// and its maker's servers. Nothing is paid here: payV2 answers the SDK's "order payment failed" status (4000).
// Only test code sets resultStatus to "9000" (paid), to run the app's own paid path.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public static String resultStatus = "4000";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "Alipay payment is not available on this machine (支付服务不可用)");
        return result;
    }
}
