/*
 * Lets a web page's file input pick an image. All the openFileChooser overloads funnel into one
 * that stores the callback and opens a system image chooser under REQUEST_CODE. The hosting
 * Activity has to pass that request's result to uploadImgFromSysPhotos, which hands the chosen
 * Uri, or null, to the stored callback and then clears it.
 */
package rendavik.cs.com.rendavik.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.tencent.smtt.sdk.WebChromeClient;

public class WebViewUpload extends WebChromeClient {
    private Activity mActivity;
    private ValueCallback<Uri> mUploadMessage;
    public static final int REQUEST_CODE = 10001;

    public WebViewUpload(Activity activity) {
        super();
        this.mActivity = activity;
    }

    public void openFileChooser(ValueCallback uploadMsg) {
        mUploadMessage = uploadMsg;
        goToPhotos();
    }

    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        openFileChooser(uploadMsg);
    }

    public void openFileChooser(ValueCallback uploadMsg, String acceptType,
                                String capture) {
        openFileChooser(uploadMsg);
    }

    public void goToPhotos() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        mActivity.startActivityForResult(
                Intent.createChooser(i, "选择操作"),
                REQUEST_CODE);
    }

    public void uploadImgFromSysPhotos(int resultCode, Intent intent) {
        // A cancelled pick or a missing intent still answers the stored callback, with null. This
        // method expects a prior openFileChooser call so that mUploadMessage is set.
        Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
                : intent.getData();
        mUploadMessage.onReceiveValue(result);
        mUploadMessage = null;
    }
}
