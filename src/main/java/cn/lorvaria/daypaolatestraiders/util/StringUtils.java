/*
 * Reads one string from the application's manifest meta-data.
 */
package cn.lorvaria.daypaolatestraiders.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class StringUtils {

	/** 读取应用的 meta-data，没有时返回 null */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// An app with no meta-data gives a null bundle, hence the check. A missing key also
			// yields null.
			return info.metaData == null ? null : info.metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
