package rendavik.cs.com.rendavik.http;

/**
 * 请求回调私有接口
 *
 */
public interface CSMasterPrivateCallBack {
	/**请求完成*/
	void onFinish();
}
