/*
 * Drives the JavaScript bridges that MainActivity registers on its WebView, calling them the way
 * the page would. Each test starts from a pointed PlatformServer and a set-up MainActivity whose
 * privacy dialog is accepted and whose first page has loaded. The AndroidUtils interface is then
 * taken from that WebView's shadow. The SDK event lists and ThirdLogin's signed-in state are
 * static, so setUp empties the lists and tearDown clears the sign-in, the default exception
 * handler and the server, which keeps the tests independent of their order.
 */
package rendavik.cs.com.rendavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.applog.AppLog;
import com.gism.sdk.GismSDK;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.GDTAction;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import cs.wexin.sdk.QQInfo;
import cs.wexin.sdk.ThirdLogin;
import cs.wexin.sdk.WXUserInfo;
import platform.PlatformServer;
import rendavik.cs.com.rendavik.app.CopyCard;
import rendavik.cs.com.rendavik.app.JSUtils;
import rendavik.cs.com.rendavik.app.MainActivity;
import rendavik.cs.com.rendavik.util.SharedPreferenceUtil;

/** The page's bridges, reached as the page reaches them: through the objects the start registers. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    private PlatformServer server;
    private MainActivity activity;
    private ShadowWebView web;
    private JSUtils js;
    /**
     * The first URL the WebView loaded; login tests expect it back unchanged when no login
     * happens, and URL-encoded as the forward target when one does.
     */
    private String loginUrl;

    /** An activity without h5game.properties: its assets are the system's. */
    public static class NoConfigActivity extends Activity {
        @Override
        public AssetManager getAssets() {
            // Handing back the framework's assets hides the app's own, so a JSUtils built on this
            // activity finds no game config and shows the not-initialised toast.
            return Resources.getSystem().getAssets();
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new PlatformServer().point();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Setup leaves the privacy dialog open; clicking agree lets the start continue, and only
        // then is the page load awaited.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        // The SDK WebView wraps a platform WebView; getView() exposes it so Robolectric's shadow
        // can report loaded URLs and registered interfaces.
        web = Shadows.shadowOf((android.webkit.WebView) ((WebView) activity.findViewById(R.id.content_webview)).getView());
        Wait.untilLoaded(web);
        loginUrl = web.getLastLoadedUrl();
        js = (JSUtils) web.getJavascriptInterface("AndroidUtils");
        // These lists are static and still hold entries from earlier tests and from the start, so
        // they are emptied once the activity is up.
        for (List<String> events : Arrays.asList(AppLog.events, BaiduAction.events, GDTAction.events,
                TurboAgent.events, GismSDK.events)) {
            events.clear();
        }
    }

    @After
    public void tearDown() {
        ThirdLogin.setSignedIn(null, null);
        Thread.setDefaultUncaughtExceptionHandler(null);
        server.stop();
    }

    @Test
    public void registerAndRoleEventsReachTheSwitchedOnSdks() throws Exception {
        // One register call reaches all five SDK stubs, and each records it in its own format.
        js.todayCollectRegister();
        assertEquals("[register:mobile]", AppLog.events.toString());
        assertEquals("[REGISTER]", BaiduAction.events.toString());
        assertEquals("[REGISTER]", GDTAction.events.toString());
        assertEquals("[register]", TurboAgent.events.toString());
        assertEquals("[register success=true type=mobile]", GismSDK.events.toString());

        // The enter_role and create_role pair yields one role event per SDK, and level 8.5 is
        // recorded as 8, with the fraction dropped.
        js.submitUserInfo("{\"event\":\"enter_role\",\"name\":\"hero\"}");
        js.submitUserInfo("{\"event\":\"create_role\",\"name\":\"hero\"}");
        js.submitUserInfo("{\"event\":\"level_role\",\"level\":\"7\"}");
        js.submitUserInfo("{\"event\":\"level_role\",\"level\":\"8.5\"}");
        assertEquals("[REGISTER, CREATE_ROLE, UPGRADE, UPGRADE]", BaiduAction.events.toString());
        assertEquals("[register, createRole:hero, upgrade:7, upgrade:8]", TurboAgent.events.toString());
        assertEquals("[register success=true type=mobile, role, upgrade level=7, upgrade level=8]",
                GismSDK.events.toString());
    }

    @Test
    public void roleNamesAreSavedAndSetAsTheToutiaoUser() {
        // Both setters store the name under the same preference key, so the later call overwrites
        // the earlier one, while AppLog keeps one user event per call.
        js.CollectUserRoleInfo("hero");
        assertEquals("hero", SharedPreferenceUtil.getPreference(activity, "tt_username", ""));
        js.todayCollectUserName("knight");
        assertEquals("knight", SharedPreferenceUtil.getPreference(activity, "tt_username", ""));
        assertEquals("[user:hero, user:knight]", AppLog.events.toString());
    }

    @Test
    public void qqAndWeChatLoginLoadThePlatformsLoginPages() throws Exception {
        String forward = URLEncoder.encode(loginUrl, "utf-8");
        // With nobody signed in, QQLogin loads nothing and the page stays on the login URL.
        js.QQLogin();
        assertEquals(loginUrl, web.getLastLoadedUrl());

        // Faking a signed-in QQ and WeChat account makes the login calls build platform URLs from
        // the stored tokens, the open id and the app ids.
        ThirdLogin.setSignedIn(new QQInfo("qtoken"), new WXUserInfo("wtoken", "open1"));
        js.QQLogin();
        assertEquals("http://wvw.portal-one.example/api/qq.php?_qq_action=login&access_token=qtoken&appid=600001"
                + "&_9377_forward=" + forward, web.getLastLoadedUrl());
        js.WXLogin();
        assertEquals("http://wvw.portal-one.example/api/wx_login.php?_wx_action=login&access_token=wtoken&openid=open1"
                + "&appid=wx700001&scope=snsapi_userinfo&mini=0&_9377_forward=" + forward, web.getLastLoadedUrl());

        // After switchAccount the login page is reloaded by hand, so an unchanged last URL after
        // QQLogin shows that the sign-in was cleared.
        js.switchAccount();
        ((WebView) activity.findViewById(R.id.content_webview)).loadUrl(loginUrl);
        js.QQLogin();
        assertEquals(loginUrl, web.getLastLoadedUrl());
    }

    @Test
    public void androidInfoDescribesTheDevice() throws Exception {
        JSONObject info = new JSONObject(js.getAndroidInfo());
        assertTrue(info.has("IMEI"));
        assertTrue(info.has("macAdress"));
        assertEquals(Build.BRAND, info.getString("brand"));
        assertEquals(Build.MODEL, info.getString("model"));
        assertEquals(Build.VERSION.RELEASE, info.getString("os"));
        // Thirty-six characters fits a hyphenated UUID string, and a second call returning the
        // same value shows that it is kept rather than drawn anew.
        assertEquals(36, info.getString("uuid").length());
        assertEquals(info.getString("uuid"), new JSONObject(js.getAndroidInfo()).getString("uuid"));
    }

    @Test
    public void jumpsOpenTheGameTheDownloadOrQQ() {
        Intent scheme = new Intent("android.intent.action.VIEW", Uri.parse("game1://open"));
        // No app handles the game1 scheme yet, so jumpBrowser falls back to a VIEW intent for the
        // download URL.
        js.jumpBrowser("game1://open", "http://dl.example/game1.apk");
        Intent download = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("http://dl.example/game1.apk", download.getDataString());
        assertEquals(Intent.ACTION_VIEW, download.getAction());

        ResolveInfo game = new ResolveInfo();
        game.activityInfo = new ActivityInfo();
        game.activityInfo.packageName = "game1";
        game.activityInfo.name = "game1.Main";
        // Registering a resolver for the scheme intent makes the game look installed, so the
        // scheme link is opened instead.
        Shadows.shadowOf(activity.getPackageManager()).addResolveInfoForIntent(scheme, game);
        js.jumpBrowser("game1://open", "http://dl.example/game1.apk");
        assertEquals("game1://open", Shadows.shadowOf(activity).getNextStartedActivity().getDataString());

        js.jumpBrowser("http://page.example/");
        assertEquals("http://page.example/", Shadows.shadowOf(activity).getNextStartedActivity().getDataString());

        // checkActivities(true) makes starting an unresolvable intent throw, and jumpQQ turns that
        // into its not-installed toast.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        js.jumpQQ("12345");
        assertEquals("未安装手Q或安装的版本不支持", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqGroupAsksThePlatformForTheGroupKey() throws Exception {
        Activity noConfig = Robolectric.buildActivity(NoConfigActivity.class).setup().get();
        new JSUtils(noConfig, null, loginUrl).jumpQQGroup("1");
        assertEquals("尚未初始化", ShadowToast.getTextOfLatestToast());

        // The lookup answers asynchronously, so the test polls until an activity has been started.
        js.jumpQQGroup("1");
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Shadows.shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        // The request carries the game name from config. The expected key is the hex hash of the
        // path followed by its query, and the QQ link must end with it after k= in URL-encoded
        // form.
        assertEquals("demo", server.last("/api/qq_group.php").get("game"));
        String key = Integer.toHexString("/api/qq_group.phpgame=demo".hashCode());
        String group = Shadows.shadowOf(activity).getNextStartedActivity().getDataString();
        assertTrue(group, group.startsWith("mqqopensdkapi://bizAgent/qm/qr?url=") && group.endsWith("k%3D" + key));

        // An empty answer means there is no group, so the test waits for that toast and checks
        // that nothing was started.
        server.answer("/api/qq_group.php", "");
        js.jumpQQGroup("1");
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "游戏暂未创建QQ群".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAccountCardIsSavedToTheCamera() {
        ((CopyCard) web.getJavascriptInterface("PrtScFun")).screenShot("player1", "secret");
        // Native graphics let the card bitmap really be drawn, so the saved PNG in DCIM/Camera is
        // the only file there and is not empty.
        assertEquals("截图保存成功！", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        assertFalse(saved[0].length() == 0);
    }
}
