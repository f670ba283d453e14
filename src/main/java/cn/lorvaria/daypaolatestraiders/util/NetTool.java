/*
 * Reports whether an active network is present and connected. No active network counts as not
 * connected.
 */
package cn.lorvaria.daypaolatestraiders.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetTool {

	/** 当前网络是否连通 */
	public static boolean isConnecting(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
