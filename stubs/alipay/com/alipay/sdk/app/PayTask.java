/*
 * Stand-in for Alipay's PayTask (com.alipay.sdk, a billing service that cannot be reached here).
 * payV2 never takes payment: it answers unpaid, resultStatus "6001" (user cancelled) with its
 * memo, and result "". It returns at once (the real call blocks; call it off the main thread
 * all the same).
 * TEST HOOK: PayTask.setNextResult(status) makes the next payV2 call (only that one) answer with
 * the given resultStatus (e.g. "9000" paid, "4000" failed, "8000" processing). It is for tests
 * only; app code must never call it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String STATUS_CANCELLED = "6001";

    private static String sNextResult;

    public PayTask(Activity activity) {
    }

    /** Test hook: the resultStatus of the next payV2 call (null resets to the default "6001"). */
    public static synchronized void setNextResult(String resultStatus) {
        sNextResult = resultStatus;
    }

    private static synchronized String takeNextResult() {
        String s = sNextResult != null ? sNextResult : STATUS_CANCELLED;
        sNextResult = null;
        return s;
    }

    /**
     * orderInfo and showLoading are ignored here, whereas Alipay's payV2 pays the order they
     * describe.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = takeNextResult();
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", memo(status));
        return result;
    }

    private static String memo(String status) {
        switch (status) {
            case "9000":
                return "";
            case "8000":
                return "正在处理中";
            case "4000":
                return "订单支付失败";
            case "5000":
                return "重复请求";
            case "6001":
                return "用户中途取消";
            case "6002":
                return "网络连接出错";
            case "6004":
                return "支付结果未知";
            default:
                return "";
        }
    }
}
