/*
 * Connects JavaScript in a WebView to three payment paths: Alipay, a WeChat order flow through the
 * switfpass PayPlugin, and an official WeChat H5 flow that opens a web page. Each
 * JavascriptInterface entry parses the JSON the page sends, builds a form for the order server and
 * posts it through CSHttpAsyTask. For the first two paths, JSON replies are sent as Messages to
 * mHandler, which picks the next step by message code. The Alipay step runs PayTask on a worker
 * thread and sends its result back to the same handler under SDK_PAY_FLAG. The WeChat step copies
 * the server reply into instance fields that getParams later reads inside GetPrepayIdTask, so the
 * WXPAY case must run before the task starts.
 */
package rendavik.cs.com.rendavik.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.switfpass.pay.service.GetPrepayIdResult;
import com.switfpass.pay.utils.Util;
import com.switfpass.pay.utils.XmlUtils;
import com.tencent.smtt.sdk.WebView;

import rendavik.cs.com.rendavik.beans.PayResult;
import rendavik.cs.com.rendavik.common.Constants;
import rendavik.cs.com.rendavik.common.http.CSHttpAsyTask;
import rendavik.cs.com.rendavik.common.http.CSMasterHttpCallBack;
import rendavik.cs.com.rendavik.hlr.IBaseHlr;
import rendavik.cs.com.rendavik.http.MyHandler;
import rendavik.cs.com.rendavik.util.CommonUtil;
import rendavik.cs.com.rendavik.util.DevicesUtil;
import rendavik.cs.com.rendavik.util.L;
import rendavik.cs.com.rendavik.util.SharedPreferenceUtil;
import rendavik.cs.com.rendavik.util.SignsUtils;
import rendavik.cs.com.rendavik.util.TTChannelUtils;
import rendavik.cs.com.rendavik.util.ToutiaoSDKUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is shared between calls: the WXPAY handler case writes the order fields and
 * GetPrepayIdTask reads them back, so one instance carries one WeChat order at a time.
 */
public class CSPay {
    private IBaseHlr mIBaseHlr;
    private String TAG = CSPay.class.getSimpleName();
    private CSPayDialog dialog;
    private Activity mainActivity;
    /**
     * Message codes for mHandler: SDK_PAY_FLAG carries the raw string PayTask returned, while
     * ALIPAY and WXPAY carry the order server's JSON reply for each path.
     */
    private static final int SDK_PAY_FLAG = 1;

    private static final int ALIPAY = 2;
    private static final int WXPAY = 3;

    private Activity activity;
    private WebView mWebView;

    //微信请求参数
    private String body;
    /**
     * These order fields, down to discount_amount, are filled from the server reply in the WXPAY
     * case and copied into the gateway XML by getParams.
     */
    private String service;
    private String version;
    private String mch_id;


    private String nonce_str;
    private String notify_url;
    private String mch_create_ip;
    private String order_id;
    private String weixinkey;
    private String order_name;
    private String mchId;
    private String amount;
    private String zoneId;
    /**
     * Set from total_fee by doAliPay and doWXPay; the same value is also saved under the
     * game_amount preference.
     */
    private int aliPayAmount;
    private int wxAmount;

    private String out_trade_no;

    /**
     * The total_fee string from the WXPAY reply; getParams sends it as text and onPostExecute
     * parses it, e.g. "600" becomes 600.0 for RequestMsg.
     */
    private String payamount;
    private String wxsign;
    private String param;
    private String query;

    private String discount_amount;

    /**
     * Static, so every instance shares it: getParams copies order_id here and onPostExecute passes
     * it to the plugin as the out trade number.
     */
    static String payOrderNo;

