/*
 * Search page. A ZhenXTJFragment first shows the category given by the typeid and type extras, and
 * the search button passes the trimmed keyword to its initData.
 */
package cn.lorvaria.daypaolatestraiders;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.lorvaria.daypaolatestraiders.fragment.ZhenXTJFragment;
import cn.lorvaria.daypaolatestraiders.util.ToastUtils;

/**
 * 搜索：先列出该分类的文章，按关键字筛选
 */
public class SearchPage extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_page);
		Bundle args = new Bundle();
		// A missing typeid reads as 0. The type extra is passed on under the key typename.
		args.putInt("typeid", getIntent().getIntExtra("typeid", 0));
		args.putString("typename", getIntent().getStringExtra("type"));
		final ZhenXTJFragment fragment = new ZhenXTJFragment();
		addFragment(fragment, args);
		final EditText keyword = (EditText) findViewById(R.id.et_keyword);
		findViewById(R.id.btn_search_go).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = keyword.getText().toString().trim();
				if (text.length() == 0) {
					ToastUtils.show(SearchPage.this, "请输入关键字");
				} else {
					// fragment is the instance added above, so the keyword reaches the list on
					// screen. An empty keyword only shows a toast.
					fragment.initData(text);
				}
			}
		});
	}
}
