package com.qq.e.ads.banner;

/** Stand-in for the ad SDK's banner sizes; no ad service is reached here. */
public enum ADSize {
	BANNER
}
