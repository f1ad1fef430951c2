/*
 * Stand-in for the Alipay SDK's PayTask (billing; the real SDK is not to be had here).
 * No Alipay app here: every order answers unpaid (resultStatus 6001, cancelled) unless a test's
 * own call set another answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String UNPAID = "resultStatus={6001};memo={用户取消};result={}";
    private static String answer = UNPAID;
    private static String lastOrder;

    public PayTask(Activity activity) {
    }

    /**
     * Ignores showLoading and returns the set answer, whereas Alipay's PayTask runs a real
     * payment.
     */
    public String pay(String orderInfo, boolean showLoading) {
        lastOrder = orderInfo;
        return answer;
    }

    /** For tests only: the next answers; null sets the unpaid one again. */
    public static void setAnswer(String result) {
        answer = result == null ? UNPAID : result;
    }

    /** For tests only: the order string last handed to pay. */
    public static String getLastOrder() {
        return lastOrder;
    }
}
