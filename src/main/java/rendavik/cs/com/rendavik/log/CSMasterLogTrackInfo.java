/*
 * Gathers device details and an error message and uploads them as one log record, after which the
 * process exits. getInstance creates one shared instance using double-checked locking. The
 * constructor snapshots model, display, carrier, network, IMEI and OS version and joins the
 * message. buildLogParams turns these into a form-field map, and commit posts that map. Because
 * the instance is created only once, the context, content and device data from the first
 * getInstance call are what every later commit sends.
 */
package rendavik.cs.com.rendavik.log;

import android.content.Context;
import android.util.Log;

import rendavik.cs.com.rendavik.common.Constants;
import rendavik.cs.com.rendavik.common.http.CSHttpAsyTask;
import rendavik.cs.com.rendavik.common.http.CSMasterHttpCallBack;
import rendavik.cs.com.rendavik.util.ChannelUtil;
import rendavik.cs.com.rendavik.util.DevicesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CSMasterLogTrackInfo {
    /**
     * volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
     * constructed instance.
     */
    private static volatile CSMasterLogTrackInfo logTrackInfo;
    private String gid;
    private String platform = "3";
    private String sdkver;
    private String device_model;
    private String device_resolution;
    private String device_carrier;
    private String device_network;
    private String device_imei;
    private String device_os;
    private String content;
    public static final String KEY_METHOD_UNKNOWN_CRASH = "unknownCrash";
    /**
     * An empty array whose only role is to serve as the lock while the instance is created.
     */
    private static Object[] objects = new Object[]{};
    private Context context;

    /**
     * The arguments matter only on the first call; later calls return the existing instance
     * unchanged and ignore their own content and objs. The tag parameter is never read.
     */
    public static CSMasterLogTrackInfo getInstance(Context context, String tag, String content, ArrayList<Object> objs) {
        if (logTrackInfo == null) {
            synchronized (objects) {
                if (logTrackInfo == null) {
                    logTrackInfo = new CSMasterLogTrackInfo(context, tag, content, objs);
                }
            }
        }
        return logTrackInfo;
    }

    private CSMasterLogTrackInfo(Context context, String tag, String content, ArrayList<Object> objs) {
        this.context = context;
        device_model = DevicesUtil.getPhoneModel();
        device_resolution = DevicesUtil.getDisplay(context);
        device_carrier = DevicesUtil.getCarrierType(context);
        device_network = DevicesUtil.buildNetworkState(context);
        try {
            // If reading the IMEI throws, a fixed placeholder is stored instead, so construction
            // still completes.
            device_imei = DevicesUtil.getIMEI(context);
        } catch (Exception e) {
            device_imei = "XXXX";
        }
        device_os = DevicesUtil.getSysVersion();
        this.content = buildErrMsg(content, objs);
    }

    /**
     * Appends each object's toString after content, separated by tabs: "boom" with [1, "x"]
     * becomes "boom\t1\tx". A null or empty list returns content unchanged.
     */
    private String buildErrMsg(String content, ArrayList<Object> objs) {
        if (objs == null || objs.size() == 0) {
            return content;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(content);
        for (Object o : objs) {
            builder.append("\t");
            builder.append(o.toString());
        }
        return builder.toString();
    }

    public Map<String, Object> buildLogParams() {
        Map<String, Object> params = new HashMap<>();
        // gid is read from ChannelUtil.loadConfig on every call rather than taken from the gid
        // field.
        params.put("field#[gid]",  ChannelUtil.loadConfig(context));
        params.put("name", "sdk_log");
        params.put("field#[referer]", Constants.CHANNID);
        params.put("field#[device_imei]", device_imei);
        params.put("field#[device_model]", device_model);
        params.put("field#[device_resolution]", device_resolution);
        params.put("field#[device_os]", device_os);
        params.put("field#[device_carrier]", device_carrier);
        params.put("field#[device_network]", device_network);
        params.put("field#[platform]", platform);
        params.put("field#[content]", content);
        params.put("return_json", "1");
        Log.e("tag", "上传日志信息：" + params.toString());
        return params;
    }

    /**
     * Every outcome ends the process with System.exit(0): a response, a cancel, or an exception
     * while starting the request. Callers should therefore treat this as the final step.
     */
    public void commit() {
        try {
            CSHttpAsyTask.newInstance().doPost(context, Constants.URL_COMMIT_LOG, buildLogParams(), new CSMasterHttpCallBack() {
                @Override
                public void onResponse(String response) {
                    Log.e("tag", "提交日志成功:" + response);
                    System.exit(0);
                }

                @Override
                public void onCancel() {
                    Log.e("tag", "提交日志失败");
                    System.exit(0);
                }
            });
        } catch (Exception e) {
            Log.e("tag", "请求日志提交接口报错" + e.toString());
            System.exit(0);
        }
    }
}
