package com.umeng.message;

import android.content.Context;
import android.util.Log;

/** Stand-in for the push SDK, which is not available here: it only logs each call. */
public class PushAgent {
	private static final PushAgent INSTANCE = new PushAgent();

	public static PushAgent getInstance(Context context) {
		return INSTANCE;
	}

	public void onAppStart() {
		Log.i("PushAgent", "onAppStart");
	}
}
