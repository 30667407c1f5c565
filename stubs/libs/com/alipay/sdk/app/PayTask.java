/* Stand-in for the Alipay SDK's PayTask (not served by any registry). This is a billing
 * stand-in: it never takes a payment and ALWAYS answers unpaid. payV2 never returns resultStatus
 * "9000" and there is no way to make it do so. */
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /**
     * The order could not be paid (here: the order info was empty).
     */
    private static final String STATUS_FAILED = "4000";
    /**
     * The payment was not completed, reported as a cancel.
     */
    private static final String STATUS_CANCELLED = "6001";

    /**
     * The activity is not needed: no payment UI is ever shown.
     */
    public PayTask(Activity activity) {
    }

    /**
     * Answers at once, without any UI: "4000" for an empty order, otherwise "6001" (cancelled).
     * The map has the keys resultStatus, result ("") and memo (the reason).
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (TextUtils.isEmpty(orderInfo)) {
            result.put("resultStatus", STATUS_FAILED);
            result.put("memo", "订单信息为空，无法支付");
        } else {
            result.put("resultStatus", STATUS_CANCELLED);
            result.put("memo", "未接入支付宝，支付已取消");
        }
        result.put("result", "");
        return result;
    }
}
