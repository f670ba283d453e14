/*
 * Shared base for the app's pages. It offers a title bar helper and a helper that puts one
 * fragment into the layout's fragment_container.
 */
package cn.lorvaria.daypaolatestraiders;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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
				// The back button closes only this page, so the user returns to whichever page
				// started it.
				finish();
			}
		});
	}

	/** 在 fragment_container 中显示带参数 args 的 fragment */
	protected void addFragment(Fragment fragment, Bundle args) {
		// Arguments must be set before the fragment is added. A null args bundle is passed on as
		// it is.
		fragment.setArguments(args);
		// Each call adds another fragment rather than replacing one already there, so the shown
		// subclasses call it once in onCreate.
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
	}
}
