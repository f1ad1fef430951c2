/*
 * Lets the WebView serve resources from the app's bundled assets when a file exists at the URL's
 * path, and otherwise keeps the default response. `shouldInterceptRequest` gets the default
 * response from the superclass first, then passes it to `getWebResourceResponse`, which tries the
 * asset and returns the default only when opening the asset fails. SSL errors cancel the load, and
 * the other callbacks only log or delegate.
 */
package rendavik.cs.com.rendavik.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;

import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.IOException;

public class MyWebViewClient extends WebViewClient {
    private Context mContext;

    public MyWebViewClient(Context context) {
        mContext = context;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        Log.e("tag", "拦截URL:" + url);
        // The default response is fetched first so it can be returned unchanged when no matching
        // asset exists.
        WebResourceResponse webResourceResponse = super.shouldInterceptRequest(webView, url);
        return getWebResourceResponse(webResourceResponse, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Log.e("tag", "shouldOverrideUrlLoading："+request.getUrl());
        return super.shouldOverrideUrlLoading(view, request);
    }

    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Any certificate error cancels the request, so the affected page or resource does not
        // load.
        sslErrorHandler.cancel();
    }

    @Override
    public void onLoadResource(WebView webView, String url) {
        Log.e("tag", "onLoadResource加载资源："+url);
        super.onLoadResource(webView, url);
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        super.onPageStarted(webView, s, bitmap);
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        super.onPageFinished(webView, s);
    }

    // 优先从assets中按url路径加载资源，失败则使用原响应
    private WebResourceResponse getWebResourceResponse(WebResourceResponse webResourceResponse, String url) {
        Log.e("tag", "截取url:" + url);
        String assetPath = url.substring(url.indexOf("/", url.indexOf("//") + 2) + 1);
        // These are substring tests, checked in order, and the first match sets the MIME type. A
        // ".json" URL matches ".js" and is served as JavaScript, and a ".png" inside a query
        // string also counts.
        if (url.contains(".png")) {
            try {
                return new WebResourceResponse("image/png", "UTF-8", mContext.getAssets().open(assetPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (url.contains(".jpg")) {
            try {
                return new WebResourceResponse("image/jpeg", "UTF-8", mContext.getAssets().open(assetPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (url.contains(".gif")) {
            try {
                return new WebResourceResponse("image/gif", "UTF-8", mContext.getAssets().open(assetPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (url.contains(".js")) {
            try {
                return new WebResourceResponse("application/x-javascript", "UTF-8", mContext.getAssets().open(assetPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (url.contains(".css")) {
            try {
                return new WebResourceResponse("text/css", "UTF-8", mContext.getAssets().open(assetPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Any other extension is served with a null MIME type, so the WebView must work
                // out the content type itself.
                return new WebResourceResponse(null, "UTF-8", mContext.getAssets().open(assetPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only after the asset open threw IOException, usually because no asset exists at
        // that path.
        return webResourceResponse;
    }
}
