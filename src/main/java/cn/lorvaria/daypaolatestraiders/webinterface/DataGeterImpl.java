/*
 * Fetches the gift list with a blocking URL read and passes the parsed answer to NetAddress, which
 * reports to the callback. IO and JSON errors go to errorBackcall.
 */
package cn.lorvaria.daypaolatestraiders.webinterface;

import android.content.Context;

import cn.lorvaria.daypaolatestraiders.util.DataTypeMap;
import cn.lorvaria.daypaolatestraiders.util.NetAddress;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 不经请求队列、在调用线程上取数据
 */
public class DataGeterImpl {

	/** 礼包列表，params 中每一对追加为 &name=value */
	public void getCardGiftListDataOther(String[][] params, GetDataBackcall backcall, Context context) {
		StringBuilder url = new StringBuilder(DataTypeMap.NetHeadURL.NEW_HEAD_URL()
				+ "m=apizhushou&a=lists&kstate=4");
		try {
			for (String[] param : params) {
				// Only the values are encoded; the names are appended as given. Each pair needs at
				// least two entries.
				url.append('&').append(param[0]).append('=').append(URLEncoder.encode(param[1], "UTF-8"));
			}
			// Blocks the calling thread, so callers must not run this on the main thread.
			InputStream in = new URL(url.toString()).openStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8 only after it has been fully read.
			NetAddress.getCardGiftListData(backcall, new JSONObject(out.toString("UTF-8")));
		} catch (IOException e) {
			backcall.errorBackcall(e);
		} catch (JSONException e) {
			backcall.errorBackcall(e);
		}
	}
}
