/*
 * Shows one article, identified by the aid, title and litpic extras that list pages and the
 * carousel put on the intent. The picture comes from the shared image cache, and the body comes
 * from an Article show request on the Volley queue. The collect button appends the article to the
 * collect array in preferences, which CollectListPage reads.
 */
package cn.lorvaria.daypaolatestraiders;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import cn.lorvaria.daypaolatestraiders.util.DataTypeMap;
import cn.lorvaria.daypaolatestraiders.util.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章详情：标题、图片和正文，可收藏
 */
public class NewsDetailActivity extends BaseActivity {
	private int aid;
	private String title, litpic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);
		// A missing aid extra reads as 0 and is still sent in the request.
		aid = getIntent().getIntExtra("aid", 0);
		title = getIntent().getStringExtra("title");
		litpic = getIntent().getStringExtra("litpic");
		initTitle(title);
		MainApplication.IMAGE_CACHE.get(litpic, findViewById(R.id.iv_litpic));
		final TextView body = (TextView) findViewById(R.id.tv_body);
		String url = DataTypeMap.NetHeadURL.NEW_HEAD_URL() + "m=Article&a=show&aid=" + aid;
		MainApplication.queue.add(new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// A missing errcode reads as 0 here, so an answer without one still shows
						// its body.
						if (response.optInt("errcode") == 0) {
							body.setText(response.optString("body"));
						} else {
							ToastUtils.show(NewsDetailActivity.this, "网络连接失败，请检查网络是否正常");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.show(NewsDetailActivity.this, "网络连接失败，请检查网络是否正常");
					}
				}));
		findViewById(R.id.btn_collect).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				collect();
			}
		});
	}

	/** 收藏存在 collect 下的 JSON 数组中，同一篇只存一次 */
	private void collect() {
		SharedPreferences preferences = getSharedPreferences("daypaolatestraiders",
				Context.MODE_PRIVATE);
		try {
			// The array is read again on each click, so entries added elsewhere since onCreate are
			// kept.
			JSONArray collect = new JSONArray(preferences.getString("collect", "[]"));
			for (int i = 0; i < collect.length(); i++) {
				// Duplicates are found by aid alone; the title and litpic may differ.
				if (collect.getJSONObject(i).getInt("aid") == aid) {
					ToastUtils.show(this, "已经收藏过了");
					return;
				}
			}
			// The stored fields match what CollectListPage parses back: aid, title and litpic.
			collect.put(new JSONObject().put("aid", aid).put("title", title).put("litpic", litpic));
			preferences.edit().putString("collect", collect.toString()).commit();
			ToastUtils.show(this, "收藏成功");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
