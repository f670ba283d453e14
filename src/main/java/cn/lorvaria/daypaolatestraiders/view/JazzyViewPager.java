/*
 * ViewPager with a zoom-in page transformer. setTransitionEffect installs that transformer
 * whatever effect is passed.
 */
package cn.lorvaria.daypaolatestraiders.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带切换效果的 ViewPager
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		ZoomIn
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		setPageTransformer(true, new PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				// 离中间越远越小越淡
				float scale = 1f - Math.min(1f, Math.abs(position)) * 0.3f;
				// Position 0 gives full size. 0.5 gives 0.85, and at 1 or beyond the page stays at
				// 0.7 scale and alpha.
				page.setScaleX(scale);
				page.setScaleY(scale);
				page.setAlpha(scale);
			}
		});
	}
}
