package rendavik.cs.com.rendavik.common.http;

/**
 * 请求回调接口
 */
public interface CSMasterHttpCallBack {
    /**请求成功*/
    void onResponse(String result);

    /**请求失败或取消*/
    void onCancel();
}
