/*
 * Turns server JSON answers into data lists. getHuandData reads article lists from the data array,
 * and getTujianData copies the same result into a NewsRaiders list. Gift lists are parsed strictly
 * and handed to a callback together with paging and error fields.
 */
package cn.lorvaria.daypaolatestraiders.util;

import cn.lorvaria.daypaolatestraiders.data.GiftData;
import cn.lorvaria.daypaolatestraiders.data.HuandData;
import cn.lorvaria.daypaolatestraiders.data.NewsRaiders;
import cn.lorvaria.daypaolatestraiders.webinterface.GetDataBackcall;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's answers into data objects.
 */
public class NetAddress {

	/** 轮播图：data 中的文章，没有时为空列表 */
	public static List<HuandData> getHuandData(JSONObject response) {
		List<HuandData> list = new ArrayList<HuandData>();
		JSONArray data = response.optJSONArray("data");
		// A missing or non-array data field gives an empty list instead of an exception.
		for (int i = 0; data != null && i < data.length(); i++) {
			JSONObject item = data.optJSONObject(i);
			// Missing fields become 0 or empty text rather than failing.
			list.add(new HuandData(item.optInt("aid"), item.optString("title"),
					item.optString("litpic")));
		}
		return list;
	}

	/** 文章列表：data 中的文章，没有时为空列表 */
	public static List<NewsRaiders> getTujianData(JSONObject response) {
		// HuandData extends NewsRaiders, so the carousel parse also serves plain article lists.
		return new ArrayList<NewsRaiders>(getHuandData(response));
	}

	/**
	 * 礼包列表：backcall 收到 Object[]{列表, 是否有下一页, errcode, errmsg}；读不懂的回答交给
	 * errorBackcall
	 */
	public static void getCardGiftListData(GetDataBackcall backcall, JSONObject response) {
		List<GiftData> list = new ArrayList<GiftData>();
		Object[] option;
		try {
			JSONArray data = response.optJSONArray("data");
			for (int i = 0; data != null && i < data.length(); i++) {
				// Unlike the article parse, the get methods throw on any missing field, which
				// sends the whole answer to errorBackcall.
				JSONObject item = data.getJSONObject(i);
				list.add(new GiftData(item.getInt("id"), item.getString("title"),
						item.getString("content"), item.getString("litpic")));
			}
			// backcall reads this array by index: list, next flag, errcode, errmsg. errcode is
			// required; next defaults to false and errmsg to empty text.
			option = new Object[] { list, response.optBoolean("next"),
					response.getInt("errcode"), response.optString("errmsg") };
		} catch (JSONException e) {
			backcall.errorBackcall(e);
			return;
		}
		// Called outside the try, so an exception thrown by backcall itself is not turned into an
		// errorBackcall.
		backcall.backcall(option);
	}
}
