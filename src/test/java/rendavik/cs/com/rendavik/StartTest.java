/*
 * Covers MainActivity's start-up: the privacy dialog, loading the login URL with its JavaScript
 * bridges, the fallback when the platform's reply is empty, and the game-page build with its
 * update check. It also covers the Agreement screen. Each test gets a new PlatformServer and runs
 * with Constants.ISH5PAGESDK set to true unless it turns it off, and tearDown restores it. start
 * launches the activity and can agree in the dialog, web reaches the shadow of the inner platform
 * WebView, and awaitLoad waits until a URL has loaded.
 */
package rendavik.cs.com.rendavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;

import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;

import platform.PlatformServer;
import rendavik.cs.com.rendavik.app.MainActivity;
import rendavik.cs.com.rendavik.common.Constants;
import rendavik.cs.com.rendavik.privateui.Agreement;
import rendavik.cs.com.rendavik.privateui.PrivacyDialog;
import rendavik.cs.com.rendavik.util.OaIdUtils;
import rendavik.cs.com.rendavik.util.SharedPreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private PlatformServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new PlatformServer().point();
        // ISH5PAGESDK is static and one test sets it to false, so both setUp and tearDown set it
        // back.
        Constants.ISH5PAGESDK = true;
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(null);
        Constants.ISH5PAGESDK = true;
        server.stop();
    }

    /** Starts MainActivity; when the dialog shows, agrees. */
    private MainActivity start(boolean agree) {
        // setup runs the activity through create, start and resume. Each call replaces the
        // activity field, so later helpers see the newest launch.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        if (agree) {
            // Agreeing needs the dialog to be showing; when consent was given earlier, the latest
            // dialog is not the privacy one.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        }
        return activity;
    }

    private ShadowWebView web() {
        return Shadows.shadowOf((android.webkit.WebView) ((WebView) activity.findViewById(R.id.content_webview)).getView());
    }

    private void awaitLoad() throws Exception {
        Wait.untilLoaded(web());
    }

    @Test
    public void agreeingLoadsTheLoginUrlWithTheBridges() throws Exception {
        start(true);
        awaitLoad();
        String url = web().getLastLoadedUrl();
        // The URL carries the package name as title, the "test" channel as referer and lm, the
        // game id 1001 and the OAID.
        assertTrue(url, url.startsWith(server.base + "/login.php?title=rendavik.cs.com.rendavik&device_imei="));
        assertTrue(url, url.contains("&referer=test&lm=test&"));
        assertTrue(url, url.contains("&device_os=android&game=1001&devices_oaid=" + OaIdUtils.getOAID()));
        assertNotNull(OaIdUtils.getOAID());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_welcome).getVisibility());
        for (String bridge : new String[]{"AndroidUtils", "MasterSDK", "DownloadGame", "PrtScFun", "QQPay"}) {
            assertNotNull(bridge, web().getJavascriptInterface(bridge));
        }
        // In the H5-page build the Contact bridge is not registered.
        assertNull(web().getJavascriptInterface("Contact"));
        // The saved URL is what a later launch falls back to when the platform's reply is empty.
        assertEquals(url, SharedPreferenceUtil.getPreference(activity, "loginUrl", ""));

        android.webkit.WebView view = (android.webkit.WebView) ((WebView) activity.findViewById(R.id.content_webview)).getView();
        // An SSL error on the page makes the client switch the view to mixed-content compatibility
        // mode.
        web().getWebViewClient().onReceivedSslError(view, new SslErrorHandler(),
                new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, url));
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, view.getSettings().getMixedContentMode());
    }

    @Test
    public void anEmptyReplyLoadsTheSavedLoginUrlOrShowsTheWelcome() throws Exception {
        // An empty JSON array as the reply yields a toast, the welcome image and no page.
        server.answer("/api/filter_data.php", "[]");
        start(true);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("请求失败，请检查网络重试!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_welcome).getVisibility());
        assertNull(web().getLastLoadedUrl());

        SharedPreferenceUtil.savePreference(activity, "loginUrl", server.base + "/saved.php");
        // Consent from the first launch persists, so no dialog appears, and the saved login URL
        // loads in place of the empty reply.
        start(false);
        awaitLoad();
        assertEquals(server.base + "/saved.php", web().getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_welcome).getVisibility());
    }

    @Test
    public void theGamePageBuildAddsContactAndUpdatesWhenTheServerIsNewer() throws Exception {
        // The game-page build, with the server reporting version 2, loads the update page and adds
        // the Contact bridge. Its filter request carries postfix aclick4.
        Constants.ISH5PAGESDK = false;
        server.latestVersion = 2;
        start(true);
        awaitLoad();
        assertEquals(server.base + "/update.php?version=2", web().getLastLoadedUrl());
        assertNotNull(web().getJavascriptInterface("Contact"));
        assertEquals("aclick4", server.last("/api/filter_data.php").get("postfix"));
    }

    @Test
    public void consentIsAskedOnceAndRefusingFinishes() throws Exception {
        start(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog);
        // Refusing closes the dialog and finishes the activity before any request is sent.
        dialog.findViewById(R.id.btn_refuse).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertTrue(server.requests.isEmpty());

        start(true);
        awaitLoad();
        // The second launch asks no consent; each launch then makes one request, two in all.
        start(false);
        assertFalse(ShadowDialog.getLatestDialog() instanceof PrivacyDialog);
        awaitLoad();
        assertEquals(2, server.requests.size());
    }

    @Test
    public void theDialogLinksOpenTheAgreements() {
        start(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The privacy-policy link opens Agreement with type "ysxy".
        dialog.findViewById(R.id.tv_ysxy).performClick();
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Agreement.class.getName(), intent.getComponent().getClassName());
        assertEquals("ysxy", intent.getStringExtra("type"));
    }

    @Test
    public void agreementLoadsItsPageAndCloses() {
        // Each known type maps to its own page, and any other type falls back to agreement.html.
        String[][] cases = {{"yhxy", "http://terms.example/yhxy.html"}, {"ysxy", "http://terms.example/ysxy.html"},
                {"etyx", "http://terms.example/etyx.html"}, {"other", "http://terms.example/agreement.html"}};
        for (String[] c : cases) {
            Intent intent = new Intent().putExtra("type", c[0]);
            Activity agreement = Robolectric.buildActivity(Agreement.class, intent).setup().get();
            android.webkit.WebView web = (android.webkit.WebView) agreement.findViewById(R.id.web_agreement);
            assertEquals(c[1], Shadows.shadowOf(web).getLastLoadedUrl());
            agreement.findViewById(R.id.txt_agreement_close).performClick();
            assertTrue(agreement.isFinishing());
        }
        Context app = RuntimeEnvironment.getApplication();
        // With the application metadata cleared, yhxy also falls back to the default page, so the
        // per-type addresses come from that metadata.
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = null;
        Activity bare = Robolectric.buildActivity(Agreement.class, new Intent().putExtra("type", "yhxy")).setup().get();
        assertEquals("http://terms.example/agreement.html",
                Shadows.shadowOf((android.webkit.WebView) bare.findViewById(R.id.web_agreement)).getLastLoadedUrl());
    }
}
