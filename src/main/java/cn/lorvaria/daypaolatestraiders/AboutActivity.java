/*
 * Shows the app name and the installed version on the about page, under the title bar set up by
 * BaseActivity.
 */
package cn.lorvaria.daypaolatestraiders;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 关于：应用名和版本
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		initTitle("关于我们");
		((TextView) findViewById(R.id.tv_app_name)).setText(R.string.app_name);
		try {
			// Reads the version from the package manager for this app's own package. If the lookup
			// throws, the version line keeps the text from its layout.
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.tv_version)).setText("版本 " + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
