/*
 * Shows a paged grid of articles for one typeid, fetched as JSON through the shared Volley queue
 * at 20 items per page. initData loads page 1; initData(String) reloads page 1 with a URL-encoded
 * keyword and keeps the keyword suffix so later pages use it; the scroll listener requests the
 * next page once the last item is visible. Each response's list and view changes are wrapped as
 * HandlerMission objects and sent to a MessageHandler built on the main looper. The flags isStatus
 * and next allow one scroll load at a time and stop scroll loads once the server reports no
 * further page.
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
import cn.lorvaria.daypaolatestraiders.adapter.TujianAdapter;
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
public class DataFragment extends Fragment {
	/**
	 * Root view inflated in onCreateView; initView finds every child widget in it.
	 */
	private View view;
	private Handler messageHandler;
	private RequestQueue mQueue;
	/**
	 * Backing list shared by every adapter built here: page loads append to it and a keyword
	 * search clears it first.
	 */
	private List<NewsRaiders> tongyongList;
	/**
	 * Created in a page-1 response handler; scroll loads only call notifyDataSetChanged on it.
	 */
	private TujianAdapter tongyongAdapter;

	private GridView gridView;
	/**
	 * True while no scroll load is in flight; cleared before a request is queued and set again on
	 * success or error.
	 */
	private boolean isStatus = true;
	private RelativeLayout loadMoreView;
	/**
	 * Holds the "next" flag from the last response; if that field is missing, the JSONException is
	 * printed and the previous value stays.
	 */
	private boolean next = true;
	/**
	 * Number of the last page requested; scroll loads bump it and a keyword search resets it to 1.
	 */
	private int pageNo = 1;
	/**
	 * Read from the fragment arguments; 0 when the key is absent.
	 */
	private int typeid=0;
	// 筛选后的关键词参数，翻页时一并带上
	private String keywordQuery = "";
	/**
	 * Empty-state layout, shown when a load ends with nothing listed.
	 */
	private RelativeLayout noResult;
	/**
	 * Loading hint, hidden by every response and every error.
	 */
	private View loadingTishi;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false, so the fragment manager adds the view to the container itself.
		view = inflater.inflate(R.layout.shiyong_list, container, false);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		tongyongList = new ArrayList<NewsRaiders>();
		// The fragment must be created with an arguments Bundle, since getArguments() is
		// dereferenced here.
		typeid=getArguments().getInt("typeid", 0);
		// initView must run first, because initData's handlers and initClick use the widgets it
		// looks up.
		initView();
		initData();
		initClick();

		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only on a scroll-state change with the last item on screen; with 20 items
                // loaded, that is position 19.
                if (view.getLastVisiblePosition() == view.getCount() - 1
                        && isStatus) {
                    // Once the server reports no further page, scrolling to the end sends no
                    // request.
                    if (!next) {
                    	} else {
                    		isStatus = false;
                    		pageNo += 1;
                    		// The page is bumped before the request is built, so the first scroll
                    		// load asks for page 2 after initData fetched page 1; a failed load
                    		// steps it back.
                    		String url = "http://api.example/index.php?m=Article&a=lists&pageSize=20&typeid=" + typeid + "&page=" + pageNo + keywordQuery;
                    		JsonObjectRequest jor = new JsonObjectRequest(
                    				url, null,
                    				new Response.Listener<JSONObject>() {

                    					@Override
                    					public void onResponse(
                    							final JSONObject response) {
                    						try {
												next = response
														.getBoolean("next");
											} catch (JSONException e) {
												e.printStackTrace();
											}
                    						Message message = Message.obtain();
                    						message.obj = new MessageHandler.HandlerMission() {
                    							@Override
                    							public void exec() {
                    								// Appends the new page to the shared list; the
                    								// adapter already wraps that list, so a notify is
                    								// enough to show it.
                    								tongyongList.addAll(NetAddress
                    										.getTujianData(response));
                    								// The footer is hidden once the last page has
                    								// arrived.
                    								if (!next)
                														loadMoreView.setVisibility(View.GONE);
                    								tongyongAdapter.notifyDataSetChanged();
                    								// Set only after the list has been updated, so a
                    								// second scroll cannot request a page before this
                    								// one is shown.
                    								isStatus = true;
                    							}
                    						};
                    						messageHandler.sendMessage(message);
                    					}
                    				}, new Response.ErrorListener() {

                    					@Override
                    					public void onErrorResponse(
                    							VolleyError error) {
                    						// Stepping back makes the next scroll ask for the same
                    						// page again; for example, a failed page 3 leaves
                    						// pageNo at 2.
                    						pageNo -= 1;
                    						isStatus = true;
                    						errorLogView();
                    					}
                    				}) {
                    			{
                    				// Set once on the request, so Volley counts the retries. Each try
                    				// waits 2000 ms with a backoff multiplier of 0, so the timeout
                    				// stays 2000 ms for up to 10 retries.
                    				setRetryPolicy(new DefaultRetryPolicy(
                    						2000, 10, 0f));
                    			}
                    		};
                    		// With caching on, Volley may answer a repeated URL from its cache.
                    		jor.setShouldCache(true);
                    		mQueue.add(jor);
                    	}
                     }
                }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {

            }
        });
		return view;
	}
	private void initView() {
		loadMoreView = (RelativeLayout) view.findViewById(R.id.layout_loading);
		gridView = (GridView) view.findViewById(R.id.grid_tongyong);
		noResult = (RelativeLayout) view.findViewById(R.id.tongyong_none_result_layout);
		loadingTishi = view.findViewById(R.id.loading_tishi);
	}

	private void initClick() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Takes the adapter item at the tapped position and passes its aid, title and
				// litpic to NewsDetailActivity.
				NewsRaiders data=(NewsRaiders) gridView.getItemAtPosition(position);
				Intent intent=new Intent(getActivity(),NewsDetailActivity.class);
				intent.putExtra("aid", data.getAid());
				intent.putExtra("title", data.getTitle());
				intent.putExtra("litpic", data.getLitpic());
				startActivity(intent);
			}
		});
	}

	public void initData() {
		// Has no keyword part, so the list is unfiltered.
		String url = "http://api.example/index.php?m=Article&a=lists&pageSize=20&page=1&typeid="+typeid;
		JsonObjectRequest jor = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(final JSONObject response) {
						try {
							next = response
									.getBoolean("next");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								tongyongList.addAll(NetAddress
										.getTujianData(response));
								// A new adapter is built over the same list on each page-1
								// response.
								tongyongAdapter = new TujianAdapter(
										getActivity(),
										tongyongList);
								// Only shows the footer; this handler never hides it.
								if (next)
									loadMoreView.setVisibility(View.VISIBLE);
								// When nothing came back, the grid keeps its previous state and
								// the empty layout is shown.
								if (!tongyongAdapter.isEmpty()) {
									gridView.setAdapter(tongyongAdapter);
									gridView.setVisibility(View.VISIBLE);
									loadingTishi
											.setVisibility(View.GONE);
									noResult.setVisibility(View.GONE);
								} else {
									noResult.setVisibility(View.VISIBLE);
									loadingTishi
											.setVisibility(View.GONE);
								}
							}
						};
						messageHandler.sendMessage(message);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						errorLogView();
					}
				}) {
			{
				setRetryPolicy(new DefaultRetryPolicy(2000, 10, 0f));
			}
		};
		jor.setShouldCache(true);
		mQueue.add(jor);
	}

	/**
	 * 筛选信息
	 * @param keyWord 筛选关键词
	 */
	public void initData(String keyWord) {
		// A null keyword skips encoding, and string concatenation then appends the text null to
		// the query.
		String encodedKeyWord = keyWord;
		try {
			// URLEncoder encodes a space as +, so "a b" becomes "a+b".
			if (keyWord != null)
				encodedKeyWord = URLEncoder.encode(keyWord, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Stored before the request is sent, so a scroll load uses the new keyword even before
		// this response arrives.
		keywordQuery = "&keyword=" + encodedKeyWord;
		String url = "http://api.example/index.php?m=Article&a=lists&pageSize=20&page=1&typeid="+typeid+keywordQuery;
		JsonObjectRequest jor = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(final JSONObject response) {
						try {
							next = response
									.getBoolean("next");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								// The list is cleared and pageNo reset only on success, so a
								// failed search leaves the earlier results on screen.
								tongyongList.clear();
								pageNo = 1;
								tongyongList.addAll(NetAddress
										.getTujianData(response));
								tongyongAdapter = new TujianAdapter(
										getActivity(),
										tongyongList);
								// Unlike initData(), this handler also hides the footer when the
								// server reports no further page.
								loadMoreView.setVisibility(next ? View.VISIBLE : View.GONE);
								if (!tongyongAdapter.isEmpty()) {
									gridView.setAdapter(tongyongAdapter);
									gridView.setVisibility(View.VISIBLE);
									loadingTishi
											.setVisibility(View.GONE);
									noResult.setVisibility(View.GONE);
								} else {
									noResult.setVisibility(View.VISIBLE);
									loadingTishi
											.setVisibility(View.GONE);
								}
							}
						};
						messageHandler.sendMessage(message);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						errorLogView();
					}
				}) {
			{
				setRetryPolicy(new DefaultRetryPolicy(2000, 10, 0f));
			}
		};
		jor.setShouldCache(true);
		mQueue.add(jor);
	}
	
	/**
	 * A request failure hides the loading hint and, while nothing is listed, shows the empty
	 * layout; the user sees no error message.
	 */
	public void errorLogView() {
		// Sent through the same handler as the list updates, so it runs after messages already
		// queued there.
		Message message = Message.obtain();
		message.obj = new MessageHandler.HandlerMission() {
			@Override
			public void exec() {
				loadingTishi.setVisibility(View.GONE);
				if (tongyongList.isEmpty())
					noResult.setVisibility(View.VISIBLE);
			}
		};
		messageHandler.sendMessage(message);
	}
	@Override
	public void onPause() {
		super.onPause();
		// Reports under the page name "DataFragment" to both Umeng and Baidu statistics.
		MobclickAgent.onPageEnd("DataFragment");
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("DataFragment");
		StatService.onResume(this);
	}

}
