/*
 * Gift page: a title bar plus a LatestGiftFragment with no arguments in fragment_container.
 */
package cn.lorvaria.daypaolatestraiders;

import android.os.Bundle;

import cn.lorvaria.daypaolatestraiders.fragment.LatestGiftFragment;

/**
 * 我的礼包
 */
public class MyGiftActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_page);
		initTitle("我的礼包");
		addFragment(new LatestGiftFragment(), null);
	}
}
