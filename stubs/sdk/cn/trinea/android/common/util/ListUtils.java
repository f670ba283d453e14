package cn.trinea.android.common.util;

import java.util.List;

/** Stand-in for the list helper of trinea's common library, which is not served here. */
public class ListUtils {
	public static <V> int getSize(List<V> sourceList) {
		return sourceList == null ? 0 : sourceList.size();
	}
}
