/*
 * Shows a legal or policy page in a WebView activity. processLogic picks the page from the
 * intent's "type" extra, reading the matching manifest meta-data entry through getMetaDataKV, with
 * a default page as the fallback. setListener wires the close button and keeps link clicks inside
 * the WebView. The back key steps through web history before leaving the activity. Layout and
 * views are resolved by resource name through the loadViewLayout and findViewById overrides.
 */
package rendavik.cs.com.rendavik.privateui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class Agreement extends PayBaseActivity {
    private TextView mTxtClose;
    private WebView mWebView;
    private String gameID;
    private String body;
    private String server;
    private String extra_info;
    private String total_fee;
    private String userName;
    private String game;

    /**
     * Any click routed to this handler makes the status and navigation bars translucent; the flags
     * are only added here, never cleared.
     */
    @Override
    public void onClick(View v) {
        Window window = getWindow();
        // Translucent status bar
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Translucent navigation bar
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    @Override
    protected void findViewById() {
        mWebView = (WebView) findViewById("web_agreement");
        mTxtClose = (TextView) findViewById("txt_agreement_close");
        // With LOAD_CACHE_ELSE_NETWORK, a cached copy is shown even if it has expired, and the
        // network is used only when nothing is cached.
        WebSettings settings = mWebView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        settings.setDomStorageEnabled(true);
        mWebView.requestFocus();
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    @Override
    protected void getExtraParams() {
    }

    @Override
    protected void loadViewLayout() {
        setContentView("cs_webview_agreement");
    }

    @Override
    protected void processLogic() {
        Intent intent = getIntent();
        // Each of "yhxy", "ysxy" and "etyx" selects its own meta-data key; a missing or unknown
        // type keeps the default page.
        String type = intent.getStringExtra("type");
        String defaultUrl = "http://terms.example/agreement.html";
        String href = defaultUrl;
        if ("yhxy".equals(type)) {
            href = getMetaDataKV(mContext, "cs_h5_yhxy_url");
        } else if ("ysxy".equals(type)) {
            href = getMetaDataKV(mContext, "cs_h5_ysxy_url");
        } else if ("etyx".equals(type)) {
            href = getMetaDataKV(mContext, "cs_h5_etyx_url");
        } else {
            href = defaultUrl;
        }
        mWebView.loadUrl(href);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mWebView
                .setWebViewClient(new WebViewClient() {
                    @Override
                    public void onReceivedSslError(WebView view,
                                                   SslErrorHandler handler, SslError error) {
                        // A page whose certificate fails validation is not loaded, because cancel
                        // aborts the request. A WebView holds only one client, so whichever of
                        // this client and the one in setListener is set later replaces the other.
                        handler.cancel();
                    }
                });
    }

    /**
     * Returns the default page when the package info cannot be read or carries no meta-data.
     * getString with a default also covers a key that is absent or not stored as a string, so the
     * result is never null.
     */
    public String getMetaDataKV(Context context, String K) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (applicationInfo == null || applicationInfo.metaData == null) {
            return "http://terms.example/agreement.html";
        }
        Log.e("tag", "获取Manifest中的" + K + "==" + applicationInfo.metaData.getString(K));
        return String.valueOf(applicationInfo.metaData.getString(K, "http://terms.example/agreement.html"));
    }

    @Override
    protected void setListener() {
        mTxtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Destroys the WebView and then finishes; onDestroy below then runs removeAllViews
                // and destroy on the same view again.
                mWebView.removeAllViews();
                mWebView.destroy();
                finish();
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            // Loading each link in this same WebView and returning true keeps navigation inside
            // the activity instead of handing the URL to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                mWebView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps back through web history, and only once no history is left does the
        // default back behaviour close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebView.removeAllViews();
        mWebView.destroy();
    }
}
