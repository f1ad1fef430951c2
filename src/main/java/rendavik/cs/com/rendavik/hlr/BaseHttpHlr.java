/*
 * Wraps the shared HttpUtil client so subclasses receive GET and POST results through three
 * abstract callbacks, while network and transport errors reach a Handler supplied by setHandler as
 * Message objects. Each request method first checks connectivity; when offline it posts a Message
 * with what 0 and the request_error text and returns null instead of a RequestHandle. Otherwise it
 * sends to the URL given at construction or by setUrl. Its anonymous response handler forwards to
 * the subclass's onSuccess or onFailure, and on failure onHttpRequestFailed then adds an error
 * Message. The two parameterised post overloads also run noLoginOption on the success body.
 */
package rendavik.cs.com.rendavik.hlr;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import rendavik.cs.com.rendavik.R;
import rendavik.cs.com.rendavik.http.HttpUtil;
import rendavik.cs.com.rendavik.http.NetUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is the element type of the optional list passed in by two of the constructors; this class only
 * stores that list.
 */
public abstract class BaseHttpHlr<T> {

    protected Context mContext;
    /**
     * The offline branches of get and every post overload use this directly, so setHandler must
     * run before those calls; onHttpRequestFailed skips its message when it is null.
     */
    protected Handler mHandler;

    private String mUrl;
    protected ArrayList<T> mList;

    protected int ACTION = 0x00;
    private boolean mIsExitReq = false;

    /**
     * Defaults to true, which makes onHttpRequestFailed tag its error Message with arg1 5000.
     */
    private boolean mIsListViewReq = true;

    public BaseHttpHlr(Context ctx) {
        this.mContext = ctx;

    }

    public BaseHttpHlr(Context ctx, String url) {
        this.mContext = ctx;
        this.mUrl = url;
    }

    public BaseHttpHlr(Context ctx, String url, ArrayList<T> list) {
        this.mContext = ctx;
        this.mUrl = url;
        this.mList = list;
    }

    public BaseHttpHlr(Context ctx, ArrayList<T> list) {
        this.mContext = ctx;
        this.mList = list;
    }

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

    public abstract void onStart();

