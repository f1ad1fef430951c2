/*
 * Lazily creates a single shared AsyncHttpClient.
 */
package rendavik.cs.com.rendavik.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;

public class HttpUtil {
    private static AsyncHttpClient client;

    /**
     * Synchronized so concurrent first calls create only one client. The context is not used, and
     * later calls return the same client.
     */
    public static synchronized AsyncHttpClient getInstance(Context context) {
        if (client == null) {
            client = new AsyncHttpClient();
        }
        return client;
    }
}
