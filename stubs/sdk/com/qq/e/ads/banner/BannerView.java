package com.qq.e.ads.banner;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad SDK's banner: no ad service is reached here, so it stays an empty frame and
 * every load reports that no ad came.
 */
public class BannerView extends FrameLayout {
	/** Error code reported for every load: there is no ad service. */
	public static final int NO_AD = 501;
	private AbstractBannerADListener listener;

	public BannerView(Activity activity, ADSize size, String appId, String posId) {
		super(activity);
	}

	public void setRefresh(int seconds) {
		Log.i("BannerView", "setRefresh " + seconds);
	}

	public void setShowClose(boolean showClose) {
		Log.i("BannerView", "setShowClose " + showClose);
	}

	public void setADListener(AbstractBannerADListener listener) {
		this.listener = listener;
	}

	/**
	 * Answers before returning; the real SDK answers later, asynchronously.
	 */
	public void loadAD() {
		if (listener != null) {
			listener.onNoAD(NO_AD);
		}
	}

	public void destroy() {
		Log.i("BannerView", "destroy");
	}
}
