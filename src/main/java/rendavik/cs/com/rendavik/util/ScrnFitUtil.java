/*
 * Detects a display notch on some device brands and reports its height, picking a strategy from
 * Build.BRAND. isExistBang stores the brand in a static field and then calls a vendor class by
 * reflection or checks a system feature flag. gainBangHeight only reads that stored brand, so it
 * returns 0 until isExistBang or gainPhoneType has run at least once. Reflection failures are
 * logged and treated as no notch or as a 0x0 size.
 */
package rendavik.cs.com.rendavik.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

public class ScrnFitUtil {
    //华为：HUAWEI        荣耀：HONOR        OPPO：OPPO        小米：XIAOMI        魅族：MEIZU        VIVO：vivo
    private static String phoneType = "";
    //华为刘海屏全面屏标识
    private static final String FLAG_HWNOTCHSIZE = "com.huawei.android.util.HwNotchSizeUtil";
    //vivo刘海屏全面屏标识
    private static final int VIVO_NOTCH = 0x00000020;

    /**
     * 判断是否存在刘海屏
     *
     * @param context
     * @return
     */
    public static boolean isExistBang(Context context) {
        gainPhoneType();
        // Only these three brands are probed. Every other brand, including "HONOR", gets false
        // here even though gainBangHeight handles it.
        switch (phoneType) {
            case "HUAWEI":
                return hasNotchAtHuawei(context);
            case "vivo":
                return hasNotchAtVivo(context);
            case "OPPO":
                return hasNotchAtOppo(context);
        }
        return false;
    }

    /**
     * 判断获取刘海尺寸
     *
     * @param context
     * @return
     */
    public static int gainBangHeight(Context context){
        // The brand is empty before gainPhoneType has run, so 0 is returned without probing
        // anything.
        if (TextUtils.isEmpty(phoneType)) return 0;
        int[] ints = {0,0};
        switch (phoneType) {
            case "HUAWEI":
                // Index 1 of the returned array is used as the height; index 0 is ignored.
                ints = getNotchSizeAtHuawei(context);
                break;
            case "vivo":
                // A fixed 26 dp value passed through CommonUtil.dip2px; no vendor API is queried
                // for this brand.
                ints[1] = CommonUtil.dip2px(context, 26.0F);
                break;
            case "OPPO":
                // A fixed 80, the same on every screen density.
                ints[1] = 80;
                break;
            case "HONOR":
                ints = getNotchSizeAtHuawei(context);
                break;
        }
        // Brands without a case keep {0,0} and return 0.
        return ints[1];
    }

    /**
     * 获取手机厂商
     *
     * @return
     */
    public static String gainPhoneType() {
        phoneType = Build.BRAND;
        Log.e("tag","brand:"+phoneType);
        return phoneType;
    }


    /**
     * 判断华为设备是否存在刘海
     */
    private static boolean hasNotchAtHuawei(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass(FLAG_HWNOTCHSIZE);
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // hasNotchInScreen is looked up with no parameters and invoked as a static method, so
            // invoke ignores the receiver argument.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
            //该机型不按刘海屏处理
            if (getSystemModel().equals("CDY-AN20")){
                ret = false;
            }
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "hasNotchAtHuawei Exception");
        }
        return ret;
    }

    /**
     * 判断Vivo设备是否存在刘海
     */
    private static boolean hasNotchAtVivo(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // Calls isFeatureSupport with VIVO_NOTCH through reflection. A device without this
            // class lands in the ClassNotFoundException branch and reports false.
            ret = (boolean) get.invoke(FtFeature, VIVO_NOTCH);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "hasNotchAtVivo Exception");
        }
        return ret;
    }

    /**
     * 判断Oppo设备是否存在刘海
     */
    private static boolean hasNotchAtOppo(Context context) {
        // No reflection here: this is a single package manager feature lookup.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 华为刘海组件获取刘海尺寸：0位刘海宽度，1位刘海高度
     */
    private static int[] getNotchSizeAtHuawei(Context context) {
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass(FLAG_HWNOTCHSIZE);
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "getNotchSizeAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "getNotchSizeAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "getNotchSizeAtHuawei Exception");
        }
        return ret;
    }

    /**
     * 获取手机型号
     * @return
     */
    public static String getSystemModel() {
        Log.e("tag","机型："+ Build.MODEL);
        return Build.MODEL;
    }
}
