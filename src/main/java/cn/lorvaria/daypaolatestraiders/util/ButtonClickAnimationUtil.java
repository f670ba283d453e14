/*
 * Plays a press-and-release scale on a view and only then calls the click handler.
 */
package cn.lorvaria.daypaolatestraiders.util;

import android.view.View;

public class ButtonClickAnimationUtil {

	public interface ClickAnimation {
		void onClick(View v);
	}

	/** 按下缩小再弹回，动画结束后才执行点击 */
	public static void animateClickView(final View view, final ClickAnimation clickAnimation) {
		// Two 80 ms steps, down to 90% and back to full size, so the handler runs about 160 ms
		// after the tap.
		view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(80).withEndAction(new Runnable() {
			@Override
			public void run() {
				view.animate().scaleX(1f).scaleY(1f).setDuration(80).withEndAction(new Runnable() {
					@Override
					public void run() {
						clickAnimation.onClick(view);
					}
				});
			}
		});
	}
}
