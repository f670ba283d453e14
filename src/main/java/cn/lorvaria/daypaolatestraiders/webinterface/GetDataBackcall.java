/*
 * Callback pair a data fetch calls: backcall on success, errorBackcall on failure.
 */
package cn.lorvaria.daypaolatestraiders.webinterface;

/**
 * 取数据的回调
 */
public interface GetDataBackcall {
	void backcall(Object option);

	void errorBackcall(Object option);
}
