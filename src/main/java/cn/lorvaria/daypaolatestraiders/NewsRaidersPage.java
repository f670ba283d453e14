package cn.lorvaria.daypaolatestraiders;

import android.os.Bundle;
import android.support.v4.app.Fragment;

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
		Bundle args = new Bundle();
		args.putInt("typeid", getIntent().getIntExtra("typeid", 0));
		Fragment fragment = new DataFragment();
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
	}
}
