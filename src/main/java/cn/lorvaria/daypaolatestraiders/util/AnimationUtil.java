/*
 * Loads an animation resource through the given context and starts it on the view at once.
 */
package cn.lorvaria.daypaolatestraiders.util;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

public class AnimationUtil {

	/** 在 view 上播放动画资源 anim */
	public static void loadanim(View view, Context context, int anim) {
		view.startAnimation(AnimationUtils.loadAnimation(context, anim));
	}
}
