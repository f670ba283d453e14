/*
 * Lists the articles the user has collected, read from the collect JSON array that
 * NewsDetailActivity writes into the daypaolatestraiders preferences. The array is wrapped as a
 * data field so that NetAddress.getTujianData can parse it like a server answer. Tapping a cell
 * opens the article detail with the same aid, title and litpic extras.
 */
package cn.lorvaria.daypaolatestraiders;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.lorvaria.daypaolatestraiders.adapter.TujianAdapter;
import cn.lorvaria.daypaolatestraiders.data.NewsRaiders;
import cn.lorvaria.daypaolatestraiders.util.NetAddress;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 */
public class CollectListPage extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_list);
		initTitle("我的收藏");
		final GridView gridView = (GridView) findViewById(R.id.grid_collect);
		// tv_none is shown while the adapter has no items.
		gridView.setEmptyView(findViewById(R.id.tv_none));
		JSONObject collect = new JSONObject();
		try {
			// A missing key falls back to an empty array. If the stored text is not valid JSON,
			// the data field stays absent and the grid is empty.
			collect.put("data", new JSONArray(getSharedPreferences("daypaolatestraiders",
					Context.MODE_PRIVATE).getString("collect", "[]")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		gridView.setAdapter(new TujianAdapter(this, NetAddress.getTujianData(collect)));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is the NewsRaiders that the adapter holds at this position.
				NewsRaiders data = (NewsRaiders) gridView.getItemAtPosition(position);
				Intent intent = new Intent(CollectListPage.this, NewsDetailActivity.class);
				intent.putExtra("aid", data.getAid());
				intent.putExtra("title", data.getTitle());
				intent.putExtra("litpic", data.getLitpic());
				startActivity(intent);
			}
		});
	}
}
