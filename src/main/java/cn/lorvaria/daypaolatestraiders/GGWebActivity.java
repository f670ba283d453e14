/*
 * Shows one web page in a WebView, taking its title and address from the webtitle and weburl
 * extras.
 */
package cn.lorvaria.daypaolatestraiders;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页：标题 webtitle，地址 weburl
 */
public class GGWebActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_page);
		initTitle(getIntent().getStringExtra("webtitle"));
		WebView webView = (WebView) findViewById(R.id.webview);
		// A plain WebViewClient keeps link clicks loading inside this WebView instead of handing
		// them to an outside browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("weburl"));
	}
}
