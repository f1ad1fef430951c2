/*
 * Polls the order-report endpoint for the stored account's payment orders, reports each new order
 * once to the tracking SDK helpers, and sends the server a report for every order it receives.
 * initOrderQuery and payOrderQuery share one static Handler, one Runnable and a counter; each
 * checkReportOrder call increments the counter, and the Runnable reposts itself until the counter
 * exceeds 5. Every request is signed with MD5.getMD5 over platform, timestamp and API_KEY.
 */
package rendavik.cs.com.rendavik.util;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import rendavik.cs.com.rendavik.beans.ReportOrder;
import rendavik.cs.com.rendavik.common.Constants;
import rendavik.cs.com.rendavik.common.http.CSMasterHttpCallBack;
import rendavik.cs.com.rendavik.http.CSHttpRequestAsyTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderUtils {

    private static final String platform = "9377_android";
    private static final String API_KEY = "YOUR_API_KEY";

    /**
     * Shared by both entry points; null means no polling loop has been started yet in this
     * process.
     */
    public static Handler mainThreadHandler;
    /**
     * The single self-reposting poll task; whichever entry point created it fixes the context,
     * game id, referer and label its checks use.
     */
    public static Runnable checkOrderRunnable;
    /**
     * Number of checks started in the current polling cycle; reset to 0 to start or extend a
     * cycle.
     */
    private static int mCheckOrderCountTag;

    /**
     * 初次登录获取订单号
     * @param context
     * @param gameid
     * @param referer
     */
    public static void initOrderQuery(final Context context, final String gameid,
                                      final String referer){
        // Polling starts only when a tt_username is stored, since that value is sent as
        // login_account.
        if (!TextUtils.isEmpty((String) SharedPreferenceUtil.getPreference(context,"tt_username",""))){
            Log.e("tag","初始化调用订单");
            SdkReportOrderUtil.clearExpireOrder(context);
            // Pending runs of the old task are removed before the fields are replaced, so the old
            // loop does not keep running beside the new one.
            if (mainThreadHandler != null) {
                mainThreadHandler.removeCallbacks(checkOrderRunnable);
            }
            mCheckOrderCountTag = 0;
            mainThreadHandler = new Handler();
            // One immediate check plus the delayed task gives six checks per cycle: the immediate
            // one moves the counter from 0 to 1, the task checks at counts 1 through 5, and at 6
            // it stops without reposting.
            checkReportOrder(context, gameid, referer,"登录");
            checkOrderRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mCheckOrderCountTag > 5) {
                        // The task is running here rather than pending, so stopping comes down to
                        // not posting it again.
                        mainThreadHandler.removeCallbacks(checkOrderRunnable);
                    } else {
                        checkReportOrder(context, gameid, referer,"登录");
                        mainThreadHandler.postDelayed(checkOrderRunnable,
                                Constants.INTERVAL_MILLIS_CHECK_ORDER);
                    }
                }
            };
            mainThreadHandler.postDelayed(checkOrderRunnable, Constants.INTERVAL_MILLIS_CHECK_ORDER);
        }
    }


    public static void payOrderQuery(final Context context, final String gameid,
                              final String referer){
            Log.e("tag","进入订单查询");
            // First use in the process builds the loop as initOrderQuery does, but without
            // clearing expired orders or resetting the counter, so the cycle continues from the
            // counter's current value.
            if(mainThreadHandler == null){
                mainThreadHandler = new Handler();
                checkReportOrder(context, gameid, referer,"支付");
                checkOrderRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (mCheckOrderCountTag > 5) {
                            mainThreadHandler.removeCallbacks(checkOrderRunnable);
                        } else {
                            checkReportOrder(context, gameid, referer,"支付");
                            mainThreadHandler.postDelayed(checkOrderRunnable,
                                    Constants.INTERVAL_MILLIS_CHECK_ORDER);
                        }
                    }
                };
                mainThreadHandler.postDelayed(checkOrderRunnable, Constants.INTERVAL_MILLIS_CHECK_ORDER);
            }else{
                // A finished cycle (counter above 5) is restarted by reposting the existing
                // Runnable, so its later checks use the arguments and label captured when it was
                // created, not this call's.
                if(mCheckOrderCountTag>5){
                    mCheckOrderCountTag=0;
                    checkReportOrder(context, gameid, referer,"支付");
                    mainThreadHandler.postDelayed(checkOrderRunnable,
                            Constants.INTERVAL_MILLIS_CHECK_ORDER);
                }else{
                    // A cycle still running gets six more checks by resetting the counter, without
                    // posting a second copy of the task.
                    mCheckOrderCountTag = 0;
                }
            }
    }


    private static void checkReportOrder(final Context context, final String gameId, final String referer,String type) {
        L.e("tag", "checkReportOrder----"+type+"------" + "第" + mCheckOrderCountTag + "次");
        // Incremented before the request is sent, so the count reflects checks started, not
        // responses received.
        mCheckOrderCountTag++;
        HashMap<String, Object> params = new HashMap<>();
        String current = System.currentTimeMillis() + "";
        params.put("act", "orders");
        params.put("login_account",
                SharedPreferenceUtil.getPreference(context, "tt_username", ""));
        params.put("pay_game_id", gameId);
        params.put("referer", referer);
        params.put("platform", platform);
        params.put("timestamp", current);
        // Example: a timestamp of 1234 signs the string 9377_android1234 followed by API_KEY.
        params.put("sign", MD5.getMD5(platform + current
                + API_KEY));
        CSHttpRequestAsyTask.newInstance().doPost(Constants.SDK_ORDER_REPORT, params,
                new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String result) {
                        Log.e("tag", "返回值：" + result);
                        ArrayList<ReportOrder> orderList = new ArrayList<>();
                        String errorCode = "";
                        // errorCode is read before data, so a response that fails later in parsing
                        // can still have errorCode 0 with the orders parsed so far left in
                        // orderList.
                        try {
                            JSONObject object = new JSONObject(result);
                            errorCode = object.getString("errorCode");
                            JSONObject data = new JSONObject(object.getString("data"));
                            JSONArray data_list = data.getJSONArray("data_list");
                            if (data_list.length() > 0) {
                                for (int i = 0; i < data_list.length(); i++) {
                                    JSONObject info = data_list.getJSONObject(i);
                                    ReportOrder reportOrder = new ReportOrder();
                                    reportOrder.setCurrency(info.getString("currency"));
                                    reportOrder.setGame_coin(info.getString("game_coin"));
                                    reportOrder.setLogin_account(info.getString("login_account"));
                                    reportOrder.setOrder_id(info.getString("order_id"));
                                    reportOrder.setPay_game_name(info.getString("pay_game_name"));
                                    reportOrder.setPay_game_id(info.getString("pay_game_id"));
                                    reportOrder.setPay_time(info.getString("pay_time"));
                                    reportOrder.setPay_way(info.getString("pay_way"));
                                    reportOrder.setPay_money(info.getString("pay_money"));
                                    reportOrder.setProduct_name(info.getString("product_name"));
                                    reportOrder.setProduct_number(info.getString("product_number"));

                                    orderList.add(reportOrder);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Only errorCode 0 triggers reporting; the empty errorCode left by an
                        // early parse failure skips everything.
                        if ("0".equals(errorCode)) {
                            if (orderList.size() > 0) {
                                for (ReportOrder order : orderList) {
                                    // The saved order IDs guard the SDK reports, so an order
                                    // reported once and then saved is not reported to them again
                                    // on later polls.
                                    if (!SdkReportOrderUtil.checkOrderId(context, order.getOrder_id())) {
                                        L.e("tag", "媒体SDK付费上报");
                                        ToutiaoSDKUtils.collectToutiaoPay(order.getProduct_name(),
                                                Integer.parseInt(order.getProduct_number()),
                                                order.getPay_way(),
                                                order.getPay_money());
                                        BaiduDataUtils.onBaiduSdkPay(order.getPay_money());
                                        //广点通支付上报
                                        GDTSDKUtil.pay(order.getPay_money(), order.getProduct_name());
                                        KuaishouSDKUtil.logPay(order.getPay_money());
                                        //gism支付上报
                                        GismSDKUtil.logPay(order.getPay_money());
                                        SdkReportOrderUtil.saveOrderId(context, order.getOrder_id());
                                    }
                                    // The server report is sent for every returned order,
                                    // including ones already seen, so an order the server keeps
                                    // returning is reported to it on each poll.
                                    HashMap<String, Object> params2 = new HashMap<>();
                                    String current2 = System.currentTimeMillis() + "";
                                    params2.put("act", "report");
                                    params2.put("login_account", SharedPreferenceUtil.getPreference(context, "tt_username", ""));
                                    params2.put("order_id", order.getOrder_id());
                                    params2.put("platform", platform);
                                    params2.put("timestamp", current2);
                                    params2.put("referer", referer);
                                    params2.put("sign", MD5.getMD5(platform + current2
                                            + API_KEY));
                                    CSHttpRequestAsyTask.newInstance().doPost(Constants.SDK_ORDER_REPORT, params2,
                                            new CSMasterHttpCallBack() {
                                                @Override
                                                public void onResponse(String result) {
                                                    Log.e("tag", "上报服务端成功");
                                                }

                                                @Override
                                                public void onCancel() {
                                                }
                                            });
                                }
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }



}
