// Stand-in for the Alipay SDK (com.alipay.sdk:alipaysdk-android): a payment service, reached through the Alipay app
// and its maker's servers. Nothing is paid here: payV2 answers the SDK's "order payment failed" status (4000).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "Alipay payment is not available on this machine (支付服务不可用)");
        return result;
    }
}
