/*
 * Tests the payment bridge CSPay and the two pay screens against a pointed PlatformServer. setUp
 * opens a pay page the way the app does: CSQQPay starts an intent from a plain activity, that
 * intent builds a WebViewActivity, and the Pay interface is taken from its WebView. PayTask's
 * static answer is reset first. override() asks a screen's WebViewClient whether it takes over a
 * URL, and installWeChat() makes the WeChat package present. Results are read from toasts, the
 * server's last recorded parameters, the PayTask and PayPlugin stubs, and the intents that were
 * started.
 */
package rendavik.cs.com.rendavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.switfpass.pay.activity.PayPlugin;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;
import java.util.concurrent.Callable;

import platform.PlatformServer;
import rendavik.cs.com.rendavik.app.CSPay;
import rendavik.cs.com.rendavik.app.CSQQPay;
import rendavik.cs.com.rendavik.app.WXWebViewActivity;
import rendavik.cs.com.rendavik.app.WebViewActivity;
import rendavik.cs.com.rendavik.common.Constants;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * An amount of 6, an empty role_id and an extra_info holding a space let the tests check
     * renaming, the dropping of empty fields and text passed through unchanged.
     */
    private static final String ORDER = "{\"sid\":\"s1\",\"total_fee\":6,\"game\":\"demo\",\"extra_info\":\"a b\","
            + "\"userID\":\"u1\",\"gid\":\"1001\",\"role\":\"hero\",\"role_id\":\"\",\"product\":\"gem\"}";
    private PlatformServer server;
    private Activity payScreen;
    private CSPay pay;

    @Before
    public void setUp() throws Exception {
        server = new PlatformServer().point();
        // A null answer makes the stubbed Alipay payment fail, which the first Alipay test
        // expects.
        PayTask.setAnswer(null);
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        new CSQQPay(main).doQQPay(server.base + "/pay_page.php");
        Intent opened = Shadows.shadowOf(main).getNextStartedActivity();
        payScreen = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
        pay = (CSPay) web(payScreen).getJavascriptInterface("Pay");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ShadowWebView web(Activity activity) {
        return Shadows.shadowOf((android.webkit.WebView) ((WebView) activity.findViewById(R.id.webview)).getView());
    }

    private static void awaitToast(final String text) throws Exception {
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static boolean override(Activity activity, String url) {
        android.webkit.WebView view = (android.webkit.WebView) ((WebView) activity.findViewById(R.id.webview)).getView();
        return Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    private void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void aliPayOrdersAndPaysTheQuery() throws Exception {
        // setUp's pay page was the first load; with the default answer the flow ends in the
        // failure toast and a finishing screen.
        assertEquals(server.base + "/pay_page.php", web(payScreen).getLastLoadedUrl());
        pay.doAliPay(ORDER);
        awaitToast("支付失败");
        assertTrue(payScreen.isFinishing());
        Map<String, String> sent = server.last("/api/pay.php");
        // Order fields are renamed for the platform: sid becomes _server, total_fee becomes amount
        // and userID becomes username, while the empty role_id is left out.
        assertEquals("s1", sent.get("_server"));
        assertEquals("6", sent.get("amount"));
        assertEquals(Constants.H5PAGE_ALIPAYID, sent.get("pid"));
        assertEquals("u1", sent.get("username"));
        assertEquals("1001", sent.get("gid"));
        assertEquals("hero", sent.get("role"));
        assertEquals("gem", sent.get("product"));
        assertFalse(sent.containsKey("role_id"));
        assertTrue(sent.containsKey("uni"));
        // The order string PayTask received ends with the total amount, 6.
        assertTrue(PayTask.getLastOrder(), PayTask.getLastOrder().endsWith("&total_amount=6"));
    }

    @Test
    public void aliPaySuccessClosesThePayWindow() throws Exception {
        // With resultStatus 9000 the payment counts as successful, which gives the success toast,
        // closePayWindows() run in the page and a finished screen.
        PayTask.setAnswer("resultStatus={9000};result={ok};memo={}");
        pay.doAliPay(ORDER);
        awaitToast("支付成功");
        // The JavaScript load is posted to the main looper, so the looper is idled before the URL
        // is checked.
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:closePayWindows()", web(payScreen).getLastLoadedUrl());
        assertTrue(payScreen.isFinishing());
    }

    @Test
    public void aliPayRefusedOrMissingQueryPaysNothing() throws Exception {
        // Three platform answers in turn: busy gives the wait-and-retry toast, a query paid by the
        // failing PayTask gives the pay-failed toast, and JSON without a query gives the
        // order-info failure toast.
        server.answer("/api/pay.php", "busy");
        pay.doAliPay(ORDER);
        awaitToast("订单请求频繁，请等待十秒后重试");

        server.answer("/api/pay.php", "{\"query\":\"first\"}");
        pay.doAliPay(ORDER);
        awaitToast("支付失败");
        server.answer("/api/pay.php", "{\"other\":1}");
        pay.doAliPay(ORDER);
        awaitToast("获取订单信息失败，请重试");
    }

    @Test
    public void weChatPayGetsATokenAndHandsThePluginTheOrder() throws Exception {
        // The WeChat flow posts to the platform, then sends XML to the gateway, then calls
        // PayPlugin, so the test polls for that last step.
        pay.doWXPay(ORDER);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PayPlugin.getLastRequest() != null;
            }
        });
        String gateway = server.requests.get(server.requests.size() - 1);
        assertTrue(gateway, gateway.startsWith("/pay/gateway?<xml>"));
        assertTrue(gateway, gateway.contains("<total_fee>6</total_fee>"));
        assertTrue(gateway, gateway.contains("<mch_app_id>rendavik.cs.com.rendavik</mch_app_id>"));
        // out_trade_no is lifted from the gateway XML; the plugin request must carry money 6.0,
        // token_ plus that number as its token, and the same trade number.
        String order = gateway.replaceAll(".*<out_trade_no>(.*?)</out_trade_no>.*", "$1");
        assertEquals("money=6.0;tokenId=token_" + order + ";outTradeNo=" + order + ";tradeType=pay.weixin.wappay",
                PayPlugin.getLastRequest().toString());
        Map<String, String> sent = server.last("/api/pay.php");
        assertEquals(Constants.H5PAGE_WXID, sent.get("pid"));
        // extra_info keeps its space, and device_info is fixed to AND_SDK.
        assertEquals("a b", sent.get("extra_info"));
        assertEquals("AND_SDK", sent.get("device_info"));
    }

    @Test
    public void weChatPayWithAMissingFieldFinishes() throws Exception {
        // A reply missing the fields the flow needs ends in the order-info failure toast and
        // closes the screen.
        server.answer("/api/pay.php", "{\"body\":\"gem\"}");
        pay.doWXPay(ORDER);
        awaitToast("获取订单信息失败，请重试");
        assertTrue(payScreen.isFinishing());
    }

    @Test
    public void officialWeChatPayOpensTheMwebPage() throws Exception {
        // Without the WeChat package the call stops at the install prompt, and after settling the
        // server has no pay request.
        pay.doOfficeWXPay(ORDER);
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
        Wait.settle();
        assertNull(server.last("/api/pay.php"));

        // Once WeChat is installed, the platform reply leads to a WXWebViewActivity given the mweb
        // URL, with the server base as referer.
        installWeChat();
        pay.doOfficeWXPay(ORDER);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Shadows.shadowOf(payScreen).peekNextStartedActivity() != null;
            }
        });
        Intent intent = Shadows.shadowOf(payScreen).getNextStartedActivity();
        assertEquals(WXWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("url").startsWith(server.base + "/mweb.php?order="));
        assertEquals(server.base, intent.getStringExtra("referer"));
        Map<String, String> sent = server.last("/api/pay.php");
        // This request names the app's package as mch_app_id, asks for json 2 and sends sid as
        // _sid.
        assertEquals("rendavik.cs.com.rendavik", sent.get("mch_app_id"));
        assertEquals("2", sent.get("json"));
        assertEquals("s1", sent.get("_sid"));

        // A closed-recharge reply becomes a toast naming the server id from the order, s1.
        server.answer("/api/pay.php", "游戏服充值已经关闭");
        pay.doOfficeWXPay(ORDER);
        awaitToast("请配置游戏区服s1");
    }

    @Test
    public void closePayUIFinishes() {
        pay.closePayUI();
        assertTrue(payScreen.isFinishing());
    }

    @Test
    public void payScreenHandsPayLinksToTheirApps() {
        // Alipay links are taken over and started; WeChat pay links are started too, but the
        // method returns false for them.
        assertTrue(override(payScreen, "alipays://platformapi/startapp?x=1"));
        assertEquals("alipays://platformapi/startapp?x=1",
                Shadows.shadowOf(payScreen).getNextStartedActivity().getDataString());
        assertFalse(override(payScreen, "weixin://wap/pay?prepay=1"));
        assertEquals("weixin://wap/pay?prepay=1", Shadows.shadowOf(payScreen).getNextStartedActivity().getDataString());

        // Once unresolvable intents throw, a failed Alipay start shows rl_layout instead.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(View.GONE, payScreen.findViewById(R.id.rl_layout).getVisibility());
        override(payScreen, "alipays://platformapi/startapp?x=2");
        assertEquals(View.VISIBLE, payScreen.findViewById(R.id.rl_layout).getVisibility());

        // Leaving for another host removes the Pay interface, and returning to the platform's pay
        // page registers the same CSPay object again.
        assertTrue(override(payScreen, "https://other.example/page"));
        assertNull(web(payScreen).getJavascriptInterface("Pay"));
        override(payScreen, server.base + "/pay_page.php?step=2");
        assertEquals(pay, web(payScreen).getJavascriptInterface("Pay"));

        // The QR pay page shows the cancel bar, and its button finishes the screen.
        override(payScreen, "https://myun.tenpay.com/mqq/pay/qrcode.html?id=1");
        assertEquals(View.VISIBLE, payScreen.findViewById(R.id.rl_cancel).getVisibility());
        payScreen.findViewById(R.id.tv_cancel).performClick();
        assertTrue(payScreen.isFinishing());
    }

    @Test
    public void payScreenClosesOnTheBroadcastAndReportsThePayResult() throws Exception {
        // The close broadcast finishes the screen once the main looper delivers it.
        payScreen.sendBroadcast(new Intent("www.9377.com.web_respone"));
        ShadowLooper.idleMainLooper();
        assertTrue(payScreen.isFinishing());

        Activity second = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", server.base + "/pay_page.php")).setup().get();
        // onActivityResult is called through reflection with a success resultCode, which shows the
        // success toast and finishes the screen.
        java.lang.reflect.Method result = WebViewActivity.class.getDeclaredMethod("onActivityResult",
                int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(second, 1, Activity.RESULT_OK, new Intent().putExtra("resultCode", "success"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(second.isFinishing());
    }

    @Test
    public void weChatPageLoadsWithTheRefererAndHandsOnThePayLink() {
        // The referer extra is sent as a header on the first load, and an ordinary page keeps the
        // cancel bar hidden.
        Intent intent = new Intent().putExtra("url", server.base + "/mweb.php").putExtra("referer", "http://ref.example");
        WXWebViewActivity wx = Robolectric.buildActivity(WXWebViewActivity.class, intent).setup().get();
        assertEquals(server.base + "/mweb.php", web(wx).getLastLoadedUrl());
        assertEquals("http://ref.example", web(wx).getLastAdditionalHttpHeaders().get("referer"));
        assertEquals(View.GONE, wx.findViewById(R.id.rl_cancel).getVisibility());

        // Plain pages stay in the view. A last_server.php page is taken over and finishes the pay
        // screen from setUp but not this one, while a WeChat pay link finishes this screen and is
        // started.
        assertFalse(override(wx, "https://wx.example/next_step"));
        assertTrue(override(wx, "https://x.example/last_server.php"));
        assertTrue(payScreen.isFinishing());
        assertFalse(wx.isFinishing());
        override(wx, "weixin://wap/pay?prepay=2");
        assertTrue(wx.isFinishing());
        assertEquals("weixin://wap/pay?prepay=2", Shadows.shadowOf(wx).getNextStartedActivity().getDataString());

        // This link page, unlike the mweb page, shows the cancel bar.
        intent.putExtra("url", "https://admin.qidian.qq.com/template/blue/wpa/link.html?id=1");
        WXWebViewActivity service = Robolectric.buildActivity(WXWebViewActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, service.findViewById(R.id.rl_cancel).getVisibility());
    }
}
