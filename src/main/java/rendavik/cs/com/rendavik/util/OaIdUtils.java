/*
 * Obtains the device OAID through MdidSdkHelper, caches it in a static field for getOAID, passes
 * it to BaiduDataUtils, and reports back through the caller's callback.
 */
package rendavik.cs.com.rendavik.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class OaIdUtils {


    private static String oaid;

    /**
     * 初始化OAID
     * @param context
     * @param callBack
     */
    public static void initOAID(Context context, final CSOAIDCallBack callBack) {
        MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                Log.e("tag","返回值："+isSupport);
                if(isSupport) {
                    oaid = idSupplier.getOAID();
                            Log.e("tag","获取oaid:"+oaid);
                    BaiduDataUtils.setOaid(oaid);
                }
                System.out.println("1.0.25 返回值："+isSupport+" 获取oaid:"+oaid);
                // Fires whether or not the device is supported; when unsupported it gets whatever
                // oaid already held, null on first run.
                callBack.getOAIDSuccess(oaid);

            }

        });
    }

    public static String getOAID() {
        // Empty and null both return null, so the login URL carries null until initOAID has
        // succeeded.
        if (TextUtils.isEmpty(oaid)) {
            return null;
        }
        return oaid;
    }

}
