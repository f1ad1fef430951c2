/*
 * Keeps a per-day set of order ids in the private "sdk_report_order" preferences. checkOrderId
 * looks an id up, saveOrderId adds one, and clearExpireOrder empties the set once the stored save
 * time falls on an earlier calendar day.
 */
package rendavik.cs.com.rendavik.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class SdkReportOrderUtil {

    public static boolean checkOrderId(Context context, String orderId){
        SharedPreferences preferences = context.getSharedPreferences("sdk_report_order", Context.MODE_PRIVATE);
        Set<String> ids = new HashSet<>(preferences.getStringSet("order_ids", new HashSet<String>()));

        return ids.contains(orderId);
    }

    public static void saveOrderId(Context context, String orderId){
        SharedPreferences preferences = context.getSharedPreferences("sdk_report_order", Context.MODE_PRIVATE);
        // The set from getStringSet is copied before it is changed, because the instance returned
        // by SharedPreferences must not be modified.
        Set<String> ids = new HashSet<>(preferences.getStringSet("order_ids", new HashSet<String>()));

        if(!ids.contains(orderId)){
            ids.add(orderId);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putStringSet("order_ids", ids);
            // save_time is refreshed with each new id, so the day that counts is the day of the
            // latest saved id. commit writes synchronously before returning.
            editor.putLong("save_time", System.currentTimeMillis());
            editor.commit();
        }
    }

    public static void clearExpireOrder(Context context){
        SharedPreferences preferences = context.getSharedPreferences("sdk_report_order", Context.MODE_PRIVATE);
        // When no save_time is stored, the default is now, so the first call counts as today and
        // clears nothing.
        Long saveTime = preferences.getLong("save_time", System.currentTimeMillis());
        //保存的Key和当前时间不是同一天就清除Key
        if(!isToday(saveTime)){
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove("order_ids");
            editor.putLong("save_time", System.currentTimeMillis());
            editor.commit();
        }
    }

    /**
     *
     * @param time
     * @return 输入时间是否为今天
     */
    public static boolean isToday(Long time) {
        Calendar pre = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        pre.setTimeInMillis(time);

        if (pre.get(Calendar.YEAR) == (cal.get(Calendar.YEAR))) {
            // Compares year and day of year in the default time zone. A time of 23:59 followed by
            // a check at 00:01 the next day gives diffDay 1, so it is not today; the same day
            // number in the same year is today.
            int diffDay = cal.get(Calendar.DAY_OF_YEAR) - pre.get(Calendar.DAY_OF_YEAR);
            if (diffDay == 0) {
                return true;
            }
        }
        return false;
    }



    public static void main(String[] args) {


        Set<String> set = new HashSet<>();
        System.out.println(set.contains("123"));

    }

}
