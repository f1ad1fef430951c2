package rendavik.cs.com.rendavik;

import static org.junit.Assert.fail;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;

/** Runs the main looper until a condition holds: HTTP replies arrive on background threads. */
public final class Wait {
    public static void until(Callable<Boolean> condition) throws Exception {
        // A 10-second limit; the condition is checked again after each round.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // The sleep gives background HTTP threads time to post their replies before the looper
            // runs them.
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Waits until the web view has loaded a URL. */
    public static void untilLoaded(final ShadowWebView web) throws Exception {
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return web.getLastLoadedUrl() != null;
            }
        });
    }

    /** Lets work that is already under way finish: the condition is that nothing changes for a while. */
    public static void settle() throws Exception {
        // Always 30 rounds of 10 ms, about 300 ms, however early the work ends.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }
}
