package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the ad SDK's interstitial: no ad service is reached here, so every load reports
 * that no ad came and nothing is ever shown.
 */
public class InterstitialAD {
	/** Error code reported for every load: there is no ad service. */
	public static final int NO_AD = 501;
	private AbstractInterstitialADListener listener;

	public InterstitialAD(Activity activity, String appId, String posId) {
	}

	public void setADListener(AbstractInterstitialADListener listener) {
		this.listener = listener;
	}

	/**
	 * Synchronous here; the real SDK answers later.
	 */
	public void loadAD() {
		if (listener != null) {
			listener.onNoAD(NO_AD);
		}
	}

	public void show() {
		Log.i("InterstitialAD", "show");
	}

	public void destroy() {
		Log.i("InterstitialAD", "destroy");
	}
}
