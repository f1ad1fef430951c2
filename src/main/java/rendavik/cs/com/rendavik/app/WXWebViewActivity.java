/*
 * A secondary WebView screen started with "url" and "referer" extras. It loads the URL with that
 * referer header and shows a cancel bar only for one specific link template. Its WebViewClient
 * watches navigations. A `last_server.php` URL closes the main `WebViewActivity`, a WeChat pay URL
 * closes this screen and opens the payment app, and any non-http scheme is blocked from loading in
 * the view.
 */
package rendavik.cs.com.rendavik.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import rendavik.cs.com.rendavik.R;
import rendavik.cs.com.rendavik.util.L;

import java.util.HashMap;
import java.util.Map;

public class WXWebViewActivity extends Activity implements View.OnClickListener {
    private WebView webView;
    private Button btn;
    private String url;
    private RelativeLayout rlCancel;
    private TextView tvCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout);
        rlCancel = findViewById(R.id.rl_cancel);
        tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);

        webView = findViewById(R.id.webview);
        // `getStringExtra` returns null when the extra is absent, so callers must pass "url" or
        // the `contains` check below throws.
        url = getIntent().getStringExtra("url");
        if (url.contains("https://admin.qidian.qq.com/template/blue/wpa/link.html?")) {
            rlCancel.setVisibility(View.VISIBLE);
        } else {
            rlCancel.setVisibility(View.GONE);
        }
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("referer", getIntent().getStringExtra("referer"));
        L.e("WXWebViewActivity","2 获取加载url:"+url);
        // Settings are applied before `loadUrl`, so the first page already runs with JavaScript
        // and DOM storage enabled.
        webviewSetting();
        webView.loadUrl(url, extraHeaders);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                L.e("WXWebViewActivity", "3 获取加载url:" + url);
                // Closes the main WebView screen through its static reference and returns true, so
                // this view does not load the URL; this activity stays open.
                if (url.contains("last_server.php")) {
                    L.e("WXWebViewActivity", "----finish----");
                    if (WebViewActivity.webViewActivity != null) {
                        WebViewActivity.webViewActivity.finish();
                    }
                    return true;
                }
                if (url.startsWith("weixin://wap/pay?")) {
                    // This screen finishes before the payment app is launched, so returning from
                    // payment does not come back here.
                    finish();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }

                // Returning false lets the WebView load http and https URLs itself; any other
                // scheme returns true and is not loaded. The pay URL above reaches here too and
                // returns true.
                return !url.startsWith("http");
            }
        });

    }

    public void webviewSetting() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        //可以访问文件
        settings.setAllowFileAccess(true);
        //支持缩放
        settings.setBuiltInZoomControls(true);
        // 开启应用缓存
        settings.setAppCacheEnabled(true);
        // 根据cache-control决定是否从网络上取数据
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        settings.setGeolocationEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Lets media start without a tap; the call is guarded because the method exists only from
        // API 17.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cancel text is handled, and it closes this screen without affecting the main
        // WebView screen.
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
        }
    }
}