    /**
     * Sets only mainActivity; the JS methods and the handler use the activity field, which this
     * constructor leaves unset.
     */
    public CSPay(Activity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * The activity is the Context for device lookups, HTTP posts and toasts, and is finished when
     * a payment ends; the WebView receives closePayWindows after an Alipay success.
     */
    public CSPay(Activity activity, WebView webView) {
        this.activity = activity;
        mWebView = webView;
    }

    ProgressDialog mProgressDialog;


    public CSPay(CSPayDialog dialog, WebView mWebView, final Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
        this.mWebView = mWebView;
    }

    /**
     * Expects JSON with total_fee, sid, game, extra_info, userID and gid; if any is missing or
     * total_fee is not numeric, an exception is thrown and only logged by the catch below, so no
     * request is sent.
     */
    @JavascriptInterface
    public void doAliPay(String data) {

        L.e(TAG,"doAliPay 支付宝传进来的参数：" + data);

        String imei = DevicesUtil.getIMEI(activity);

        try {
            Map<String, Object> params = new HashMap<String, Object>();

            JSONObject js = new JSONObject(data);

            // getInt accepts a number or a numeric string, e.g. "600" gives 600; the same field is
            // read again as a string for the amount parameter.
            aliPayAmount = js.getInt("total_fee");
            SharedPreferenceUtil.savePreference(activity, "game_amount", js.getInt("total_fee"));

            params.put("_server", js.getString("sid"));
            params.put("uni", imei);
            params.put("amount", js.getString("total_fee"));
            params.put("game", js.getString("game"));
            params.put("extra_info", js.getString("extra_info"));
            params.put("paymode", "1");
            params.put("json", "1");
            params.put("new_sign", "1");
            // Only pid depends on whether the SDK runs as an H5 page or a game page; every other
            // field is built the same either way.
            if (Constants.ISH5PAGESDK) {
                params.put("pid", Constants.H5PAGE_ALIPAYID);
            } else {
                params.put("pid", Constants.GAMEPAGE_ALIPAYID);
            }
            params.put("username", js.getString("userID"));
            params.put("gid", js.getString("gid"));

            // Optional fields are sent only when present and non-empty, so an empty role is left
            // out rather than sent blank.
            if (js.has("role") && !TextUtils.isEmpty(js.getString("role"))) {
                params.put("role", js.getString("role"));
            }
            if (js.has("role_id") && !TextUtils.isEmpty(js.getString("role_id"))) {
                params.put("role_id", js.getString("role_id"));
            }
            if (js.has("product") && !TextUtils.isEmpty(js.getString("product"))) {
                params.put("product", js.getString("product"));
            }
            L.e(TAG, "请求参数：" + params.toString());

            // The reply is not parsed here; JSON goes to mHandler under ALIPAY, where the order
            // string is taken from it.
            CSHttpAsyTask.newInstance().doPost(activity, Constants.ALIPAYURL, params, new CSMasterHttpCallBack() {

                @Override
                public void onResponse(String result) {
                    // A reply with no brace counts as a rejection and gets the rate-limit toast;
                    // unlike doWXPay, this branch leaves the activity open.
                    if (result.contains("{")) {
                        L.e(TAG, "支付宝成功返回：" + result);
                        final Message msg = new Message();
                        msg.obj = result;
                        msg.what = ALIPAY;
                        mHandler.sendMessage(msg);
                    } else {
                        Toast.makeText(activity, "订单请求频繁，请等待十秒后重试", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        } catch (Exception e) {
            L.e(TAG, "请求报错：" + e.toString());
        }

    }


    /**
     * Starts the plugin-based WeChat flow; it posts to the same order URL as doAliPay, adding the
     * WeChat pid and the device_info, mch_app_id and mch_app_name fields that the gateway XML
     * repeats later.
     */
    @JavascriptInterface
    public void doWXPay(String data) {
        Log.e(TAG, "微信js传进来参数:" + data);

        String imei = DevicesUtil.getIMEI(activity);
        String deviceInfo = "AND_SDK";
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            JSONObject obj = new JSONObject(data);
            wxAmount = obj.getInt("total_fee");
            SharedPreferenceUtil.savePreference(activity, "game_amount", obj.getInt("total_fee"));
            params.put("uni", imei);
            params.put("username", obj.getString("userID"));
            if (Constants.ISH5PAGESDK) {
                params.put("pid", Constants.H5PAGE_WXID);
            } else {
                params.put("pid", Constants.GAMEPAGE_WXID);
            }
            params.put("amount", obj.getString("total_fee"));
            params.put("_server", obj.getString("sid"));
            params.put("extra_info", obj.getString("extra_info"));
            params.put("json", "1");
            params.put("paymode", "1");
            params.put("game", obj.getString("game"));
            params.put("gid", obj.getString("gid"));
            params.put("device_info", deviceInfo);
            params.put("mch_app_id", DevicesUtil.getPackageName(activity));
            params.put("mch_app_name", DevicesUtil.getAppName(activity));
            if (obj.has("role") && !TextUtils.isEmpty(obj.getString("role"))) {
                params.put("role", obj.getString("role"));
            }

            if (obj.has("role_id") && !TextUtils.isEmpty(obj.getString("role_id"))) {
                params.put("role_id", obj.getString("role_id"));
            }

            if (obj.has("product") && !TextUtils.isEmpty(obj.getString("product"))) {
                params.put("product", obj.getString("product"));
            }
            // Non-JSON replies end with the activity finished, so a rejected WeChat order closes
            // the payment screen.
            CSHttpAsyTask.newInstance().doPost(activity, Constants.ALIPAYURL, params, new CSMasterHttpCallBack() {

                @Override
                public void onResponse(String result) {
                    Log.e(TAG, "微信返回：" + result);

                    if (result.contains("{")) {
                        final Message msg = new Message();
                        msg.obj = result;
                        msg.what = WXPAY;
                        mHandler.sendMessage(msg);
                    } else {
                        // A closed game server is told apart from other non-JSON replies only by
                        // this text in the body.
                        if (result.contains("游戏服充值已经关闭")) {
                            Toast.makeText(activity, "游戏服充值已经关闭", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, "订单请求频繁，请等待十秒后重试", Toast.LENGTH_SHORT).show();
                        }
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                }

                @Override
                public void onCancel() {

                }
            });

        } catch (Exception e) {
            Log.e(TAG, "请求报错：" + e.toString());
        }

    }


    /**
     * Drives the later steps of both order flows: it gets the server replies and the Alipay result
     * and chooses the next call from msg.what.
     */
    Handler mHandler = new MyHandler<Activity>(activity) {


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Reached only from the worker thread started in the ALIPAY case, carrying the
                // string that PayTask.pay returned.
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult(String.valueOf(msg.obj));
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult(); // 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(activity,
                                "支付成功", Toast.LENGTH_SHORT).show();
                        // The page call is posted to the WebView so it runs on the WebView's own
                        // thread; closePayWindows is a function looked up in the loaded page.
                        mWebView.post(new Runnable() {
                            @Override
                            public void run() {

                                mWebView.loadUrl("javascript:closePayWindows()");

                            }
                        });


                        if (activity != null) {
                            activity.finish();
                        }
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        Toast.makeText(activity,
                                "支付失败", Toast.LENGTH_SHORT).show();

                        activity.finish();
                    }
                    break;
                }

                case ALIPAY: {

                    // Reset first so a query value from an earlier reply is not reused when this
                    // reply has none.
                    query = null;
                    try {
                        L.e(TAG, "请求返回值：" + msg.obj);
                        JSONObject js = new JSONObject(String.valueOf(msg.obj));
                        query = js.getString("query");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (query != null) {

                        // Captured in a final local so the worker thread pays with this reply's
                        // order string even if the query field is overwritten by a later message.
                        final String payInfo = query;
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                // 构造PayTask 对象
                                PayTask alipay = new PayTask(activity);
                                // 调用支付接口，获取支付结果
                                String result = alipay.pay(payInfo, true);
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                L.e(TAG, "支付宝结果：" + result);
                                // The result goes back through mHandler so the SDK_PAY_FLAG case
                                // shows the toast and finishes the activity.
                                mHandler.sendMessage(msg);

                            }
                        };
                        // 必须异步调用
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {
                        Toast.makeText(activity, "获取订单信息失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

                // Any missing key makes getString throw JSONException, which shows the retry
                // toast, finishes the activity and leaves the case before the gateway task starts.
                case WXPAY: {

                    try {
                        L.e(TAG, "微信支付返回数据：" + msg.obj);
                        JSONObject js = new JSONObject(String.valueOf(msg.obj));
                        body = js.getString("body");
                        mch_create_ip = js.getString("mch_create_ip");
                        order_id = js.optString("order_id");
                        order_name = js.getString("order_name");
                        mch_id = js.getString("mch_id");
                        nonce_str = js.getString("nonce_str");
                        notify_url = js.getString("notify_url");
                        out_trade_no = js.getString("out_trade_no");
                        service = js.getString("service");
                        payamount = js.getString("total_fee");

                        version = js.getString("version");
                        wxsign = js.getString("sign");
                        amount = js.getString("amount");
                        mchId = js.getString("mchId");
                        // optString above yields "" for an absent order_id, but this getString
                        // throws for the same absent key, so this read is the one that counts.
                        order_id = js.getString("order_id");
                        discount_amount = js.getString("discount_money");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG, e.toString());
                        Toast.makeText(activity, "获取订单信息失败，请重试", Toast.LENGTH_SHORT).show();
                        activity.finish();
                        break;
                    }
                    if (notify_url == null && order_id == null && order_name == null) {
                        Toast.makeText(activity, "获取订单信息失败，请重试", Toast.LENGTH_SHORT).show();
                        activity.finish();
                    } else {
                        L.e(TAG, "发送微信支付请求");
                        // GetPrepayIdTask reads the fields just set here through getParams, so it
                        // must start after they are assigned.
                        new GetPrepayIdTask(activity).execute();
                    }

                    break;
                }

            }
        }
    };

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content 待签名订单信息
     */
    private String sign(String content) {
        Log.e(TAG, "支付宝签名");
        return SignsUtils.sign(content, pkcs8);
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    private String getSignType() {
        return "sign_type=\"RSA\"";
    }


    private String pkcs8;

    /**
     * Posts the order fields as XML to the payment gateway in the background, then gives the
     * returned token to PayPlugin; a progress dialog covers the request.
     */
    public class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String, String>> {
        private Activity activity;
        private ProgressDialog dialog;
        private String accessToken;

        public GetPrepayIdTask(String accessToken) {
            this.accessToken = accessToken;
        }

        public GetPrepayIdTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            // Shown before doInBackground starts and dismissed first thing in onPostExecute,
            // whether or not the request worked.
            dialog = ProgressDialog.show(activity, "提示", "正在获取预支付订单...");
        }

        @Override
        protected void onPostExecute(Map<String, String> result) {
            if (dialog != null) {
                dialog.dismiss();
            }

            // Null means the gateway gave an empty reply or XML that XmlUtils could not parse.
            if (result == null) {
                Log.e(TAG, "获取prepayid失败，原因%s");
                if (mProgressDialog == null) {
                    return;
                }
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }

            } else {

                // A status of "0" counts as success, and token_id from the same reply is what the
                // plugin pays with; any other status is only logged.
                if (result.get("status").equalsIgnoreCase("0")) {
                    Log.e(TAG, "获取prepayid成功" + result.toString());

                    RequestMsg msg = new RequestMsg();
                    // Double.parseDouble throws on a null or non-numeric payamount; "600" becomes
                    // 600.0.
                    msg.setMoney(Double.parseDouble(payamount));
                    msg.setTokenId(result.get("token_id"));
                    // payOrderNo was set from order_id inside getParams during doInBackground, so
                    // it belongs to this same request.
                    msg.setOutTradeNo(payOrderNo);
                    msg.setTradeType(MainApplication.PAY_WX_WAP);
                    PayPlugin.unifiedH5Pay(activity, msg);

                } else {
                    Log.e(TAG, "获取prepayid失败，原因%s");

                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        BluetoothAdapter mBluetoothAdapter;

        @Override
        protected Map<String, String> doInBackground(Void... params) {

            // Runs off the main thread: it builds the XML body from the order fields, posts it and
            // parses the reply, and it reports failure by returning null rather than throwing.
            String url = Constants.URL_PAY_GATEWAY;
            String entity = getParams();
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            Log.e(TAG, "doInBackground, url = " + url);
            Log.e(TAG, "doInBackground, entity = " + entity);
            GetPrepayIdResult result = new GetPrepayIdResult();
            Log.e(TAG, "获取preid失败：" + result.errMsg + ",code==" + result.errCode);
            byte[] buf = Util.httpPost(url, entity);
            Map<String, String> content = null;
            // An empty or failed post returns null, which onPostExecute treats as failure.
            if (buf == null || buf.length == 0) {
                return null;
            }
            // Decoded with the platform default charset before parsing.
            String xml = new String(buf);

            Log.e(TAG, "doInBackground, content = " + xml);
            // 获取prepayId
            result.parseFrom(xml);
            try {

                // The returned map comes from this parse, not from GetPrepayIdResult, so
                // onPostExecute reads keys from the gateway's XML directly.
                content = XmlUtils.parse(xml);
            } catch (Exception e) {
                return null;
            }
            return content;

        }
    }

    /**
     * Builds the gateway request from fields set by the WXPAY case; sign is the server's value
     * copied from that reply, not computed here, and null fields go into the map as they are.
     */
    public String getParams() {
        Map<String, String> sParaTemp = new HashMap<String, String>();
        sParaTemp.put("body", body);
        sParaTemp.put("service", service);
        sParaTemp.put("version", version);
        sParaTemp.put("mch_id", mch_id);
        sParaTemp.put("notify_url", notify_url);
        sParaTemp.put("nonce_str", nonce_str);
        // Side effect: records the order number in the static payOrderNo for onPostExecute, while
        // out_trade_no, not order_id, is what goes into the XML.
        payOrderNo = order_id;
        sParaTemp.put("out_trade_no", out_trade_no);
        sParaTemp.put("mch_create_ip", mch_create_ip);
        sParaTemp.put("total_fee", payamount);
        sParaTemp.put("device_info", "AND_SDK");
        sParaTemp.put("mch_app_id", DevicesUtil.getPackageName(activity));
        sParaTemp.put("mch_app_name", DevicesUtil.getAppName(activity));
        sParaTemp.put("sign", wxsign);
        // The map has no fixed order, so the element order in the XML follows HashMap iteration.
        return XmlUtils.toXml(sParaTemp);
    }

    /**
     * Lets page script close the hosting activity directly, without a payment result.
     */
    @JavascriptInterface
    public void closePayUI() {
        activity.finish();
    }

    /**
     * Official WeChat H5 flow: unlike doWXPay it needs the WeChat app installed, asks for json
     * "2", and opens the returned mweb_url in WXWebViewActivity without going through mHandler.
     */
    @JavascriptInterface
    public void doOfficeWXPay(String data) {
        Log.e(TAG, "调用doOfficeWXPay:" + data);

        // Returns before any request when WeChat is missing, so no order is created.
        if (!CommonUtil.isWxInstall(activity)) {
            Toast.makeText(activity,"请安装微信",Toast.LENGTH_LONG).show();
            return;
        }

        String imei = DevicesUtil.getIMEI(activity);
        try {


            JSONObject obj = new JSONObject(data);
            // zoneId is kept only to name the server in the closed-server toast.
            zoneId = obj.getString("sid");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("uni", imei);
            params.put("username", obj.getString("userID"));
            params.put("amount", obj.getString("total_fee"));
            // The H5 page variant sends the server id as _sid and the game page variant as
            // _server, each with its own pid.
            if (Constants.ISH5PAGESDK) {
                params.put("pid", "127");
                params.put("_sid", obj.getString("sid"));
            } else {
                params.put("pid", "284");
                params.put("_server", obj.getString("sid"));
            }

            //判断是否需要传参数

            if (ToutiaoSDKUtils.getConfigInfo(activity).getIs_switch().equals("true")) {

                JSONObject object = new JSONObject();
                object.put("referer", TTChannelUtils.getChannelId(activity));
                object.put("package", DevicesUtil.getPackageName(activity));
                object.put("appId", ToutiaoSDKUtils.getConfigInfo(activity).getAppId());
                object.put("appKey", ToutiaoSDKUtils.getConfigInfo(activity).getAppKey());
                object.put("username", obj.getString("userID"));
                object.put("imei", imei);
                object.put("serial", DevicesUtil.getSerialNumber());
                object.put("openudid", DevicesUtil.getAndroidId(activity));
                // Added only when the config's is_switch value is the string "true".
                params.put("cp", "9377");
            }


            params.put("gid", obj.getString("gid"));
            params.put("extra_info", obj.getString("extra_info"));
            params.put("json", "2");
            params.put("paymode", "1");
            params.put("game", obj.getString("game"));
            params.put("device_info", "AND_SDK");

            params.put("mch_app_id", DevicesUtil.getPackageName(activity));
            params.put("mch_app_name", DevicesUtil.getAppName(activity));
            if (obj.has("role") && !TextUtils.isEmpty(obj.getString("role"))) {
                params.put("role", obj.getString("role"));
            }

            if (obj.has("role_id") && !TextUtils.isEmpty(obj.getString("role_id"))) {
                params.put("role_id", obj.getString("role_id"));
            }

            if (obj.has("product") && !TextUtils.isEmpty(obj.getString("product"))) {
                params.put("product", obj.getString("product"));
            }
            // This callback parses the reply itself and starts the web activity, so the WeChat
            // page opens straight from the HTTP response.
            CSHttpAsyTask.newInstance().doPost(activity, Constants.ALIPAYURL, params, new CSMasterHttpCallBack() {
                @Override
                public void onResponse(String result) {
                    Log.e(TAG, "官方微信返回：" + result);

                    try {
                        // A closed-server reply is plain text, so it is checked before JSON
                        // parsing. Any other reply without mweb_url and referer asks for a retry.
                        if (result.contains("游戏服充值已经关闭")) {
                            Toast.makeText(activity, "请配置游戏区服" + zoneId, Toast.LENGTH_LONG).show();
                        } else {
                            JSONObject object = new JSONObject(result);
                            String url = object.getString("mweb_url");

                            // Both url and referer from the reply are passed to WXWebViewActivity
                            // as intent extras under those names.
                            Intent intent = new Intent(activity, WXWebViewActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("referer", object.getString("referer"));
                            activity.startActivity(intent);
                        }

                    } catch (JSONException e) {
                        // Covers a non-JSON reply and a missing mweb_url or referer; the activity
                        // stays open so the user can retry.
                        e.printStackTrace();
                        Toast.makeText(activity, "获取订单信息失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancel() {

                }
            });

        } catch (Exception e) {
            // Any exception while building the request, including a missing input key, is only
            // logged: nothing is posted and no toast is shown.
            e.printStackTrace();
            Log.e(TAG, "异常：" + e.toString());
        }


    }
}
