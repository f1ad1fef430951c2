/*
 * Finishes the privacy step at once when the stored agreement flag is true, and otherwise shows
 * PrivacyDialog with the caller's callback.
 */
package rendavik.cs.com.rendavik.util;

import android.app.Activity;
import android.content.Context;

import rendavik.cs.com.rendavik.http.CSMasterPrivateCallBack;
import rendavik.cs.com.rendavik.privateui.PrivacyDialog;

import java.util.HashMap;

public class PrivacyUtils {

    public static void showPrivacyDialog(Context context, CSMasterPrivateCallBack privateCallBack){

        HashMap<String, String> map = new HashMap<>();
        map.put("postfix", "SdkInitDataConfig");

        if ((Boolean) SharedPreferenceUtil.getPreference(context, PrivacyDialog.KEY_AGREED, false)) {
            privateCallBack.onFinish();
            return;
        }
        // The context must be an Activity, or this cast throws ClassCastException.
        new PrivacyDialog((Activity) context, privateCallBack).show();
    }
}
