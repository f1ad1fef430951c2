/*
 * Tests the networking classes and small helper classes one at a time under Robolectric, building
 * MainActivity only where it is needed. Two servers serve the tests. A PlatformServer records each
 * request and can be told what to answer, while serve() starts a server that gives every request
 * one status and body and counts the hits. Callbacks, the Handler and the network observer all
 * append strings to answers, and Wait.until(answered) polls until the first one lands, so tests
 * clear answers between steps. tearDown stops both servers and clears any default exception
 * handler.
 */
package rendavik.cs.com.rendavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import com.loopj.android.http.RequestParams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import org.apache.http.entity.StringEntity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import platform.PlatformServer;
import rendavik.cs.com.rendavik.app.MainActivity;
import rendavik.cs.com.rendavik.app.MyWebViewClient;
import rendavik.cs.com.rendavik.common.http.CSMasterAsyTask;
import rendavik.cs.com.rendavik.common.http.CSMasterHttpCallBack;
import rendavik.cs.com.rendavik.hlr.IBaseHlr;
import rendavik.cs.com.rendavik.http.CSHttpRequestAsyTask;
import rendavik.cs.com.rendavik.http.HttpUtil;
import rendavik.cs.com.rendavik.http.NetworkChange;
import rendavik.cs.com.rendavik.impl.ImageDowload;
import rendavik.cs.com.rendavik.util.ScrnFitUtil;
import rendavik.cs.com.rendavik.util.WebViewUpload;

@RunWith(RobolectricTestRunner.class)
public class HttpHelpersTest {
    private PlatformServer server;
    private HttpServer fixed;
    /**
     * Incremented on the HTTP server's own threads while the test thread reads it, hence atomic.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private final List<String> answers = new ArrayList<String>();
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Records the task's two outcomes as response:<body> or cancel, so the exact list shows how
     * many times the task answered.
     */
    private final CSMasterHttpCallBack recorder = new CSMasterHttpCallBack() {
        @Override
        public void onResponse(String result) {
            answers.add("response:" + result);
        }

        @Override
        public void onCancel() {
            answers.add("cancel");
        }
    };

    /**
     * Bound to the main looper, so messages sent to it reach answers only once that looper runs;
     * each is recorded as what:obj.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            answers.add(msg.what + ":" + msg.obj);
        }
    };

    private final Callable<Boolean> answered = new Callable<Boolean>() {
        @Override
        public Boolean call() {
            return !answers.isEmpty();
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new PlatformServer();
    }

    @After
    public void tearDown() {
        server.stop();
        if (fixed != null) {
            fixed.stop(0);
        }
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** A server on 127.0.0.1 that gives every request the same status and body, counting hits. */
    private String serve(final int status, final byte[] body) throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the base URL is built.
        fixed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fixed.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                hits.incrementAndGet();
                exchange.sendResponseHeaders(status, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        fixed.start();
        return "http://127.0.0.1:" + fixed.getAddress().getPort();
    }

