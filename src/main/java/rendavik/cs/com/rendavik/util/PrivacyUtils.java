package rendavik.cs.com.rendavik.util;

import android.content.Context;

import rendavik.cs.com.rendavik.http.CSMasterPrivateCallBack;

import java.util.HashMap;

public class PrivacyUtils {

    public static void showPrivacyDailog(Context context, CSMasterPrivateCallBack privateCallBack){

        HashMap<String, String> map = new HashMap<>();
        map.put("postfix", "SdkInitDataConfig");

    }
}
