/*
 * Topic list page. It shows the title extra and hands all extras, such as typeid and typename, to
 * a ZhenXTJFragment as its arguments.
 */
package cn.lorvaria.daypaolatestraiders;

import android.os.Bundle;

import cn.lorvaria.daypaolatestraiders.fragment.ZhenXTJFragment;

/**
 * 专题列表：标题和按 typename 字段筛出的 typeid 分类
 */
public class SpecialRedersPage extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_page);
		initTitle(getIntent().getStringExtra("title"));
		// 列表的参数 typeid、typename 即页面的 extras
		addFragment(new ZhenXTJFragment(), getIntent().getExtras());
	}
}
