/*
 * Holds the API address prefix that requests append their query parameters to.
 */
package cn.lorvaria.daypaolatestraiders.util;

public class DataTypeMap {

	public static class NetHeadURL {
		/** 接口地址头，其后直接拼接参数 */
		public static String NEW_HEAD_URL() {
			return "http://zhushouapi.lorvaria.cn/index.php?";
		}
	}
}
