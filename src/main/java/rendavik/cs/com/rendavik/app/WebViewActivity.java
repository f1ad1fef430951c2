/*
 * Shows a full-screen web page loaded from the "url" intent extra and decides, link by link, where
 * navigation goes: http(s) links load in this same view, while the prefixes listed below are
 * handed to other apps through ACTION_VIEW intents. A CSPay object is exposed to page scripts as
 * "Pay" and is kept only while the page host matches the starting url's host. The activity closes
 * on a back or cancel tap, on a non-null activity result, or on a broadcast with the action
 * registered in onCreate. That receiver is unregistered in onDestroy.
 */
package rendavik.cs.com.rendavik.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import rendavik.cs.com.rendavik.R;
import rendavik.cs.com.rendavik.common.Constants;
import rendavik.cs.com.rendavik.util.ChannelUtil;
import rendavik.cs.com.rendavik.util.L;
import rendavik.cs.com.rendavik.util.OrderUtils;
import rendavik.cs.com.rendavik.util.TTChannelUtils;

public class WebViewActivity extends Activity implements View.OnClickListener{
    private String url;
    private WebView webView;
    private ImageView ivBack;
    private RelativeLayout rlCancel;
    private Button btn;
    /**
     * Created with the activity; registered in onCreate and unregistered in onDestroy, so the two
     * calls must stay paired.
     */
    private UpBroadCast broad=new UpBroadCast();
    private TextView tvCancel;
    private RelativeLayout rlLayout;
    /**
     * Assigned in onCreate to the most recently created instance, which gives static access to it.
     */
    public static WebViewActivity webViewActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE);  //初始化为全屏
        setContentView(R.layout.webview_layout);
        IntentFilter filter=new IntentFilter();
        filter.addAction("www.9377.com.web_respone");
        // Matched by unregisterReceiver in onDestroy; a broadcast with this action finishes the
        // activity through UpBroadCast.
        registerReceiver(broad,filter);

        if (Constants.ISH5PAGESDK){
            //支付订单再次查询
            OrderUtils.payOrderQuery(this,ChannelUtil.loadConfig(this), TTChannelUtils.getChannelId(this));
        }
        webViewActivity=this;
        rlCancel = findViewById(R.id.rl_cancel);
        tvCancel = findViewById(R.id.tv_cancel);
        rlLayout = findViewById(R.id.rl_layout);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvCancel.setOnClickListener(this);
        webView = findViewById(R.id.webview);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // The start page; its host also decides later whether the Pay bridge stays attached.
        url = getIntent().getStringExtra("url");
        L.e("WebViewActivity","4 获取加载url:"+url);
        webviewSetting();//wevview相关设置
        // The load starts before the Pay bridge and the WebViewClient are set on the lines below.
        webView.loadUrl(url);

        //注册跟h5交流接口
        final CSPay pay = new CSPay(this,webView);
        // The client below adds or removes this same CSPay object on each http(s) navigation.
        webView.addJavascriptInterface(pay,"Pay");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                L.e("WebViewActivity","webviewUrl:" + url);
                if (url.contains("last_server.php")) {
                }
                if (url.contains("https://myun.tenpay.com/mqq/pay/qrcode.html?")){
                    // Showing this row exposes tv_cancel, whose click calls finish.
                    rlCancel.setVisibility(View.VISIBLE);
                }
                if (url.startsWith("alipays:") || url.startsWith("alipay")|| url.startsWith("qq") || url.startsWith("mqqapi:")) {
                    Log.e("tag","处理url:"+url);
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        // When no app accepts the link, rl_layout is shown instead.
                        rlLayout.setVisibility(View.VISIBLE);
                    }
                    return true;
                }
                if (url.startsWith("weixin://wap/pay?")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (url.startsWith("weixin://")) {
                            Log.e("xxx", "not found Weixin");
                            Toast.makeText(WebViewActivity.this, "not found Weixin", Toast.LENGTH_SHORT).show();
                        }
                    }
                    return false;
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    //支付接口只留给支付页所在的站点
                    if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(WebViewActivity.this.url).getHost())) {
                        view.addJavascriptInterface(pay, "Pay");
                    } else {
                        view.removeJavascriptInterface("Pay");
                    }
                    // Loaded here explicitly and then true is returned, so the page loads after
                    // the bridge has been changed.
                    view.loadUrl(url);
                    return true;
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error cancels the load rather than proceeding.
                sslErrorHandler.cancel();
            }

            @Override
            public void onLoadResource(WebView webView, String s) {
                super.onLoadResource(webView, s);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }
        });
    }

    /**
     * Called from onCreate before the first load. It enables JavaScript, which the Pay bridge
     * needs, along with DOM storage, file access, zoom controls, app cache, geolocation and
     * windows that scripts open. Media autoplay without a user gesture is set only on API 17 and
     * above.
     */
    public void webviewSetting() {
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);
        setting.setAllowFileAccess(true);
        setting.setBuiltInZoomControls(true);
        setting.setAppCacheEnabled(true);
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        setting.setGeolocationEnabled(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setting.setMediaPlaybackRequiresUserGesture(false);
        }
    }

    @Override
    public void onClick(View view) {
        // Only tv_cancel uses this listener; ivBack has its own anonymous one.
        if (view.getId() == R.id.tv_cancel) {
            finish();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("tag","微信支付回调dd");
        if (data==null){
            return;
        }
        String result = data.getStringExtra("resultCode");
        if (!TextUtils.isEmpty(result)&&result.equalsIgnoreCase("success")){
            Log.e("tag","Webactivity回调支付成功");
            Toast.makeText(WebViewActivity.this,"支付成功",Toast.LENGTH_LONG).show();
            finish();
        }else {
            Toast.makeText(WebViewActivity.this,"支付取消",Toast.LENGTH_LONG).show();
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broad);
    }

    //接收关闭Activity广播
    class UpBroadCast extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            // Compares against the single action in the filter and finishes the enclosing activity
            // on a match.
            if (action.equals("www.9377.com.web_respone")){
                finish();
            }
        }
    }
}
