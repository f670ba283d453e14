package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

/** Stand-in for the statistics SDK, which is not available here: it only logs each call. */
public class StatService {
	private static final String TAG = "StatService";

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getSimpleName());
	}

	public static void onResume(Fragment fragment) {
		Log.i(TAG, "onResume " + fragment.getClass().getSimpleName());
	}

	public static void onPause(Fragment fragment) {
		Log.i(TAG, "onPause " + fragment.getClass().getSimpleName());
	}
}
