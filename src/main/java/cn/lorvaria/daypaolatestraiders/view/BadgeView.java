/*
 * Text view used as a badge. hide removes it from the layout with GONE.
 */
package cn.lorvaria.daypaolatestraiders.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * 角标
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		super(context);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
