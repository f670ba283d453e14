/*
 * Lists articles in a grid, fetched twenty per page from the article-list API through Volley, and
 * opens an article's detail page when one is tapped. onCreateView reads typeid and typename from
 * the arguments, binds the views, starts the first load through initData and adds a scroll
 * listener that requests the next page once the last item is visible. initData(String) reruns the
 * query with a keyword, which later page loads keep sending. Each response and error wraps its UI
 * change in a HandlerMission sent to a MessageHandler on the main looper. tongyongList, pageNo and
 * the flags isStatus and next are shared by all these paths.
 */
package cn.lorvaria.daypaolatestraiders.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import cn.lorvaria.daypaolatestraiders.MainApplication;
import cn.lorvaria.daypaolatestraiders.NewsDetailActivity;
import cn.lorvaria.daypaolatestraiders.R;
import cn.lorvaria.daypaolatestraiders.adapter.TongYongAdapter;
import cn.lorvaria.daypaolatestraiders.data.NewsRaiders;
import cn.lorvaria.daypaolatestraiders.util.MessageHandler;
import cn.lorvaria.daypaolatestraiders.util.NetAddress;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ZhenXTJFragment extends Fragment {
	/**
	 * Built on the main looper in onCreateView; both initData variants, load-more and errorLogView
	 * send their view changes through it as HandlerMission messages.
	 */
	private Handler messageHandler;// 用以线程调用
	private View view, loadingTishi;
	private RelativeLayout noResult, loadMoreView;
	/**
	 * isStatus is false only while a load-more request is in flight and is set back to true on its
	 * response or error. next holds the server's "next" flag from the latest response. Both must
	 * be true for scrolling to start another load.
	 */
	private boolean isStatus = true, next = true;// 判断是否正在加载
	/**
	 * Wraps tongyongList; the initData variants create a new adapter over the same list on each
	 * response, while load-more only appends and calls notifyDataSetChanged.
	 */
	private TongYongAdapter tongyongAdapter;
	private List<NewsRaiders> tongyongList;
	private RequestQueue mQueue;// 请求网络的队列
	private GridView gridView;
	/**
	 * initData loads page 1. Each load-more adds one before requesting, so the first scroll asks
	 * for page 2; a failed load-more takes it back.
	 */
	private int pageNo = 1;// 界面初始到第一页
	/**
	 * typeid is sent as the value of a query parameter whose name is typename in initData and
	 * load-more, but the literal name "typeid" in initData(String).
	 */
	private int typeid = 0;
	private String typename = "";
	/** The keyword of the last search as a query parameter; load-more sends it too. */
	private String keywordQuery = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the returned view is attached by the fragment manager.
		view = inflater.inflate(R.layout.zhenxtj_list, container, false);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		// Uses the application-wide queue, so requests from this fragment share it with the rest
		// of the app.
		mQueue = MainApplication.queue;
		tongyongList = new ArrayList<NewsRaiders>();
		// getInt falls back to 0; if "typename" is absent, getString gives null and string
		// concatenation writes "null" as the parameter name.
		typeid = getArguments().getInt("typeid", 0);
		typename = getArguments().getString("typename");
		// initView must run first, because initClick and the scroll listener below use gridView,
		// and the response tasks use the other bound views.
		initView();
		initData();
		initClick();
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires on any scroll-state change while the last item is visible; with 20 items
				// loaded, position 19 must be on screen. Example: after page 1, pageNo becomes 2
				// and the URL ends with "&page=2" plus any keyword query.
				if (view.getLastVisiblePosition() == view.getCount() - 1
						&& isStatus && next) {
					isStatus = false;
					pageNo++;
					// Same query as initData, or the last search, with the new page number; 20 items
					// per page.
					String url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&pageSize=20&" + typename + "=" + typeid + "&page=" + pageNo + keywordQuery;
					JsonObjectRequest jor = new JsonObjectRequest(url, null,
							new Response.Listener<JSONObject>() {

								@Override
								public void onResponse(final JSONObject response) {
									try {
										// If "next" is missing or not a boolean, the exception is
										// only printed and next keeps its previous value.
										next = response.getBoolean("next");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									Message message = Message.obtain();

									message.obj = new MessageHandler.HandlerMission() {

										@Override
										public void exec() {
											// New items are appended to the shared list, the
											// footer is hidden once the server reports no more
											// pages, and isStatus is reset last so another load
											// can start only after the grid is updated.
											tongyongList.addAll(NetAddress
													.getTujianData(response));
											if (!next) {
												loadMoreView
														.setVisibility(View.GONE);
											}
											tongyongAdapter
													.notifyDataSetChanged();
											isStatus = true;
										}
									};
									messageHandler.sendMessage(message);
								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									// Undoing the increment makes the next scroll ask for the same
									// page again; errorLogView shows the empty view only when
									// nothing is listed.
									pageNo--;
									isStatus = true;
									errorLogView();
								}
							}) {
						{
							// Set once on the request, so Volley counts the retries. Each attempt
							// waits 2000 ms, with up to 10 retries. A backoff multiplier of 0
							// keeps every timeout at 2000 ms.
							setRetryPolicy(new DefaultRetryPolicy(
									2000, 10, 0));
						}
					};
					// Caching is on, so Volley may answer a repeated URL from its cache.
					jor.setShouldCache(true);
					mQueue.add(jor);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		return view;
	}

	private void initView() {
		loadMoreView = (RelativeLayout) view.findViewById(R.id.layout_loading);
		gridView = (GridView) view.findViewById(R.id.grid_tongyong);
		noResult = (RelativeLayout) view
				.findViewById(R.id.tongyong_none_result_layout);
		loadingTishi = view.findViewById(R.id.loading_tishi);
	}

	private void initClick() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped item is cast to NewsRaiders, and its aid, title and litpic are passed
				// to NewsDetailActivity.
				NewsRaiders data = (NewsRaiders) gridView
						.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(),
						NewsDetailActivity.class);
				intent.putExtra("aid", data.getAid());
				intent.putExtra("title", data.getTitle());
				intent.putExtra("litpic", data.getLitpic());
				startActivity(intent);
			}
		});
	}

	public void initData() {

		// Always asks for page 1 without a keyword; results are added to tongyongList without
		// clearing it.
		String url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&pageSize=20&page=1&" + typename + "=" + typeid;

		JsonObjectRequest jor = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(final JSONObject response) {
						try {
							next = response.getBoolean("next");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message message = Message.obtain();

						message.obj = new MessageHandler.HandlerMission() {

							@Override
							public void exec() {
								tongyongList.addAll(NetAddress
										.getTujianData(response));
								tongyongAdapter = new TongYongAdapter(
										getActivity(), tongyongList);
								// Only shows the footer; when next is false it keeps whatever
								// visibility the layout gave it.
								if (next) {
									loadMoreView.setVisibility(View.VISIBLE);
								}
								// With an empty result the adapter is not attached, and only the
								// no-result view replaces the loading hint.
								if (!tongyongAdapter.isEmpty()) {
									gridView.setAdapter(tongyongAdapter);
									gridView.setVisibility(View.VISIBLE);
									loadingTishi.setVisibility(View.GONE);
									noResult.setVisibility(View.GONE);
								} else {
									noResult.setVisibility(View.VISIBLE);
									loadingTishi.setVisibility(View.GONE);
								}

							}
						};
						messageHandler.sendMessage(message);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// The first-page error only updates the views; pageNo and isStatus are
						// left unchanged.
						errorLogView();
					}
				}) {
			{
				setRetryPolicy(new DefaultRetryPolicy(2000, 10, 0));
			}
		};
		jor.setShouldCache(true);
		mQueue.add(jor);
	}

	/**
	 * String.valueOf turns a null keyword into the text "null" before encoding. UTF-8 is a charset
	 * every Java platform supports, so the raw fallback keyword is not expected to be used.
	 */
	public void initData(String keyWord) {

		// 关键字需编码后再拼入地址
		String encodedKeyWord;
		try {
			encodedKeyWord = URLEncoder.encode(String.valueOf(keyWord), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			encodedKeyWord = String.valueOf(keyWord);
		}
		// Stored before the request is sent, so later load-more URLs carry this keyword even if
		// this first request fails.
		keywordQuery = "&keyword=" + encodedKeyWord;
		String url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&pageSize=20&page=1&typeid=" + typeid + keywordQuery;

		JsonObjectRequest jor = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(final JSONObject response) {
						try {
							next = response.getBoolean("next");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message message = Message.obtain();

						message.obj = new MessageHandler.HandlerMission() {

							@Override
							public void exec() {
								// The list is cleared and pageNo reset only when the response
								// arrives, so the old results stay visible until then; after a
								// search from page 4, the next scroll asks for page 2.
								tongyongList.clear();
								pageNo = 1;
								tongyongList.addAll(NetAddress
										.getTujianData(response));
								tongyongAdapter = new TongYongAdapter(
										getActivity(), tongyongList);
								// Unlike initData, this sets the footer both ways, because a
								// search may follow a result set that had more pages.
								loadMoreView.setVisibility(next ? View.VISIBLE : View.GONE);
								if (!tongyongAdapter.isEmpty()) {
									gridView.setAdapter(tongyongAdapter);
									gridView.setVisibility(View.VISIBLE);
									loadingTishi.setVisibility(View.GONE);
									noResult.setVisibility(View.GONE);
								} else {
									noResult.setVisibility(View.VISIBLE);
									loadingTishi.setVisibility(View.GONE);
								}
							}
						};
						messageHandler.sendMessage(message);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On error the previous list stays, and the empty view appears only if
						// that list is empty.
						errorLogView();
					}
				}) {
			{
				setRetryPolicy(new DefaultRetryPolicy(2000, 10, 0));
			}
		};
		jor.setShouldCache(true);
		mQueue.add(jor);
	}

	/**
	 * Called from the request error callbacks. Hides the loading hint and, while nothing is listed,
	 * shows the empty-result view on the main thread.
	 */
	public void errorLogView() {
		Message message = Message.obtain();
		// Runs through the main-looper handler like the response tasks, so it can change views
		// even when called from a request callback.
		message.obj = new MessageHandler.HandlerMission() {

			@Override
			public void exec() {
				loadingTishi.setVisibility(View.GONE);
				if (tongyongList.isEmpty()) {
					noResult.setVisibility(View.VISIBLE);
				}
			}
		};
		messageHandler.sendMessage(message);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The name must match the one given to onPageStart in onResume for Umeng to pair the start
		// and end.
		MobclickAgent.onPageEnd("ZhenXTJFragment");
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Opens the Umeng page and Baidu session that onPause closes.
		MobclickAgent.onPageStart("ZhenXTJFragment");
		StatService.onResume(this);
	}
}
