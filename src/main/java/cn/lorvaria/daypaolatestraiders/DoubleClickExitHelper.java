/*
 * Turns back presses into a two-step exit for the activity passed in.
 */
package cn.lorvaria.daypaolatestraiders;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;

import cn.lorvaria.daypaolatestraiders.util.ToastUtils;

/**
 * 再按一次退出：第一次返回只提示，两秒内再按一次才关闭页面
 */
public class DoubleClickExitHelper {
	private final Activity mActivity;
	private long lastBackTime;

	public DoubleClickExitHelper(Activity activity) {
		mActivity = activity;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		long now = SystemClock.uptimeMillis();
		// A lastBackTime of 0 means there was no earlier press. With presses at 5000 and 6500 ms
		// the activity finishes; with presses at 5000 and 7200 ms the second press only restarts
		// the window.
		if (lastBackTime > 0 && now - lastBackTime < 2000) {
			mActivity.finish();
		} else {
			lastBackTime = now;
			ToastUtils.show(mActivity, "再按一次退出程序");
		}
		// Always true, so the caller's key event counts as handled.
		return true;
	}
}
