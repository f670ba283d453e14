package cn.lorvaria.daypaolatestraiders;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

public class BaseActivity extends FragmentActivity {

	/** 标题栏：显示标题，返回按钮关闭页面 */
	protected void initTitle(String title) {
		((TextView) findViewById(R.id.title_text)).setText(title);
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
