/*
 * Adapts a list of NewsRaiders to grid cells of the tujian_item layout. Each cell shows the title
 * text plus a picture from the shared image cache. It is used by the collection grid and extended
 * by TongYongAdapter.
 */
package cn.lorvaria.daypaolatestraiders.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lorvaria.daypaolatestraiders.MainApplication;
import cn.lorvaria.daypaolatestraiders.R;
import cn.lorvaria.daypaolatestraiders.data.NewsRaiders;

import java.util.List;

/**
 * 文章网格：图片和标题
 */
public class TujianAdapter extends BaseAdapter {
	private final Context context;
	private final List<NewsRaiders> list;

	public TujianAdapter(Context context, List<NewsRaiders> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is the article's aid, so ids match across lists that hold the same article.
		return list.get(position).getAid();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = View.inflate(context, R.layout.tujian_item, null);
		NewsRaiders item = list.get(position);
		((TextView) cell.findViewById(R.id.tv_title)).setText(item.getTitle());
		// The picture is loaded by its address through the app-wide cache.
		MainApplication.IMAGE_CACHE.get(item.getLitpic(), cell.findViewById(R.id.iv_litpic));
		return cell;
	}
}
