/*
 * ViewPager that advances one page every interval milliseconds once startAutoScroll is called. A
 * main-looper handler carries the timer as message 0: each tick moves to the next page and posts
 * the next tick. Touches remove the pending tick on press and post it again on release or cancel.
 */
package cn.lorvaria.daypaolatestraiders.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播：每隔 interval 毫秒翻到下一页；没有 adapter 时不动，按住时暂停
 */
public class AutoScrollViewPager extends ViewPager {
	private long interval = 1500;
	private boolean stopScrollWhenTouch = true;
	private boolean isAutoScroll = false;
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Pages move only when the adapter has at least two pages, but the next tick is
			// scheduled either way.
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				setCurrentItem(getCurrentItem() + 1, true);
			}
			sendScrollMessage();
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		isAutoScroll = true;
		sendScrollMessage();
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
		this.stopScrollWhenTouch = stopScrollWhenTouch;
	}

	private void sendScrollMessage() {
		// Removing first keeps at most one tick pending, so repeated start or touch calls do not
		// speed up the scroll.
		handler.removeMessages(0);
		if (isAutoScroll) {
			handler.sendEmptyMessageDelayed(0, interval);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Touches are ignored until startAutoScroll has been called.
		if (stopScrollWhenTouch && isAutoScroll) {
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
				handler.removeMessages(0);
			} else if (ev.getActionMasked() == MotionEvent.ACTION_UP
					|| ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
				sendScrollMessage();
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
