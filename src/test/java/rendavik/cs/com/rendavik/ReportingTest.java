/*
 * Exercises the app's reporting paths under Robolectric: the GDT init gate, the paid-order poll
 * that hands each purchase to every SDK, the OAID lookup, channel detection and the crash log
 * upload. Each test gets a new PlatformServer in setUp, and the helpers count its recorded request
 * strings by their act parameter. The SDK classes keep what they were handed in static events
 * lists, which startWithUser empties before it sets the agreed and username preferences and
 * launches MainActivity, the step that starts the poll. tearDown stops the server and clears the
 * process-wide exception handler and the TurboHelper channel, because both would otherwise outlive
 * the test.
 */
package rendavik.cs.com.rendavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.applog.AppLog;
import com.gism.sdk.GismSDK;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.payload.TurboHelper;
import com.qq.gdt.action.GDTAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import platform.PlatformServer;
import rendavik.cs.com.rendavik.app.MainActivity;
import rendavik.cs.com.rendavik.common.Constants;
import rendavik.cs.com.rendavik.log.CSMasterLogTrackInfo;
import rendavik.cs.com.rendavik.privateui.PrivacyDialog;
import rendavik.cs.com.rendavik.util.CSOAIDCallBack;
import rendavik.cs.com.rendavik.util.DevicesUtil;
import rendavik.cs.com.rendavik.util.GDTSDKUtil;
import rendavik.cs.com.rendavik.util.MD5;
import rendavik.cs.com.rendavik.util.OaIdUtils;
import rendavik.cs.com.rendavik.util.OrderUtils;
import rendavik.cs.com.rendavik.util.SharedPreferenceUtil;
import rendavik.cs.com.rendavik.util.TTChannelUtils;

