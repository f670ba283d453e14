/*
 * Loads a paged list of gifts from the server and shows it with a load-more footer and a
 * broken-network view. onCreateView inflates the views, builds a main-looper handler, URL-encodes
 * the keyword and requests page 1. On API 14 and up requests go through the Volley queue;
 * otherwise a background thread calls DataGeterImpl. getDataBackCall fills the list from the first
 * page, and scrollDataBackCall appends the later pages that the scroll listener requests when the
 * last row is reached. The listener and callbacks share pageNumber, isHaveNextPage and isStatus,
 * and every view change is posted to the handler as a HandlerMission.
 */
package cn.lorvaria.daypaolatestraiders.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.daypaolatestraiders.MainApplication;
import cn.lorvaria.daypaolatestraiders.R;
import cn.lorvaria.daypaolatestraiders.adapter.GiftAdapter;
import cn.lorvaria.daypaolatestraiders.data.GiftData;
import cn.lorvaria.daypaolatestraiders.util.AnimationUtil;
import cn.lorvaria.daypaolatestraiders.util.DataTypeMap;
import cn.lorvaria.daypaolatestraiders.util.MessageHandler;
import cn.lorvaria.daypaolatestraiders.util.NetAddress;
import cn.lorvaria.daypaolatestraiders.util.NetTool;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import cn.lorvaria.daypaolatestraiders.webinterface.DataGeterImpl;
import cn.lorvaria.daypaolatestraiders.webinterface.GetDataBackcall;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class LatestGiftFragment extends Fragment {

	private View view;
	private ListView lv_gift;
	private GiftAdapter giftAdapter;
	private TextView tv_noResult;
	private ProgressBar progressBarLoading;

	// 控制是不是还有下一页
	private boolean isHaveNextPage = true;
	// 加载下一页的页数
	private int pageNumber = 1;
	// 为 false 时正在加载下一页
	private boolean isStatus = true;

	/**
	 * Built on the main looper in onCreateView; callbacks that may arrive on a worker thread post
	 * their view work here as HandlerMission messages.
	 */
	private Handler handler;
	private View loadMoreView, gift_loadMoreView;
	private RequestQueue queue;
	private RelativeLayout tv_more;
	private RelativeLayout rl_content;
	private View brokenNetView;
	private ImageView brokeView;
	/**
	 * True once the broken-network view sits in rl_content, so repeated errors add it only once;
	 * reset when a later first-page success removes it.
	 */
	private boolean isAddBrokenNetView = false;
	// 编码后的关键字
	private String keywordEncode = "";
	// 服务端返回的礼包数据
	private List<GiftData> giftDataList = new ArrayList<GiftData>();
	private boolean isFirstLoad = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.rec_gift_list, container, false);
		loadMoreView = inflater.inflate(R.layout.load_more, null);
		gift_loadMoreView = inflater.inflate(R.layout.loadmore_gift, null);

		handler = new MessageHandler(Looper.getMainLooper());
		queue = MainApplication.queue;

		initView();
		// setEncode must run before getGiftData because getUrl puts keywordEncode into the request
		// URL.
		setEncode();
		getGiftData();

		return view;
	}

	private void initView() {
		rl_content = (RelativeLayout) view.findViewById(R.id.rl_content);
		lv_gift = (ListView) view.findViewById(R.id.lv_gift);
		progressBarLoading = (ProgressBar) view.findViewById(R.id.progress_gift);
		tv_noResult = (TextView) view.findViewById(R.id.tv_noResult);
		tv_more = (RelativeLayout) gift_loadMoreView.findViewById(R.id.gift_load_more);
		tv_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getGiftData();
			}
		});
		lv_gift.setFadingEdgeLength(0);
		lv_gift.setVisibility(View.GONE);
		lv_gift.setOnScrollListener(scrollListener);
	}

	private String initEncode(String keyword) {
		String keywordEncode = "";
		try {
			keywordEncode = URLEncoder.encode(keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("", "");
		}
		return keywordEncode;
	}

	/** 获得礼包页的数据 */
	private void getGiftData() {
		// "> HONEYCOMB_MR2" means API 14 and up use Volley, which delivers both listeners on the
		// main thread; onResponse hands the JSON to NetAddress.getCardGiftListData, which reports
		// through getDataBackCall.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
			queue.add(new JsonObjectRequest(getUrl(), null, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					NetAddress.getCardGiftListData(getDataBackCall, response);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					showErrorView();
				}
			}){
				{
					// Set once on the request, so Volley counts the retries: 2000 ms timeout, up
					// to 10 retries, backoff multiplier 0, so every attempt keeps the 2-second
					// timeout.
					setRetryPolicy(new DefaultRetryPolicy(2*1000,10,0f));
				}
			});
		} else {
			// Below API 14 the request runs on a plain thread; initData235 does not read the
			// rl_content argument.
			initData235(rl_content);
		}
	}

	private void initData235(RelativeLayout viewSearchResultGift) {
		new Thread() {
			public void run() {
				// Without a connection the error view is shown at once; showErrorView posts to the
				// handler, so it can be called from this worker thread.
				if (NetTool.isConnecting(getActivity())) {
					getDataBackCall(getDataBackCall);
				} else {
					showErrorView();
				}
			};
		}.start();
	}

	/** 请求礼包列表数据，结果交给指定回调 */
	private void getDataBackCall(GetDataBackcall getDataBackcall) {
		// Sends the page size and pageNumber, but not the keyword.
		new DataGeterImpl().getCardGiftListDataOther(new String[][] { { "pageSize", "20" }, { "page", String.valueOf(pageNumber) } }, getDataBackcall, getActivity());
	}

	/**
	 * First-page callbacks; option is an Object[] of {List<GiftData> items, Boolean has-next-page,
	 * Integer errcode, String errmsg}, read by index below.
	 */
	private final GetDataBackcall getDataBackCall = new GetDataBackcall() {

		@Override
		public void errorBackcall(Object option) {
			Message message = Message.obtain();
			message.obj = new MessageHandler.HandlerMission() {

				@Override
				public void exec() {
					showErrorView();
				}
			};
			handler.sendMessage(message);
		}

		@Override
		public void backcall(Object option) {
			// isHaveNextPage is written on the callback's thread, before the posted mission runs.
			isHaveNextPage = (Boolean) ((Object[]) option)[1];
			final List<GiftData> list = (List<GiftData>) ((Object[]) option)[0];
			final int errcode = (Integer) ((Object[]) option)[2];
			final String errmsg = (String) ((Object[]) option)[3];
			Message msg = Message.obtain();
			msg.obj = new MessageHandler.HandlerMission() {
				@Override
				public void exec() {
					progressBarLoading.setVisibility(View.GONE);
					tv_noResult.setVisibility(View.GONE);
					// errcode -1 and -2 each show a fixed message in tv_noResult and leave the
					// list hidden; any other code is handled as data.
					if (errcode == -1) {
						tv_noResult.setVisibility(View.VISIBLE);
						tv_noResult.setText(R.string.different_time);
					} else if (errcode == -2) {
						tv_noResult.setVisibility(View.VISIBLE);
						tv_noResult.setText(R.string.invalid_key);
					} else {
						// A null or empty page keeps the list hidden and shows tv_noResult;
						// returning here also skips the footer and the adapter.
						if (list == null || list.size() == 0) {
							lv_gift.setVisibility(View.GONE);
							tv_noResult.setVisibility(View.VISIBLE);
							return;
						}
						giftDataList.addAll(list);
						if (isHaveNextPage) {
							// The footer goes in before setAdapter because ListView before Android
							// 4.4 only accepts footers added ahead of the adapter; as the last row
							// it is what the scroll listener's last-position check reaches.
							lv_gift.addFooterView(loadMoreView);
						}
						// A fresh adapter over the accumulated giftDataList is set on each
						// first-page result, including one triggered by the error view's refresh.
						giftAdapter = new GiftAdapter(getActivity(), giftDataList, lv_gift);
						lv_gift.setAdapter(giftAdapter);
						lv_gift.setVisibility(View.VISIBLE);

							progressBarLoading.setVisibility(View.GONE);

							// 刷新
							if (brokeView != null) {
								brokeView.clearAnimation();
								rl_content.removeView(brokenNetView);
								isAddBrokenNetView = false;
							}
					}
				}
			};
			handler.sendMessage(msg);
		}
	};

	/**
	 * Requests further pages; results go to scrollDataBackCall, never to getDataBackCall.
	 */
	private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// Fires on a scroll-state change while the last row, footer included, is visible and no
			// page is loading, so one flick requests one page.
			if (view.getLastVisiblePosition() == (view.getCount() - 1) && isHaveNextPage && isStatus) {
				isStatus = false;
				// Incremented before the request; a failed page takes it back, so the next
				// trigger retries it.
				pageNumber++;
				// Same API split as getGiftData; getUrl runs after the increment, so with page 1
				// shown this request asks for page=2.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
						queue.add(new JsonObjectRequest(getUrl(), null, new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								NetAddress.getCardGiftListData(scrollDataBackCall, response);
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								scrollDataBackCall.errorBackcall(error);
							}
						}){
							{
								setRetryPolicy(new DefaultRetryPolicy(2*1000,10,0f));
							}
						});
				} else {
					// The pre-14 path sends pageNumber through the parameter list.
					new Thread(){
						public void run() {
							getDataBackCall(scrollDataBackCall);
						};
					}.start();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	};

	/**
	 * Reads pageNumber and keywordEncode at call time; with pageNumber 3 the URL ends in
	 * "&page=3&keyword=" followed by keywordEncode.
	 */
	private String getUrl() {
		return DataTypeMap.NetHeadURL.NEW_HEAD_URL() + "m=apizhushou&a=lists&kstate=4&pageSize=20&page=" + pageNumber + "&keyword=" + keywordEncode;
	}


	/**
	 * Encodes keywordEncode in place with UTF-8; running it twice would encode the result again,
	 * turning each % into %25.
	 */
	private void setEncode() {
		try {
			keywordEncode = URLEncoder.encode(keywordEncode, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("", "");
		}
	}

	/**
	 * Handles later pages: errors show only a toast and keep the list; a failed request, reported
	 * through errorBackcall, takes the page back.
	 */
	private final GetDataBackcall scrollDataBackCall = new GetDataBackcall() {

		@Override
		public void errorBackcall(Object option) {
			Message msg = Message.obtain();
			msg.obj = new MessageHandler.HandlerMission() {
				@Override
				public void exec() {
					// Undoes the scroll listener's increment and reopens loading; e.g. after page
					// 2 fails, pageNumber is back at 1 and the next scroll to the bottom asks for
					// page 2 again.
					pageNumber--;
					isStatus = true;
					Toast.makeText(getActivity(), "数据访问有异常, 请稍后再试", Toast.LENGTH_LONG).show();
				}
			};
			handler.sendMessage(msg);
		}

		@Override
		public void backcall(final Object option) {
			// Same Object[] layout as in getDataBackCall.
			isHaveNextPage = (Boolean) ((Object[]) option)[1];
			final int errcode = (Integer) ((Object[]) option)[2];
			final String errmsg = (String) ((Object[]) option)[3];
			Message msg = Message.obtain();
			msg.obj = new MessageHandler.HandlerMission() {
				@Override
				public void exec() {
					// isStatus is reopened on every outcome, so the next scroll to the bottom can
					// trigger a load.
					isStatus = true;
					if (errcode == -1) {
						Toast.makeText(getActivity(), getString(R.string.different_time), Toast.LENGTH_LONG).show();
					}else if(errcode == -2){
						Toast.makeText(getActivity(), getString(R.string.invalid_key), Toast.LENGTH_LONG).show();
					}else {
						giftDataList.addAll((List<GiftData>) ((Object[]) option)[0]);
						// After the last page the footer is removed, and with isHaveNextPage false
						// the scroll listener stops requesting.
						if (!isHaveNextPage) {
							lv_gift.removeFooterView(loadMoreView);
						}
						// Redraws the list after the new rows were appended to giftDataList.
						giftAdapter.notifyDataSetChanged();
					}
				}
			};
			handler.sendMessage(msg);
		}
	};

	public void onDestroy() {
		super.onDestroy();
	}

	// 加载网络异常View
	private void showErrorView() {
		// Work is posted through the handler, so this can be called from the Volley error listener
		// and from the worker thread in initData235 alike.
		Message msg = Message.obtain();
		msg.obj = new MessageHandler.HandlerMission() {
			@Override
			public void exec() {
				try {
					lv_gift.setVisibility(View.GONE);
					progressBarLoading.setVisibility(View.GONE);
					// Must run before brokeView is used, since brokeView stays null until the
					// error view is inflated.
					initBrokenNetView();
					brokeView.clearAnimation();
					if (!isAddBrokenNetView) {
						// The error view is sized to rl_content's current width and height, read
						// at the moment the error is shown.
						rl_content.addView(brokenNetView, new ViewGroup.LayoutParams(rl_content.getWidth(), rl_content.getHeight()));
						isAddBrokenNetView = true;
					}
					Toast.makeText(getActivity(), "网络状态不好哦,请检查网络是否正常", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		handler.sendMessage(msg);
	}

	private void initBrokenNetView() {
		// Inflated only once; later errors reuse the same view and its listener.
		if (brokenNetView == null) {
			brokenNetView = getActivity().getLayoutInflater().inflate(R.layout.broken_network_view, null);
			brokeView = (ImageView) brokenNetView.findViewById(R.id.broken_net_refresh);
			// 设置刷新事件
			brokeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The spin started here stops via clearAnimation on either a first-page
					// success or another error; the retry uses the current pageNumber.
					AnimationUtil.loadanim(brokeView, getActivity(), R.anim.xuanzhuan);
					lv_gift.setVisibility(View.VISIBLE);
					getGiftData();
				}
			});
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LatestGiftFragment");
		StatService.onPause(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so each visible period of the fragment is one analytics page session
		// named LatestGiftFragment.
		MobclickAgent.onPageStart("LatestGiftFragment");
		StatService.onResume(this);
	}

}
