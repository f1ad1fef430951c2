/*
 * Keeps one instance holding the application context.
 */
package rendavik.cs.com.rendavik.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备uuid：首次生成后保存在本地
 */
public class DeviceUuidUtil {
    private static DeviceUuidUtil deviceUuidUtil;
    private Context mContext;

    private DeviceUuidUtil(Context context) {
        // The application context is stored so the singleton does not hold on to an Activity.
        mContext = context.getApplicationContext();
    }

    public static synchronized DeviceUuidUtil getInstance(Context context) {
        if (deviceUuidUtil == null) {
            deviceUuidUtil = new DeviceUuidUtil(context);
        }
        return deviceUuidUtil;
    }

    /**
     * Reads "device_uuid". When it is empty, a random UUID is generated and saved, so later calls
     * return the same value until the app's data is cleared.
     */
    public String getDeviceUuid() {
        String uuid = (String) SharedPreferenceUtil.getPreference(mContext, "device_uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SharedPreferenceUtil.savePreference(mContext, "device_uuid", uuid);
        }
        return uuid;
    }
}
