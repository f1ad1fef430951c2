/*
 * Exposes doQQPay to page JavaScript and opens WebViewActivity with the received address in the
 * "url" extra.
 */
package rendavik.cs.com.rendavik.app;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

/**
 * "QQPay" 接口：打开支付页
 */
public class CSQQPay {
    private Context mContext;

    public CSQQPay(Context context) {
        mContext = context;
    }

    @JavascriptInterface
    public void doQQPay(String url) {
        // No new-task flag is set, so this relies on mContext being able to start activities
        // directly.
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }
}
