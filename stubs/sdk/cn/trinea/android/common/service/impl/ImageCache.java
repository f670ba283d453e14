package cn.trinea.android.common.service.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the image cache of trinea's common library, which is not served here. Pictures are
 * looked up in memory, then in the folder given to the constructor, then fetched over the network,
 * all off the main thread; the view is set on the main thread.
 */
public class ImageCache {
	private final Map<String, byte[]> memory = new ConcurrentHashMap<String, byte[]>();
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final File folder;

	public ImageCache(File folder) {
		this.folder = folder;
	}

	public void get(final String url, final View imageView) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				byte[] data = load(url);
				if (data == null) {
					return;
				}
				final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						((ImageView) imageView).setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	/** Writes every picture held in memory to the folder named tag in the app's cache dir. */
	public void saveDataToDb(Context context, String tag) {
		File dir = new File(context.getCacheDir(), tag);
		dir.mkdirs();
		for (Map.Entry<String, byte[]> entry : memory.entrySet()) {
			try {
				FileOutputStream out = new FileOutputStream(fileOf(dir, entry.getKey()));
				out.write(entry.getValue());
				out.close();
			} catch (IOException e) {
				Log.w("ImageCache", "cannot save " + entry.getKey(), e);
			}
		}
	}

	private byte[] load(String url) {
		byte[] data = memory.get(url);
		if (data != null) {
			return data;
		}
		try {
			File file = fileOf(folder, url);
			data = read(file.exists() ? new FileInputStream(file) : new URL(url).openStream());
			memory.put(url, data);
		} catch (IOException e) {
			Log.w("ImageCache", "cannot load " + url, e);
		}
		return data;
	}

	private static File fileOf(File dir, String url) {
		return new File(dir, Integer.toHexString(url.hashCode()));
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
