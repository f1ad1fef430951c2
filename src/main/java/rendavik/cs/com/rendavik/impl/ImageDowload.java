/*
 * Saves one particular image from a WebView to the device gallery when the user long-presses it.
 * onLongClick checks what was pressed and passes the URL to getBitmap only for an image whose URL
 * contains cs_wechat_qrcode.jpg. An AsyncTask then downloads and decodes the image off the main
 * thread. saveForCamera writes it as a PNG under DCIM/Camera and broadcasts a media-scan request,
 * and a toast reports whether the save worked.
 */
package rendavik.cs.com.rendavik.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.tencent.smtt.sdk.WebView;

import rendavik.cs.com.rendavik.util.L;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Registered as a long-click listener: the WebView is kept to query what was pressed, and the
 * Activity supplies the context for toasts and the scan broadcast.
 */
public class ImageDowload implements View.OnLongClickListener {
    /**
     * Both path fields are rebuilt on every save, so they only hold the locations from the most
     * recent call.
     */
    private String SAVE_REAL_PATH;
    private String SAVE_PIC_PATH;
    private Activity activity;
    private WebView mWebView;

    public ImageDowload(Activity a, WebView webView) {
        this.activity = a;
        this.mWebView = webView;
    }

    @Override
    public boolean onLongClick(View view) {
        WebView.HitTestResult result = mWebView.getHitTestResult();
        int type = result.getType();
        // A long press on anything other than an image returns at once without starting any work.
        if (type != WebView.HitTestResult.IMAGE_TYPE) return false;
        String qrcodeUrl = result.getExtra();
        // For an image hit, getExtra holds the image URL, and only URLs containing this file name
        // start a download. The method always returns false, so the long click is never reported
        // as consumed.
        if (qrcodeUrl.contains("cs_wechat_qrcode.jpg")) {
            getBitmap(result.getExtra());
        }
        return false;
    }

    /**
     * The download runs on a background thread because network I/O is not allowed on the main
     * thread. The toast, saved or failed, is posted on the main thread once the background work
     * returns.
     */
    private void getBitmap(final String sUrl) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPostExecute(Boolean saved) {
                super.onPostExecute(saved);
                Toast.makeText(activity, saved ? "保存成功" : "保存失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                boolean saved = false;
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(sUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    // The 5000 ms limit covers only establishing the connection.
                    connection.setConnectTimeout(5000);
                    connection.setRequestMethod("GET");
                    connection.connect();
                    // Only HTTP 200 is decoded. Any other status, or a body BitmapFactory cannot
                    // decode, is logged and reported as a failed save.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = connection.getInputStream();
                        Bitmap b = BitmapFactory.decodeStream(inputStream);
                        // The stream is closed once decoding finishes, because the decoded Bitmap
                        // no longer depends on it.
                        inputStream.close();
                        if (b == null) {
                            L.e("tag", "请求失败");
                        } else {
                            // An empty fileDir makes the image land directly in DCIM/Camera/,
                            // named after the current time.
                            saved = saveForCamera(b, getFileName() + ".png", "");
                        }
                    } else {
                        L.e("tag", "请求失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    L.e("tag", e.toString());
                } finally {
                    // connection is still null only when the failure happened before
                    // openConnection returned.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                return saved;
            }
        }.execute();
    }

    private String getFileName() {
        return getCharacterAndNumber();
    }

    private String getCharacterAndNumber() {
        // The pattern yields 14 digits, from the year down to the second. Two saves within the
        // same second get the same name, and the later write replaces the earlier file.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        return format.format(date);
    }

    private boolean saveForCamera(Bitmap image, String name, String fileDir) {
        // The target directory is recomputed on every call from the external storage root.
        SAVE_PIC_PATH = Environment.getExternalStorageDirectory()
                .getAbsolutePath();  //获取储存卡的路径
        SAVE_REAL_PATH = SAVE_PIC_PATH + "/DCIM/Camera/";  //保存的确切位置
        String dirPath = SAVE_REAL_PATH + fileDir;
        File dir = new File(dirPath);
        // The result of mkdirs is not checked; if the directory is still missing, the
        // FileOutputStream below throws and the method returns false.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dirPath, name);
        // A createNewFile failure is only printed; opening the FileOutputStream below creates or
        // truncates the file on its own.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try (BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(file))) { //创建一个缓冲输出流
            // For PNG the quality argument has no effect, because PNG compression is lossless.
            image.compress(Bitmap.CompressFormat.PNG, 100, bos); //把图片加入缓冲流，压缩质量为100
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // The scan request is sent only after the stream has been flushed and closed without
        // error, so the gallery learns about the file only once it is fully written.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE); //创建一个发送系统广播的intent
        Uri uri = Uri.fromFile(file); //根据file，得到uri
        intent.setData(uri); //将uri放入intent
        activity.sendBroadcast(intent); //发送广播
        L.e("tag", "保存成功");
        return true;
    }
}
