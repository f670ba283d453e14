/*
 * Game recommendation page that reuses GGWebActivity with fixed extras.
 */
package cn.lorvaria.daypaolatestraiders;

import android.os.Bundle;

import cn.lorvaria.daypaolatestraiders.util.DataTypeMap;

/**
 * 游戏推荐页
 */
public class PhoneassistCollection extends GGWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are set before super.onCreate because GGWebActivity reads webtitle and weburl
		// there.
		getIntent().putExtra("webtitle", "游戏推荐");
		getIntent().putExtra("weburl", DataTypeMap.NetHeadURL.NEW_HEAD_URL() + "m=apizhushou&a=collection");
		super.onCreate(savedInstanceState);
	}
}