    /**
     * Returns null when offline, after a short toast and a request_error Message to mHandler;
     * otherwise returns the handle of the asynchronous GET, whose outcome arrives later through
     * the callbacks.
     */
    public RequestHandle get() {
    	if(!NetUtil.isNetworkConnected(mContext)){
    		Toast.makeText(mContext, mContext.getString(R.string.request_error), Toast.LENGTH_SHORT).show();
    		Message msg = mHandler.obtainMessage(0);
    		msg.obj = mContext.getString(R.string.request_error);
    		mHandler.sendMessage(msg);
    		return null;
    	}
        return HttpUtil.getInstance(mContext).get(mUrl, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                BaseHttpHlr.this.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                BaseHttpHlr.this.onFailure(statusCode, headers, responseBody, error);
                // Runs after the subclass's onFailure, so the Handler receives an error Message
                // even when the subclass only logs.
                BaseHttpHlr.this.onHttpRequestFailed(error);
                error.printStackTrace();
            }
        });

    }

    /**
     * Posts with no parameters; unlike the two overloads below, its success path does not call
     * noLoginOption.
     */
    public RequestHandle post() {
    	if(!NetUtil.isNetworkConnected(mContext)){
			Toast.makeText(mContext, mContext.getString(R.string.request_error), Toast.LENGTH_SHORT).show();
			Message msg = mHandler.obtainMessage(0);
			msg.obj = mContext.getString(R.string.request_error);
			mHandler.sendMessage(msg);
			return null;
		}
        return HttpUtil.getInstance(mContext).post(mContext, mUrl, null, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				BaseHttpHlr.this.onSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				BaseHttpHlr.this.onFailure(statusCode, headers, responseBody, error);
                BaseHttpHlr.this.onHttpRequestFailed(error);
                error.printStackTrace();
			}
		});
    }

    public RequestHandle post(RequestParams params) {
    	if (!NetUtil.isNetworkConnected(mContext)) {
			Toast.makeText(mContext, mContext.getString(R.string.request_error), Toast.LENGTH_SHORT).show();
			Message msg = mHandler.obtainMessage(0);
			msg.obj = mContext.getString(R.string.request_error);
			mHandler.sendMessage(msg);
			return null;
		}
        return HttpUtil.getInstance(mContext).post(mContext, mUrl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                BaseHttpHlr.this.onSuccess(statusCode, headers, responseBody);
                // Runs after the subclass has handled the body, and returns at once when the
                // current Context is the login screen.
                noLoginOption(responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                BaseHttpHlr.this.onFailure(statusCode, headers, responseBody, error);
                BaseHttpHlr.this.onHttpRequestFailed(error);
                error.printStackTrace();
            }
        });
    }

	/**
	 * Sends the entity as the body with content type application/json; when offline it sends the
	 * error Message but, unlike the other request methods, shows no toast.
	 */
	public RequestHandle post(StringEntity stringEntity) {
		if (!NetUtil.isNetworkConnected(mContext)) {
			Message msg = mHandler.obtainMessage(0);
			msg.obj = mContext.getString(R.string.request_error);
			mHandler.sendMessage(msg);
			return null;
		}
		return HttpUtil.getInstance(mContext).post(mContext, mUrl, stringEntity,
				"application/json", new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        BaseHttpHlr.this.onSuccess(statusCode, headers,
                                responseBody);
                        noLoginOption(responseBody);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        BaseHttpHlr.this.onFailure(statusCode, headers,
                                responseBody, error);
                        BaseHttpHlr.this.onHttpRequestFailed(error);
                        error.printStackTrace();
                    }
                });
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    public void setAction(int action) {
        this.ACTION = action;
    }

    /*
     * 在非 LoginAty 页面检查返回的登录状态
     * responseBody参数是一个json数据，这里只判断了登录状态为0的情况
     */
    private void noLoginOption(byte[] responseBody) {
        // 如果当前的Activity是LoginAty，不进行登录状态的判断
        String cName = this.mContext.toString();
        // Takes the simple class name from the default Object.toString form, e.g.
        // "a.b.LoginAty@41f2c" yields the text between the last dot and the at sign, "LoginAty".
        String act = cName.substring(cName.lastIndexOf(".") + 1, cName.indexOf("@"));
        if (act.equals("LoginAty")) {
            return;
        }
        // Parses the body off the main thread; a body that is not a JSON object or lacks an
        // integer state only prints the JSONException.
        new AsyncTask<String, Integer, Void>() {
            @Override
            protected Void doInBackground(String... params) {
                try {
                    JSONObject data = new JSONObject(params[0]);
                    int state = data.getInt("state");
                    //状态一：未登录
                    if (state == 0) {
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}

        }.execute(new String(responseBody));
    }

    /**
     * Turns a transport error into a Message with what 0 for mHandler; a null error or a null
     * Handler sends nothing.
     */
    private void onHttpRequestFailed(Throwable error) {
        if (error == null) {
            return;
        }
        String errorStr = error.toString();
        if (mHandler == null) {
            return;
        }
        Message msg = mHandler.obtainMessage(0);
        if (mIsListViewReq) {
            msg.arg1 = 5000;
        }
        // Connection-level failures (failed target server, unreachable host, refused connection)
        // get a fixed server-error text; any other error gets the generic request_error string.
        if (errorStr.contains("target server failed")
                || errorStr.contains("EHOSTUNREACH")
                || errorStr.contains("refused")) {
            msg.obj = "服务器异常,请稍后重试";
        } else {
            msg.obj = mContext.getString(R.string.request_error);
        }
        mHandler.sendMessage(msg);
    }

    /**
     * 设置是否用户注销
     */
    public void setIsExitReq(boolean exitReq) {
        mIsExitReq = exitReq;
    }

    /**
     * 设置是不是列表请求
     */
    public void setIsListViewRequest(boolean isListViewReq) {
        mIsListViewReq = isListViewReq;
    }
}
