package cn.lorvaria.daypaolatestraiders;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import cn.trinea.android.common.service.impl.ImageCache;

import java.io.File;

/**
 * Holds the request queue and the image cache that all pages share.
 */
public class MainApplication extends Application {
	/**
	 * Both are set once in onCreate and are null before it runs.
	 */
	public static RequestQueue queue;
	public static ImageCache IMAGE_CACHE;

	@Override
	public void onCreate() {
		super.onCreate();
		queue = Volley.newRequestQueue(this);
		// Pictures saved by MainPage under the "IMAGE_CACHE" tag are read back from the same folder.
		IMAGE_CACHE = new ImageCache(new File(getCacheDir(), "IMAGE_CACHE"));
	}
}
