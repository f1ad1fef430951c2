/*
 * Concrete handler that forwards each successful response body, as a String, to the Handler set
 * with setHandler, using the id given at construction as the Message's what. Failures are only
 * printed here; the base class still sends its own error Message with what 0.
 */
package rendavik.cs.com.rendavik.hlr;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import rendavik.cs.com.rendavik.R;
import rendavik.cs.com.rendavik.common.Constants;

import org.apache.http.Header;

/**
 * 默认的http Handler，返回数据最终交由handler处理
 */
public class IBaseHlr extends BaseHttpHlr {

    /**
     * Message code for successful responses; it stays 0 with the one-argument constructor, the
     * same code the base class uses for error messages.
     */
    private int mid = 0;

    public IBaseHlr(Context ctx) {
        super(ctx, Constants.SERVICE_URL);
    }

    public IBaseHlr(Context ctx, String path, int id) {
        super(ctx, path);
        this.mid = id;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] bytes) {
        new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... params) {
                try {

                    // Handler.sendMessage may be called from this background thread; the Message
                    // is then handled on the Handler's own Looper thread.
                    Message msg = mHandler.obtainMessage(mid);
                    msg.obj = params[0];
                    msg.what = mid;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = mHandler.obtainMessage(0);
                    msg.obj = mContext.getString(R.string.service_error);
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                }
                return null;
            }
        }.execute(new String(bytes));
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        throwable.printStackTrace();
    }
}
