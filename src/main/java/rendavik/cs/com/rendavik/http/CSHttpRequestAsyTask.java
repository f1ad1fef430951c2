/*
 * Performs a single form-encoded POST on a background thread and hands the body to a
 * CSMasterHttpCallBack on the main thread. doPost stores the callback and starts the task;
 * doInBackground tries up to three times until one attempt returns HTTP 200, treating any other
 * status or any exception as a failed attempt. A successful body goes to onResponse, while a run
 * with no result or a cancellation ends in onCancel. The callback is cleared afterwards, so it is
 * invoked at most once.
 */
package rendavik.cs.com.rendavik.http;

import android.os.AsyncTask;
import android.util.Log;

import rendavik.cs.com.rendavik.common.http.CSMasterAsyTask;
import rendavik.cs.com.rendavik.common.http.CSMasterHttpCallBack;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class CSHttpRequestAsyTask extends AsyncTask<Object, Void, String> {

    private static final String TAG = "task";
    /**
     * Applies to connecting and to reading the response.
     */
    private static final int TIME_OUT = 50000;
    private static final String SERVLET_POST = "POST";
    private static final int BUFFER_SIZE = 8 * 1024;

    private static final int MAX_RETRY_TIME = 3;// 重试次数
    private CSMasterHttpCallBack callBack;
    /**
     * Counts attempts across the retry loop and is never reset, which fits because an AsyncTask
     * can execute only once.
     */
    private int retryCount;

    public static CSMasterAsyTask newInstance() {
        return new CSMasterAsyTask();
    }

    /**
     * A null map becomes an empty one, which prepareParam turns into an empty body; calling doPost
     * a second time on the same instance makes execute throw IllegalStateException.
     */
    public void doPost(String urls, Map<String, ?> paramMap, CSMasterHttpCallBack callBack) {
        this.callBack = callBack;
        if (paramMap == null) {
            paramMap = new HashMap<String, Object>();
        }
        Log.e("tag", "请求URL:" + urls);
        execute(urls, paramMap);
    }

    @Override
    protected String doInBackground(Object... params) {
        String result = null;

        // Example: a 500 on the first attempt and a timeout on the second leave result null, so a
        // third attempt runs; if that also fails the loop ends with retryCount 3 and returns null.
        while (result == null && retryCount < MAX_RETRY_TIME)
        {
            // Checked before each attempt so a cancelled task stops retrying; a request already in
            // progress is not interrupted here.
            if (isCancelled()) {
                return null;
            }
            HttpURLConnection connection = null;
            try {
                URL url = new URL((String) params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(TIME_OUT);
                connection.setReadTimeout(TIME_OUT);
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                connection.setRequestMethod(SERVLET_POST);

                connection.setInstanceFollowRedirects(true);
                connection.setRequestProperty("Charset", "UTF-8");
                connection.connect();
                String param = prepareParam((Map<String, Object>) params[1]);
                Log.e("tag", "请求参数：" + param);
                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                out.write(param.getBytes("UTF-8"));
                out.flush();
                out.close();

                // Only status 200 counts as success; any other code leaves result null so the loop
                // tries again.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    byte[] data = readStream(connection.getInputStream());
                    result = new String(data, "UTF-8"); // utf-8编码
                    Log.e("tag", "Post请求方式成功，返回数据如下：" + result);
                } else {
                    Log.i("tag", "Post方式请求失败");
                    result = null;
                }

            } catch (ProtocolException e) {
                Log.e("tag", "CSMasterAsyTask-ProtocolException");
                result = null;
            } catch (IOException e) {
                Log.e("tag", "CSMasterAsyTask-IOException");
                result = null;
            } catch (Exception e) {
                Log.e("tag", "CSMasterAsyTask-Exception" + e.toString());
                result = null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            retryCount++;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Log.e("tag", "onPostExecute:" + callBack + "," + isCancelled());
        // When every attempt failed, result is null and the callback receives onCancel rather than
        // a separate error call; clearing callBack afterwards keeps onCancelled from reporting the
        // same task again.
        if (callBack != null && !isCancelled()) {
            Log.e("tag", "网络请求:onPostExecute：" + result);
            if (result != null) {
                callBack.onResponse(result);
            } else {
                callBack.onCancel();
            }
            callBack = null;
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        Log.e("tag", "onCancelled的callBack不为空");
        if (callBack != null) {
            Log.e("tag", "网络请求:onCancelled()");
            callBack.onCancel();
            callBack = null;
        }
    }

    /**
     * Yields "k1=v1&k2=v2" in the map's iteration order, each value URL-encoded; a null value
     * becomes the text "null".
     */
    private static String prepareParam(Map<String, Object> paramMap) throws UnsupportedEncodingException {
        StringBuffer sb = new StringBuffer();
        if (paramMap.isEmpty()) {
            return "";
        } else {
            Object value;
            for (String key : paramMap.keySet()) {
                // Only values are URL-encoded and keys are written as given; e.g. a="x y" followed
                // by b=1 gives "a=x+y&b=1".
                value = URLEncoder.encode(String.valueOf(paramMap.get(key)), "UTF-8");
                if (sb.length() < 1) {
                    sb.append(key).append("=").append(value);
                } else {
                    sb.append("&").append(key).append("=").append(value);

                }
            }
            return sb.toString();
        }
    }

    /**
     * Copies the whole stream in 1 KB reads until end of stream, then closes it; an empty response
     * yields a zero-length array.
     */
    private static byte[] readStream(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            bout.write(buffer, 0, len);
        }
        byte[] data = bout.toByteArray();
        inputStream.close();
        bout.close();
        return data;
    }

}
