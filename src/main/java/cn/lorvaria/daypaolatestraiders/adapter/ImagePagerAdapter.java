/*
 * Feeds a ViewPager carousel. Each page is a new ImageView showing one HuandData picture, and
 * tapping it opens NewsDetailActivity with that article's aid, title and litpic. With infinite
 * loop on, the count is Integer.MAX_VALUE and positions wrap onto the list by modulo.
 */
package cn.lorvaria.daypaolatestraiders.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lorvaria.daypaolatestraiders.MainApplication;
import cn.lorvaria.daypaolatestraiders.NewsDetailActivity;
import cn.lorvaria.daypaolatestraiders.data.HuandData;

import java.util.List;

/**
 * 轮播图：每页一张文章图片，点击打开文章
 */
public class ImagePagerAdapter extends PagerAdapter {
	private final Context context;
	private final List<HuandData> list;
	private boolean isInfiniteLoop = false;

	public ImagePagerAdapter(Context context, List<HuandData> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Returns this so the call can be chained after the constructor.
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	@Override
	public int getCount() {
		return isInfiniteLoop ? Integer.MAX_VALUE : list.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The modulo maps any page index onto the list: with 3 items, page 7 shows item 1. The
		// list must not be empty while looping is on.
		final HuandData item = list.get(position % list.size());
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setBackgroundColor(0xFFBDBDBD);
		MainApplication.IMAGE_CACHE.get(item.getLitpic(), imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NewsDetailActivity.class);
				intent.putExtra("aid", item.getAid());
				intent.putExtra("title", item.getTitle());
				intent.putExtra("litpic", item.getLitpic());
				context.startActivity(intent);
			}
		});
		// The pager needs the view added to the container and returned as the page key.
		// destroyItem and isViewFromObject rely on that key being this same view.
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
