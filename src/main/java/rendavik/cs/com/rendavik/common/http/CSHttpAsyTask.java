/*
 * A request task whose newInstance returns a fresh object on every call.
 */
package rendavik.cs.com.rendavik.common.http;

import android.content.Context;

import java.util.Map;

public class CSHttpAsyTask extends CSMasterAsyTask {

    public static CSHttpAsyTask newInstance() {
        return new CSHttpAsyTask();
    }

    /**
     * The context is ignored; this forwards url, parameters and callback to the inherited doPost.
     */
    public void doPost(Context context, String url, Map<String, Object> paramMap, CSMasterHttpCallBack callBack) {
        doPost(url, paramMap, callBack);
    }
}
