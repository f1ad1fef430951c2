package rendavik.cs.com.rendavik.http;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that holds its owner weakly.
 */
public class MyHandler<T> extends Handler {
    protected WeakReference<T> owner;

    public MyHandler(T owner) {
        // The main looper makes messages run on the UI thread, whichever thread builds the
        // handler.
        super(Looper.getMainLooper());
        // Weak so that a pending message does not keep the owner alive. owner.get() may return
        // null.
        this.owner = new WeakReference<T>(owner);
    }
}
