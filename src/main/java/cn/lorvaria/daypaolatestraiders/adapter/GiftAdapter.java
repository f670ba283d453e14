/*
 * Adapts a list of GiftData to rows of the gift_item layout. Each row shows the title and content,
 * plus a picture loaded through the shared image cache. The list is kept by reference, so changes
 * to it appear after notifyDataSetChanged.
 */
package cn.lorvaria.daypaolatestraiders.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.daypaolatestraiders.MainApplication;
import cn.lorvaria.daypaolatestraiders.R;
import cn.lorvaria.daypaolatestraiders.data.GiftData;

import java.util.List;

/**
 * 礼包列表：图片、标题和内容
 */
public class GiftAdapter extends BaseAdapter {
	private final Context context;
	private final List<GiftData> list;

	public GiftAdapter(Context context, List<GiftData> list, ListView listView) {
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
		// The row id is the gift's own id, not its position.
		return list.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call.
		View row = View.inflate(context, R.layout.gift_item, null);
		GiftData gift = list.get(position);
		((TextView) row.findViewById(R.id.tv_title)).setText(gift.getTitle());
		((TextView) row.findViewById(R.id.tv_content)).setText(gift.getContent());
		// The image cache fills iv_litpic from the litpic address.
		MainApplication.IMAGE_CACHE.get(gift.getLitpic(), row.findViewById(R.id.iv_litpic));
		return row;
	}
}
