/*
 * The same article grid as TujianAdapter under another name; it adds nothing to it.
 */
package cn.lorvaria.daypaolatestraiders.adapter;

import android.content.Context;

import cn.lorvaria.daypaolatestraiders.data.NewsRaiders;

import java.util.List;

public class TongYongAdapter extends TujianAdapter {

	public TongYongAdapter(Context context, List<NewsRaiders> list) {
		super(context, list);
	}
}
