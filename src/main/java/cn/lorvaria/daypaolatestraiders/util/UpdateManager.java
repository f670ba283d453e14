/*
 * Checks for a newer app release. checkAppUpdate queues a JSON request for the given address on
 * the shared Volley queue and compares its versionCode with the installed one. If the server's is
 * higher, it opens a dialog whose confirm button hands downloadUrl to an ACTION_VIEW intent.
 * getUpdateManager returns one shared instance.
 */
package cn.lorvaria.daypaolatestraiders.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import cn.lorvaria.daypaolatestraiders.MainApplication;

import org.json.JSONObject;

/**
 * 版本更新：取服务器的版本信息，比本应用新时弹出更新对话框
 */
public class UpdateManager {
	private static final UpdateManager INSTANCE = new UpdateManager();

	public static UpdateManager getUpdateManager() {
		return INSTANCE;
	}

	/**
	 * @param isShowMsg 为 true 时，已是最新版本或取不到版本信息也提示
	 */
	public void checkAppUpdate(final Context context, final boolean isShowMsg, String url) {
		MainApplication.queue.add(new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// A missing versionCode reads as 0 and never exceeds an installed code
						// above 0. For example, server 12 against installed 11 shows the dialog.
						if (response.optInt("versionCode") > getVersionCode(context)) {
							showUpdateDialog(context, response);
						} else if (isShowMsg) {
							ToastUtils.show(context, "已是最新版本");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (isShowMsg) {
							ToastUtils.show(context, "无法获取版本信息");
						}
					}
				}));
	}

	private static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Returning 0 on lookup failure means any positive server versionCode counts as newer.
			return 0;
		}
	}

	/**
	 * AlertDialog needs an activity context to show, so callers pass an activity here.
	 */
	private void showUpdateDialog(final Context context, final JSONObject info) {
		new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + info.optString("versionName"))
				.setMessage(info.optString("updateLog"))
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The download address is opened by whichever app handles that URI, such
						// as a browser.
						context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse(info.optString("downloadUrl"))));
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
