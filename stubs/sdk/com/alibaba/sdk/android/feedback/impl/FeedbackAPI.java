package com.alibaba.sdk.android.feedback.impl;

import android.util.Log;

/** Stand-in for the feedback SDK, which is not available here: it only logs the call. */
public class FeedbackAPI {
	public static void openFeedbackActivity() {
		Log.i("FeedbackAPI", "openFeedbackActivity");
	}
}