    private static void setNetwork(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type stands for no network at all: the active network becomes null.
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED);
        Shadows.shadowOf(manager).setActiveNetworkInfo(info);
    }

    @Test
    public void postSendsTheFormBodyAndAnswersOnce() throws Exception {
        server.answer("/echo", "ok");
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("a", "1");
        params.put("b", "two");
        // Ampersand, equals, space, a non-ASCII character, plus and percent must all survive form
        // encoding and come back decoded.
        params.put("c", "x&y=z 游+%");
        CSMasterAsyTask task = CSHttpRequestAsyTask.newInstance();
        task.doPost(server.base + "/echo", params, recorder);
        Wait.until(answered);
        // settle() gives any stray second callback time to arrive, so a single entry proves the
        // task answered once.
        Wait.settle();
        assertEquals("[response:ok]", answers.toString());
        assertEquals("{a=1, b=two, c=x&y=z 游+%}", server.last("/echo").toString());
    }

    @Test
    public void postTriesANon200ThreeTimesThenCancels() throws Exception {
        // Every request gets a 500, so the task makes three attempts in all and then reports
        // cancel once, never a response.
        String url = serve(500, "no".getBytes());
        CSHttpRequestAsyTask.newInstance().doPost(url, null, recorder);
        Wait.until(answered);
        Wait.settle();
        assertEquals("[cancel]", answers.toString());
        assertEquals(3, hits.get());
    }

    @Test
    public void baseHlrHandsRepliesAndFailuresToTheHandler() throws Exception {
        // No retries and a one-second timeout keep the later failed request to the closed port
        // quick and single.
        HttpUtil.getInstance(app).setMaxRetriesAndTimeout(0, 1000);
        server.answer("/hlr", "body");
        // Replies come back with what 7, the number given here, while failures use 0 with an error
        // text as obj.
        IBaseHlr hlr = new IBaseHlr(app, server.base + "/hlr", 7);
        hlr.setHandler(handler);
        hlr.get();
        Wait.until(answered);
        assertEquals("[7:body]", answers.toString());

        answers.clear();
        RequestParams params = new RequestParams();
        params.put("k", "v");
        hlr.post(params);
        Wait.until(answered);
        assertEquals("[7:body]", answers.toString());
        // The server records each request as path, '?', then the query or body, so the form post
        // shows as k=v and the entity post as its raw JSON.
        assertEquals("/hlr?k=v", server.requests.get(1));
        answers.clear();
        hlr.post(new StringEntity("{\"k\":1}"));
        Wait.until(answered);
        assertEquals("/hlr?{\"k\":1}", server.requests.get(2));

        answers.clear();
        // Port 1 on loopback normally has no listener, so the connection fails and the handler
        // gets what 0 with the server-error text.
        hlr.setUrl("http://127.0.0.1:1/closed");
        hlr.get();
        Wait.until(answered);
        assertEquals("[0:服务器异常,请稍后重试]", answers.toString());

        answers.clear();
        // With no active network the post fails at once: the handler gets the request_error string
        // and the same text is shown as a toast; idling the main looper delivers both.
        setNetwork(-1);
        hlr.post();
        ShadowLooper.idleMainLooper();
        assertEquals("[0:" + app.getString(R.string.request_error) + "]", answers.toString());
        assertEquals(app.getString(R.string.request_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void networkChangesReachTheObserver() {
        NetworkChange.registerReceiver(app, new NetworkChange.NetStateChangeObserver() {
            @Override
            public void onWifiConnect() {
                answers.add("wifi");
            }

            @Override
            public void onMobileConnect() {
                answers.add("mobile");
            }

            @Override
            public void onDisconnect() {
                answers.add("none");
            }
        });
        // Each step sets the active network, broadcasts the connectivity change and idles the main
        // looper, so the receiver runs before the next state is set.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE, -1}) {
            setNetwork(type);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            ShadowLooper.idleMainLooper();
        }
        NetworkChange.unRegisterReceiver(app);
        assertEquals("[wifi, mobile, none]", answers.toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLongPressOnTheQrCodeSavesIt() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 8x8 PNG, drawn under native graphics, is what the fixed server returns for any
        // path.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String url = serve(200, png.toByteArray());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView web = new WebView(activity);
        ShadowWebView shadow = Shadows.shadowOf((android.webkit.WebView) web.getView());
        ImageDowload download = new ImageDowload(activity, web);
        android.webkit.WebView.HitTestResult hit = new android.webkit.WebView.HitTestResult();

        // An anchor hit and an image not named cs_wechat_qrcode.jpg are both ignored; a hit count
        // of zero after settling proves that no download began.
        hit.setType(android.webkit.WebView.HitTestResult.SRC_ANCHOR_TYPE);
        hit.setExtra(url + "/cs_wechat_qrcode.jpg");
        shadow.setHitTestResult(hit);
        assertFalse(download.onLongClick(web));
        hit.setType(android.webkit.WebView.HitTestResult.IMAGE_TYPE);
        hit.setExtra(url + "/banner.jpg");
        assertFalse(download.onLongClick(web));
        Wait.settle();
        assertEquals(0, hits.get());

        // The platform server was not told to answer this path, so the download yields no image
        // and the failure toast appears.
        hit.setExtra(server.base + "/cs_wechat_qrcode.jpg");
        assertFalse(download.onLongClick(web));
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "保存失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        hit.setExtra(url + "/cs_wechat_qrcode.jpg");
        assertFalse(download.onLongClick(web));
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "保存成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Only the successful download leaves a file: one non-empty image in DCIM/Camera on
        // external storage.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    @Test
    public void theImageChooserAnswersThePage() throws Exception {
        server.point();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The uploader is a private field of MainActivity, so reflection fetches it.
        java.lang.reflect.Field field = MainActivity.class.getDeclaredField("webViewUpload");
        field.setAccessible(true);
        WebViewUpload upload = (WebViewUpload) field.get(activity);
        final List<Uri> chosen = new ArrayList<Uri>();
        ValueCallback<Uri> page = new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri value) {
                chosen.add(value);
            }
        };
        upload.openFileChooser(page, "image/*", "");
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Shadows.shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/1")));
        // The one-argument form gets a cancelled result, and the callback still receives a value:
        // null.
        upload.openFileChooser(page);
        chooser = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals(2, chosen.size());
        assertEquals(Uri.parse("content://media/1"), chosen.get(0));
        assertNull(chosen.get(1));
    }

    @Test
    public void assetsAnswerRequestsForTheirPaths() throws Exception {
        // The context's assets hold only js/game.js. A request whose URL path matches an asset is
        // answered from it with a JavaScript MIME type, and one with no match returns null.
        MyWebViewClient client = new MyWebViewClient(Fixtures.withAssets(app, "js/game.js", "var a = 1;"));
        WebResourceResponse response = client.shouldInterceptRequest((WebView) null, "http://cdn.example/js/game.js");
        assertEquals("application/x-javascript", response.getMimeType());
        assertEquals("var a = 1;", new Scanner(response.getData()).useDelimiter("\\A").next());
        assertNull(client.shouldInterceptRequest((WebView) null, "http://cdn.example/img/missing.png"));
    }

    @Test
    public void notchesAreKnownByBrand() {
        // An OPPO device reporting the heteromorphism feature has a notch 80 high; an unknown
        // brand has none and a height of 0.
        ShadowBuild.setBrand("OPPO");
        Shadows.shadowOf(app.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertTrue(ScrnFitUtil.isExistBang(app));
        assertEquals(80, ScrnFitUtil.gainBangHeight(app));
        ShadowBuild.setBrand("ACME");
        assertFalse(ScrnFitUtil.isExistBang(app));
        assertEquals(0, ScrnFitUtil.gainBangHeight(app));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xhdpi")
    public void thePrivacyDialogIsSizedFromTheScale() {
        // At w360dp, h640dp and xhdpi the screen is 720 by 1280 pixels; the portrait dialog is 756
        // wide and 756 × 1.0666667 × 0.9 = 725.76 high, truncated to 725.
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog portrait = ShadowDialog.getLatestDialog();
        WindowManager.LayoutParams lp = portrait.getWindow().getAttributes();
        assertEquals(756, lp.width);
        assertEquals((int) (756 * 1.0666667f * 0.9f), lp.height);
        assertEquals(Gravity.CENTER, lp.gravity);
        assertFalse(Shadows.shadowOf(portrait).isCancelableOnTouchOutside());

        // Adding +land swaps the sides to 1280 by 720; the height becomes 756 and the width
        // becomes half of 1280, which is 640.
        RuntimeEnvironment.setQualifiers("+land");
        Robolectric.buildActivity(MainActivity.class).setup();
        lp = ShadowDialog.getLatestDialog().getWindow().getAttributes();
        assertEquals(756, lp.height);
        assertEquals(1280 / 2, lp.width);
    }
}
