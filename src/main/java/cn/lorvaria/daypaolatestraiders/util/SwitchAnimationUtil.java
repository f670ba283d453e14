/*
 * Flips the children of a view group in from edge-on, one after another.
 */
package cn.lorvaria.daypaolatestraiders.util;

import android.view.View;
import android.view.ViewGroup;

public class SwitchAnimationUtil {

	public enum AnimationType {
		FLIP_HORIZON
	}

	/** 子控件依次水平翻转进入 */
	public void startAnimation(View root, AnimationType type) {
		ViewGroup group = (ViewGroup) root;
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			child.setRotationY(90f);
			// Each child starts 100 ms after the one before: the third begins at 200 ms and ends
			// at 500 ms.
			child.animate().rotationY(0f).setStartDelay(i * 100).setDuration(300);
		}
	}
}
