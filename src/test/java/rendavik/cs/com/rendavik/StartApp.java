/*
 * Launches MainActivity against a PlatformServer and prints what it finds at each step. It saves
 * two PNG snapshots: the activity with the privacy dialog drawn over it, and the screen after
 * agreeing, once the login URL has loaded. draw lays a view out at its own size, or the display's
 * when the view has none, and centres it in a display-sized bitmap. write compresses that bitmap
 * into target. It asserts nothing; the native graphics mode is what gives the bitmaps real pixels.
 */
package rendavik.cs.com.rendavik;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;

import platform.PlatformServer;
import rendavik.cs.com.rendavik.app.MainActivity;

/**
 * The README's start: mvn test -Dtest=StartApp. Runs the app against the platform server stand-in,
 * agrees in the privacy dialog, and reports what the screen holds; writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        PlatformServer server = new PlatformServer().point();
        System.out.println("platform server stand-in at " + server.base);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("privacy dialog shown: " + ShadowDialog.getLatestDialog().isShowing());
        // Both bitmaps are display-sized and already centred, so the dialog is laid over the
        // activity at 0,0.
        Bitmap first = draw(activity.getWindow().getDecorView(), activity);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        new Canvas(first).drawBitmap(draw(dialog, activity), 0, 0, null);
        write(first, "target/privacy.png");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        // The com.tencent.smtt WebView wraps a platform WebView, obtained through getView, and
        // Robolectric shadows only the inner one.
        final ShadowWebView web = Shadows.shadowOf(
                (android.webkit.WebView) ((WebView) activity.findViewById(R.id.content_webview)).getView());
        // Login URL loading starts after agreement, following an HTTP reply on a background
        // thread.
        Wait.untilLoaded(web);
        System.out.println("login URL loaded: " + web.getLastLoadedUrl());
        for (String bridge : new String[]{"AndroidUtils", "MasterSDK", "DownloadGame", "PrtScFun", "QQPay", "Contact"}) {
            System.out.println("bridge " + bridge + ": " + (web.getJavascriptInterface(bridge) != null ? "registered" : "none"));
        }
        boolean welcome = activity.findViewById(R.id.iv_welcome).getVisibility() == View.VISIBLE;
        System.out.println("welcome image shown: " + welcome);

        write(draw(activity.getWindow().getDecorView(), activity), "target/start.png");
        server.stop();
    }

    /** The view drawn at its window's size, or the screen's when it has none, centred on the screen. */
    private static Bitmap draw(View view, MainActivity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // A view not yet laid out reports 0, so the display size is used instead.
        int width = view.getWidth() > 0 ? view.getWidth() : dm.widthPixels;
        int height = view.getHeight() > 0 ? view.getHeight() : dm.heightPixels;
        // EXACTLY forces the view to the chosen size whatever its layout asks for.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // This centres the view: with a 480x800 display and a 400x300 dialog, the shift is 40 and
        // 250.
        canvas.translate((dm.widthPixels - width) / 2f, (dm.heightPixels - height) / 2f);
        view.draw(canvas);
        return bitmap;
    }

    private static void write(Bitmap bitmap, String path) throws Exception {
        FileOutputStream out = new FileOutputStream(path);
        // PNG is lossless, so the quality of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen written to " + path);
    }
}
