/*
 * Article list page for one category. The title extra goes to the title bar, and all extras,
 * including typeid, become the DataFragment's arguments.
 */
package cn.lorvaria.daypaolatestraiders;

import android.os.Bundle;

import cn.lorvaria.daypaolatestraiders.fragment.DataFragment;

/**
 * 攻略列表：标题和该分类（typeid）的文章
 */
public class NewsRaidersPage extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_page);
		initTitle(getIntent().getStringExtra("title"));
		// 列表的参数 typeid 即页面的 extra
		addFragment(new DataFragment(), getIntent().getExtras());
	}
}
