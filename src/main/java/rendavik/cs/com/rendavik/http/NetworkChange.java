/*
 * Tracks connectivity changes through one static BroadcastReceiver and passes each
 * CONNECTIVITY_ACTION broadcast to a single static observer. registerReceiver must come first. It
 * installs the observer, replacing any earlier one, and registers on the application Context so
 * the receiver is not tied to the calling component.
 */
package rendavik.cs.com.rendavik.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * 实时监听网络的变化
 */
public class NetworkChange {

	public static final String TAG = "NetworkChange";
	/**
	 * Maps the active network to a callback: Wi-Fi to onWifiConnect, mobile to onMobileConnect,
	 * and any other type, or no active network at all, to onDisconnect.
	 */
	private static BroadcastReceiver Receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

				// 获取当前活动网络的NetworkInfo对象
				NetworkInfo info = manager.getActiveNetworkInfo();
				if (info != null) {
					if (info.getType() == ConnectivityManager.TYPE_WIFI) {
						if (listener != null) {
							listener.onWifiConnect();
						}
					} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
						if (listener != null) {
							listener.onMobileConnect();
						}
					} else {
						if (listener != null) {
							listener.onDisconnect();
						}
					}
				} else {
					if (listener != null) {
						listener.onDisconnect();
					}
				}
			}
		}
	};

	public static void registerReceiver(Context context, NetStateChangeObserver observer) {
		NetworkChange.listener = observer;
		// 注册监听
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		context.getApplicationContext().registerReceiver(Receiver, intentFilter);
		isRegister = true;
	}

	/**
	 * Does nothing if registerReceiver was never called; any exception from unregisterReceiver is
	 * caught and logged rather than thrown.
	 */
	public static void unRegisterReceiver(Context context) {
		try {
			if (isRegister)
				context.getApplicationContext().unregisterReceiver(Receiver);
		} catch (Exception e) {
			Log.e(TAG, "网络注册监听——解除监听报错" + e.toString());
		}
	}

	private static NetStateChangeObserver listener;

	private static boolean isRegister;

	public interface NetStateChangeObserver {
		void onWifiConnect();

		void onMobileConnect();

		void onDisconnect();
	}
}