@RunWith(RobolectricTestRunner.class)
public class ReportingTest {
    /**
     * One paid order as the platform returns it, with %s filled by the errorCode. The test that
     * fills in "0" expects reports and the test that fills in "1" expects none. pay_money 12.5 and
     * product_number 2 are the values behind the expected purchase strings.
     */
    private static final String PAID = "{\"errorCode\":\"%s\",\"data\":{\"data_list\":[{\"currency\":\"CNY\",\"game_coin\":\"60\","
            + "\"login_account\":\"hero\",\"order_id\":\"o1\",\"pay_game_name\":\"demo\",\"pay_game_id\":\"1001\","
            + "\"pay_time\":\"t\",\"pay_way\":\"alipay\",\"pay_money\":\"12.5\",\"product_name\":\"gem\",\"product_number\":\"2\"}]}}";
    /**
     * The order here matches the purchases array index by index. The lists are static, so entries
     * carry over between tests unless cleared.
     */
    private static final List<List<String>> SDKS = Arrays.asList(AppLog.events, BaiduAction.events, GDTAction.events,
            TurboAgent.events, GismSDK.events);
    private PlatformServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new PlatformServer().point();
    }

    @After
    public void tearDown() {
        // Whatever default handler the app installed during the test is dropped here so that it
        // does not carry into the next test.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // theChannelComesFromThePackerTheApkOrIsTest sets "ks01". Left in place, it would override
        // the channel in every later TTChannelUtils call.
        TurboHelper.setChannel(null);
        server.stop();
    }

    private Context config(String properties) throws Exception {
        // Each call builds a context whose h5game.properties holds only the given text, so a test
        // can try one GDT setting after another.
        return Fixtures.withAssets(app, "h5game.properties", properties);
    }

    /** How many requests the platform got for this act. */
    private int requests(String act) {
        int count = 0;
        // The list is copied first because HTTP replies arrive on background threads, and the
        // server may add to it while this loop counts.
        for (String request : new ArrayList<String>(server.requests)) {
            // This is a plain substring match on "act=" plus the name, so the count holds only
            // while no other act starts with the same text.
            count += request.contains("act=" + act) ? 1 : 0;
        }
        return count;
    }

    private void startWithUser() {
        // Recording the agreement skips the privacy dialog, so launching goes straight to the
        // order poll. tt_username is the login_account that the query sends.
        SharedPreferenceUtil.savePreference(app, PrivacyDialog.KEY_AGREED, true);
        SharedPreferenceUtil.savePreference(app, "tt_username", "hero");
        // The lists are emptied so that the later frequency checks count only what this launch
        // reports.
        for (List<String> events : SDKS) {
            events.clear();
        }
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Runs the order poll until a round brings no new request; answers the requests made. */
    private int pollUntilItStops() throws Exception {
        // Because before starts at -1, the first round always runs. Each round advances one check
        // interval and settles. The loop stops when a round adds no orders request, or after 12
        // rounds. For counts of 1, then 2, then 2, it returns 2, the current count.
        int before = -1;
        for (int i = 0; i < 12 && before != requests("orders"); i++) {
            before = requests("orders");
            ShadowLooper.idleMainLooper(Constants.INTERVAL_MILLIS_CHECK_ORDER, TimeUnit.MILLISECONDS);
            Wait.settle();
        }
        return before;
    }

    private void awaitReport(final int reports) throws Exception {
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // This waits for an exact count, so an extra report request makes it time out
                // after ten seconds.
                return requests("report") == reports;
            }
        });
    }

    @Test
    public void initIsGatedBySwitchAndIds() throws Exception {
        // Starting from true shows that a config with no gdt_is_switch leaves the flag as it was;
        // the call on 126 confirms this by leaving false unchanged.
        GDTSDKUtil.OPEN = true;
        GDTSDKUtil.init(config("gdt_appid=1\ngdt_app_key=k"), "test");
        assertTrue(GDTSDKUtil.OPEN);
        GDTSDKUtil.init(config("gdt_is_switch=false\ngdt_appid=1\ngdt_app_key=k"), "test");
        assertFalse(GDTSDKUtil.OPEN);
        GDTSDKUtil.init(config("gdt_appid=1\ngdt_app_key=k"), "test");
        assertFalse(GDTSDKUtil.OPEN);
        GDTAction.events.clear();
        // With the gate closed, neither this call nor the init below with an empty gdt_appid adds
        // any event.
        GDTSDKUtil.logRegister(app);
        GDTSDKUtil.init(config("gdt_is_switch=true\ngdt_appid=\ngdt_app_key=k"), "test");
        assertFalse(GDTSDKUtil.OPEN);
        assertTrue(GDTAction.events.isEmpty());
        GDTSDKUtil.init(config("gdt_is_switch=true\ngdt_appid=1\ngdt_app_key=k"), "test");
        assertTrue(GDTSDKUtil.OPEN);
        // Only switch=true with both ids set opens the gate, and it then calls GDTAction.init once
        // with app id 1 and channel "test".
        assertEquals("[init:1:test]", GDTAction.events.toString());
    }

    @Test
    public void aNewPaidOrderIsReportedOnceToEverySdk() throws Exception {
        // This seeds o1 as already reported, saved two days ago. The assertions below show that an
        // entry this old does not block the new report.
        SharedPreferences orders = app.getSharedPreferences("sdk_report_order", Context.MODE_PRIVATE);
        orders.edit().putStringSet("order_ids", new HashSet<String>(Collections.singleton("o1")))
                .putLong("save_time", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2)).commit();
        server.answer("/api/sdk_order.php", String.format(PAID, "0"));
        startWithUser();
        awaitReport(1);
        // The latest sdk_order.php request is the report call, while the loop below picks out the
        // first, the orders query.
        Map<String, String> asked = server.last("/api/sdk_order.php");
        Map<String, String> first = null;
        for (String request : server.requests) {
            if (request.contains("act=orders")) {
                first = PlatformServer.form(request.substring(request.indexOf('?') + 1));
                break;
            }
        }
        assertEquals("hero", first.get("login_account"));
        assertEquals("1001", first.get("pay_game_id"));
        // The sign is the MD5 of "9377_android", then the request's own timestamp, then the key.
        assertEquals(MD5.getMD5("9377_android" + first.get("timestamp") + "YOUR_API_KEY"), first.get("sign"));
        assertEquals("report", asked.get("act"));
        assertEquals("o1", asked.get("order_id"));
        // These are in SDKS order. pay_money 12.5 reaches the first SDK as 12, the second and
        // third as 1250, and the last two as 12.5.
        String[] purchases = {"purchase:gem:2:alipay:12", "PURCHASE:{\"purchase_money\":1250}",
                "PURCHASE:{\"value\":1250,\"name\":\"gem\"}", "pay:12.5", "pay success=true amount=12.5"};
        for (int i = 0; i < SDKS.size(); i++) {
            assertEquals(SDKS.get(i).toString(), 1, Collections.frequency(SDKS.get(i), purchases[i]));
        }

        // A second poll sends a second report request, yet each SDK still holds the purchase once,
        // so a reported order is not reported again.
        ShadowLooper.idleMainLooper(Constants.INTERVAL_MILLIS_CHECK_ORDER, TimeUnit.MILLISECONDS);
        awaitReport(2);
        for (int i = 0; i < SDKS.size(); i++) {
            assertEquals(SDKS.get(i).toString(), 1, Collections.frequency(SDKS.get(i), purchases[i]));
        }
    }

    @Test
    public void anErrorCodeReportsNothingAndAStoppedPollRestarts() throws Exception {
        server.answer("/api/sdk_order.php", String.format(PAID, "1"));
        startWithUser();
        // With errorCode 1 the poll stops by itself, and its count stays fixed.
        int before = pollUntilItStops();
        assertEquals(before, requests("orders"));
        assertFalse(SDKS.toString(), SDKS.toString().contains("12.5"));
        assertEquals(0, requests("report"));

        // Calling payOrderQuery restarts the stopped poll: one query at once and another after a
        // check interval.
        OrderUtils.payOrderQuery(app, "1001", "test");
        Wait.settle();
        assertEquals(before + 1, requests("orders"));
        ShadowLooper.idleMainLooper(Constants.INTERVAL_MILLIS_CHECK_ORDER, TimeUnit.MILLISECONDS);
        Wait.settle();
        assertEquals(before + 2, requests("orders"));

        before = pollUntilItStops();
        // Relaunching the activity also restarts a stopped poll, again with one query on start and
        // one after the interval.
        startWithUser();
        Wait.settle();
        ShadowLooper.idleMainLooper(Constants.INTERVAL_MILLIS_CHECK_ORDER, TimeUnit.MILLISECONDS);
        Wait.settle();
        assertEquals(before + 2, requests("orders"));
    }

    @Test
    public void oaidReachesTheCallbackAndBaidu() {
        final String[] got = new String[1];
        OaIdUtils.initOAID(app, new CSOAIDCallBack() {
            @Override
            public void getOAIDSuccess(String oaid) {
                got[0] = oaid;
            }
        });
        // The device-id helper answers synchronously with a UUID string, so the callback has
        // already run and the value is 36 characters long.
        assertEquals(36, got[0].length());
        assertEquals(got[0], OaIdUtils.getOAID());
        assertTrue(BaiduAction.events.contains("oaid:" + got[0]));
    }

    @Test
    public void theChannelComesFromThePackerTheApkOrIsTest() throws Exception {
        assertEquals("test", TTChannelUtils.getChannelId(app));
        // A copy of the real info whose sourceDir points at a zip containing
        // META-INF/mtchannel_huawei_2, from which the channel is read as "huawei_2".
        final ApplicationInfo info = new ApplicationInfo(app.getApplicationInfo());
        info.sourceDir = Fixtures.zip("META-INF/mtchannel_huawei_2", "").getPath();
        Context packed = new ContextWrapper(app) {
            @Override
            public ApplicationInfo getApplicationInfo() {
                return info;
            }
        };
        assertEquals("huawei_2", TTChannelUtils.getChannelId(packed));
        // A channel set through TurboHelper takes precedence over the one read from the zip.
        TurboHelper.setChannel("ks01");
        assertEquals("ks01", TTChannelUtils.getChannelId(packed));
        assertEquals("1001", TTChannelUtils.getAppgameAppId(app));
    }

    @Test
    public void theCrashLogCarriesTheDeviceAndIsPostedBeforeExit() throws Exception {
        // The referer field is read from this static, so it is set before the log is built.
        Constants.CHANNID = "test";
        CSMasterLogTrackInfo log = CSMasterLogTrackInfo.getInstance(app, CSMasterLogTrackInfo.KEY_METHOD_UNKNOWN_CRASH,
                "boom", new ArrayList<Object>(Arrays.asList(1, "x")));
        Map<String, Object> params = log.buildLogParams();
        assertEquals("1001", params.get("field#[gid]"));
        assertEquals("test", params.get("field#[referer]"));
        assertEquals(Build.MODEL, params.get("field#[device_model]"));
        assertEquals(DevicesUtil.getDisplay(app), params.get("field#[device_resolution]"));
        // The message and each argument are joined by tabs: "boom", "1", "x".
        assertEquals("boom\t1\tx", params.get("field#[content]"));

        // Every permission is allowed except exit, which throws instead, so the process exit that
        // commit triggers reaches this thread as an exception.
        SecurityManager noExit = new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        };
        System.setSecurityManager(noExit);
        try {
            log.commit();
            // The condition is never true, so this keeps running the main looper until the exit
            // throws out of it.
            Wait.until(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return false;
                }
            });
            fail("commit did not end the process");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The manager is removed even on failure, because it is process-wide.
            System.setSecurityManager(null);
        }
        // The log reached the server before the exit.
        assertEquals("boom\t1\tx", server.last("/api/log.php").get("field#[content]"));
    }
}
