package cn.lorvaria.daypaolatestraiders;

import android.os.Bundle;
import android.support.v4.app.Fragment;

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
		Bundle args = new Bundle();
		args.putInt("typeid", getIntent().getIntExtra("typeid", 0));
		args.putString("typename", getIntent().getStringExtra("typename"));
		Fragment fragment = new ZhenXTJFragment();
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
	}
}
