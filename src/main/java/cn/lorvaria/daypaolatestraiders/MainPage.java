/*
 * Builds the home screen. onCreate sets up the popup menu and clears the stored uid unless
 * auto-login is on. It then listens for the local login broadcast and starts the carousel request,
 * the eight-page role guide and the banner and interstitial ads. The carousel list comes from a
 * Volley GET whose callbacks post HandlerMission messages to a main-looper MessageHandler; only a
 * non-empty list reaches initData, which binds the auto-scrolling pager. The SharedPreferences
 * "uid" (-1 meaning logged out) is the shared login state, and the popup's logout row and divider
 * are shown or hidden to match it.
 */
package cn.lorvaria.daypaolatestraiders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.daypaolatestraiders.adapter.ImagePagerAdapter;
import cn.lorvaria.daypaolatestraiders.adapter.MyFragmentPagerAdapter;
import cn.lorvaria.daypaolatestraiders.data.HuandData;
import cn.lorvaria.daypaolatestraiders.fragment.RoleFragment;
import cn.lorvaria.daypaolatestraiders.util.ButtonClickAnimationUtil;
import cn.lorvaria.daypaolatestraiders.util.MessageHandler;
import cn.lorvaria.daypaolatestraiders.util.NetAddress;
import cn.lorvaria.daypaolatestraiders.util.StringUtils;
import cn.lorvaria.daypaolatestraiders.util.ToastUtils;
import cn.lorvaria.daypaolatestraiders.util.UpdateManager;
import cn.lorvaria.daypaolatestraiders.view.AutoScrollViewPager;
import cn.lorvaria.daypaolatestraiders.view.BadgeView;
import cn.lorvaria.daypaolatestraiders.view.JazzyViewPager;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import cn.trinea.android.common.util.ListUtils;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.baidu.mobstat.StatService;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 应用主页面
 */
public class MainPage extends BaseActivity implements OnClickListener {
	/**
	 * Starts empty and is replaced wholesale by each successful response; the adapter and the page
	 * listener in initData both read this same list.
	 */
	private List<HuandData> huandList = new ArrayList<HuandData>();
	private DoubleClickExitHelper mDoubleClickExitHelper;
	private RequestQueue mQueue;
	private Handler messageHandler;
	private SharedPreferences preferences;
	/**
	 * The receiver filter is built from this value, so only broadcasts sent with exactly this
	 * action reach resultLoginReceive.
	 */
	private String loginAction = "cn.lorvaria.LOGIN";
	private Editor editor;
	private AutoScrollViewPager pager;
	private RadioGroup mGroup;
	private ImageView btnMode;
	private View window;
	private RelativeLayout btn_logon, tv_fb;
	private PopupWindow pop;
	private ImageView iv_line;
	private LocalBroadcastManager localBroadcastManager;
	/**
	 * A new receiver is stored here on each onCreate and is unregistered in onDestroy.
	 */
	public static resultLoginReceive mLoginreceive;
	public static final String cutflag = "CUT_FLAG";
	private TextView searched;
	private Button btn_search;
	private LinearLayout layout4, layout5, layout6;
	private BadgeView modeBadge;
	private TextView tv_game;
	/**
	 * Stays 0 unless initView matches one of the two channel values (1 or 2); onClick reads it to
	 * pick what the third tile opens.
	 */
	private int youxi = 0;
	private JazzyViewPager guidepager;
	private RadioGroup role_mGroup;
	private BadgeView badge;
	ViewGroup bannerContainer;
	InterstitialAD iad;
	BannerView bv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		PushAgent.getInstance(this).onAppStart();
		// Bound to the main looper so the missions posted from the Volley callbacks run on the UI
		// thread.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mDoubleClickExitHelper = new DoubleClickExitHelper(this);
		// Uses the application-wide request queue rather than creating one per activity.
		mQueue = MainApplication.queue;
		preferences = getSharedPreferences("daypaolatestraiders",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		// Inflated before initView runs, because initView looks up pop_feedback inside this view.
		window = View.inflate(this, R.layout.popubwindow, null);
		btn_logon = (RelativeLayout) window.findViewById(R.id.pop_logon);
		iv_line = (ImageView) window.findViewById(R.id.iv_line);

		// The width is two fifths of the screen: on a 1080-pixel-wide display that is 1080 * 2 / 5
		// = 432 pixels, while the height wraps the content.
		pop = new PopupWindow(window,
				getResources().getDisplayMetrics().widthPixels * 2 / 5,
				LayoutParams.WRAP_CONTENT, false);
		// A background is set together with outside-touchable so that a touch outside the popup
		// closes it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);// 外面可点击
		pop.setFocusable(true);
		// 自动更新
		UpdateManager.getUpdateManager().checkAppUpdate(this, false,
				getString(R.string.updateurl));
		// 如果用户没选择自动登录，则清空之前登录的uid
		if (!preferences.getBoolean("isAutoLogin", false)) {
			// commit writes synchronously, so the uid check just below already sees -1 when
			// auto-login is off.
			editor.putInt("uid", -1);
			editor.commit();
		}
		// 如果已经登陆
		if (preferences.getInt("uid", -1) != -1) {
			// Logged in: show the logout row and its divider in the popup; otherwise both are
			// hidden.
			iv_line.setVisibility(View.VISIBLE);
			btn_logon.setVisibility(View.VISIBLE);
		} else {
			iv_line.setVisibility(View.GONE);
			btn_logon.setVisibility(View.GONE);
		}
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		mLoginreceive = new resultLoginReceive();
		IntentFilter filter = new IntentFilter();
		filter.addAction(loginAction);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// this activity.
		localBroadcastManager.registerReceiver(mLoginreceive, filter);
		// initView must run before initListener and before initData, since both use the views it
		// looks up; initAllItems only queues an async request, so the pager is ready when its
		// result arrives.
		initView();
		initListener();
		initAllItems();
		initGuide();
		initGlobalBanner();
		showAD();
	}

	private void initView() {
		pager = (AutoScrollViewPager) findViewById(R.id.tuijian_pager);
		guidepager=(JazzyViewPager) findViewById(R.id.guide_pager);
		role_mGroup=(RadioGroup) findViewById(R.id.rg_role);
		mGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		btnMode = (ImageView) findViewById(R.id.btn_mode);
		tv_fb = (RelativeLayout) window.findViewById(R.id.pop_feedback);
		searched = (TextView) findViewById(R.id.searched);
		btn_search = (Button) findViewById(R.id.btn_search);
		layout4 = (LinearLayout) findViewById(R.id.layout4);
		layout5 = (LinearLayout) findViewById(R.id.layout5);
		layout6 = (LinearLayout) findViewById(R.id.layout6);
		layout4.setOnClickListener(this);
		layout5.setOnClickListener(this);
		layout6.setOnClickListener(this);
		tv_game = (TextView) findViewById(R.id.tv_text);
		// 按渠道切换第三个入口为游戏推荐
		if (null != StringUtils.getMetaValue(this, "UMENG_CHANNEL")
				&& StringUtils.getMetaValue(this, "UMENG_CHANNEL").equals(
						"lenovo")) {
			tv_game.setText("游戏推荐");
			youxi = 1;
		}
		if (null != StringUtils.getMetaValue(this, "UMENG_CHANNEL")
				&& StringUtils.getMetaValue(this, "UMENG_CHANNEL").equals(
						"jifeng")) {
			tv_game.setText("游戏推荐");
			youxi = 2;
		}

	}

	private void initListener() {
		// The search button and the search text both open SearchPage with the same typeid, 2931,
		// which is also the type the carousel query uses.
		btn_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainPage.this, SearchPage.class);
				intent.putExtra("typeid", 2931);
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});
		searched.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainPage.this, SearchPage.class);
				intent.putExtra("typeid", 2931);
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});
		btnMode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the popup, anchoring it below the mode button and 20 pixels to the
				// right.
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					pop.showAsDropDown(v, 20, 0);
				}

				// The badge is hidden only if one exists and is currently visible.
				if (null != modeBadge && modeBadge.isShown()) {
					modeBadge.hide();
				}
			}
		});
		window.findViewById(R.id.pop_share).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent shareIntent = new Intent();
						shareIntent.setAction(Intent.ACTION_SEND);
						shareIntent.setType("text/plain");
						shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
						shareIntent
								.putExtra(
										Intent.EXTRA_TEXT,
										"我在应用平台（store.example）发现了天天酷跑最新版攻略，觉得很好，推荐一下！http://store.example/soft/1161573.html");
						startActivity(Intent.createChooser(shareIntent, "天天酷跑最新版攻略"));

					}
				});
		window.findViewById(R.id.pop_mygift).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// My-gifts needs a login: a stored uid opens the gift list, and -1 sends
						// the user to the login screen instead.
						if (preferences.getInt("uid", -1) != -1) {
							startActivity(new Intent(MainPage.this,
									MyGiftActivity.class));
						} else {
							startActivity(new Intent(MainPage.this,
									LoginActivity.class));
						}

					}
				});
		window.findViewById(R.id.pop_collect).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(MainPage.this,
								CollectListPage.class));

					}
				});
		window.findViewById(R.id.pop_feedback).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opening feedback clears the badge when one is shown.
						if (null != badge) {
							if (badge.isShown()) {
								badge.hide();
							}
						}
						FeedbackAPI.openFeedbackActivity();

					}
				});
		window.findViewById(R.id.pop_update).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The popup is dismissed first; this check passes true, while the one in
						// onCreate passes false.
						pop.dismiss();
						UpdateManager.getUpdateManager().checkAppUpdate(
								MainPage.this, true,
								getString(R.string.updateurl));

					}
				});
		window.findViewById(R.id.pop_about).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View view) {
						startActivity(new Intent(MainPage.this,
								AboutActivity.class));

					}
				});
		window.findViewById(R.id.pop_logon).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Logout resets uid to -1 and the name to empty, then hides the same row
						// and divider that resultLoginReceive shows.
						editor.putInt("uid", -1);
						editor.putString("name", "");
						editor.commit();
						iv_line.setVisibility(View.GONE);
						btn_logon.setVisibility(View.GONE);
						Toast.makeText(MainPage.this, "您已退出登录",
								Toast.LENGTH_LONG).show();
						pop.dismiss();
					}
				});

	}

	/**
	 * 初始化所有item
	 */
	private void initAllItems() {
		// Requests page 1 with pageSize 5, which matches the five carousel radio buttons radio0 to
		// radio4.
		String url = "http://api.example/"
				+ "index.php?m=Article&a=lists&page=1&typeid=2931"
				+ "&flag=f,p,l&pageSize=5";
		JsonObjectRequest jrequest = new JsonObjectRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						// Parsing happens in the Volley callback; only the UI work is handed to
						// the handler.
						huandList = NetAddress.getHuandData(response);
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								// A null or empty list leaves the carousel without an adapter and
								// starts no scrolling.
								if (null != huandList && huandList.size() > 0) {
									initData();
								}
							}
						};
						messageHandler.sendMessage(message);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								// Reached after the retry policy below has run out of attempts.
								ToastUtils.show(MainPage.this,
										"网络连接失败，请检查网络是否正常");
							}
						};
						messageHandler.sendMessage(message);

					}

				}) {
			{
				// Set once on the request, so Volley counts the retries: two-second timeout, up to
				// ten retries, backoff multiplier 0 so every retry waits the same two seconds.
				setRetryPolicy(new DefaultRetryPolicy(2000, 10, 0));
			}
		};
		// Caching lets Volley serve a stored copy of this response.
		jrequest.setShouldCache(true);
		mQueue.add(jrequest);
	}
	private void initGuide(){
		// Eight RoleFragments with pageNum 0 to 7, one for each role_radio0 to role_radio7
		// indicator.
		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		fragmentList.add(getFragment(0));
		fragmentList.add(getFragment(1));
		fragmentList.add(getFragment(2));
		fragmentList.add(getFragment(3));
		fragmentList.add(getFragment(4));
		fragmentList.add(getFragment(5));
		fragmentList.add(getFragment(6));
		fragmentList.add(getFragment(7));
		guidepager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
		guidepager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentList));
		guidepager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Keeps the role indicator in step with the guide page; positions outside 0 to 7
				// leave the selection as it is.
				switch (position) {
				case 0:
					role_mGroup.check(R.id.role_radio0);
					break;
				case 1:
					role_mGroup.check(R.id.role_radio1);
					break;
				case 2:
					role_mGroup.check(R.id.role_radio2);
					break;
				case 3:
					role_mGroup.check(R.id.role_radio3);
					break;
				case 4:
					role_mGroup.check(R.id.role_radio4);
					break;
				case 5:
					role_mGroup.check(R.id.role_radio5);
					break;
				case 6:
					role_mGroup.check(R.id.role_radio6);
					break;
				case 7:
					role_mGroup.check(R.id.role_radio7);
					break;

				default:
					break;
				}				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {				
			}
		});
	}
	/** 初始化数据 */
	private void initData() {

		// The pager auto-scrolls every 5000 ms and pauses while the user touches it.
		pager.startAutoScroll();
		pager.setAdapter(new ImagePagerAdapter(this, huandList)
				.setInfiniteLoop(true));

		pager.setInterval(5000);
		pager.setStopScrollWhenTouch(true);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The infinite-loop adapter yields positions beyond the list size, so the position
				// is wrapped first. With five items, position 7 gives 7 % 5 + 1 = 3, which checks
				// radio2. Any result above 5 falls to default and changes nothing.
				switch (position % ListUtils.getSize(huandList) + 1) {
				case 1:
					mGroup.check(R.id.radio0);
					break;
				case 2:
					mGroup.check(R.id.radio1);
					break;
				case 3:
					mGroup.check(R.id.radio2);
					break;
				case 4:
					mGroup.check(R.id.radio3);
					break;
				case 5:
					mGroup.check(R.id.radio4);
					break;

				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is handed to DoubleClickExitHelper; all other keys keep the default
			// handling.
			return mDoubleClickExitHelper.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Persists the shared image cache under the key "IMAGE_CACHE" when the home screen is
		// destroyed.
		MainApplication.IMAGE_CACHE
				.saveDataToDb(MainPage.this, "IMAGE_CACHE");
		// Pairs with the registration in onCreate; the ad views created in onCreate are released
		// after it.
		localBroadcastManager.unregisterReceiver(mLoginreceive);
		bv.destroy();
		iad.destroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page and session tracking start here and are closed by the matching calls in onPause.
		MobclickAgent.onPageStart("MainPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	/**
	 * Fired on the local "cn.lorvaria.LOGIN" action; only shows the logout entry and divider, it
	 * does not read the uid.
	 */
	class resultLoginReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			iv_line.setVisibility(View.VISIBLE);
			btn_logon.setVisibility(View.VISIBLE);
		}
	}

	/** 插屏广告 */
	private void showAD() {
		// Creates the interstitial lazily, then shows it as soon as an ad is received; a failure
		// is only logged with its error code.
		getIAD().setADListener(new AbstractInterstitialADListener() {

			@Override
			public void onNoAD(int errorCode) {
				Log.i("AD_DEMO", "LoadInterstitialAd Fail:" + errorCode);
			}

			@Override
			public void onADReceive() {
				Log.i("AD_DEMO", "onADReceive");
				iad.show();
			}
		});
		iad.loadAD();
	}

	private InterstitialAD getIAD() {
		// Built on first use and reused after that; onDestroy releases it through the field.
		if (iad == null) {
			iad = new InterstitialAD(this, "AD_APP_ID_PLACEHOLDER",
					"INTERSTITIAL_POS_ID_PLACEHOLDER");
		}
		return iad;
	}


	/**
	 * 首页广告
	 */
	private void initGlobalBanner() {
		// initBanner must create bv before loadAD is called on it.
		initBanner();
		bv.loadAD();
	}

	private void initBanner() {
		bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);
		this.bv = new BannerView(this, ADSize.BANNER, "AD_APP_ID_PLACEHOLDER",
				"BANNER_POS_ID_PLACEHOLDER");
		// Sets the banner's refresh interval to 30 and shows a close control; the banner is added
		// to bannerContainer from the layout.
		bv.setRefresh(30);
		bv.setShowClose(true);
		bv.setADListener(new AbstractBannerADListener() {

			@Override
			public void onNoAD(int errorCode) {
				Log.i("AD_DEMO", "BannerNoADCode=" + errorCode);
			}

			@Override
			public void onADReceiv() {
				Log.i("AD_DEMO", "ONBannerReceive");
			}
		});
		bannerContainer.addView(bv);
	}
	
	/**
	 * Each guide page receives its index in the "pageNum" argument, which RoleFragment reads after
	 * being attached.
	 */
	private RoleFragment getFragment(final int pageNum) {
		RoleFragment fragment = new RoleFragment();
		Bundle data = new Bundle();
		data.putInt("pageNum", pageNum);
		fragment.setArguments(data);
		return fragment;
	}
	@Override
	public void onClick(View v) {
		// The click animation plays first; the tapped view is then matched by identity against the
		// three tiles.
		ButtonClickAnimationUtil.animateClickView(v, new ButtonClickAnimationUtil.ClickAnimation() {
			@Override
			public void onClick(View view) {
				if (view == layout4) {
					MobclickAgent.onEvent(MainPage.this, "daypaolatestraiders004");
					Intent intent = new Intent(MainPage.this,
							SpecialRedersPage.class);
					intent.putExtra("typeid", 4031);
					intent.putExtra("typename", "arcenumid");
					intent.putExtra("title", "最新版");
					startActivity(intent);
				} else if (view == layout5) {
					MobclickAgent.onEvent(MainPage.this, "daypaolatestraiders005");
					Intent intent = new Intent(MainPage.this,
							SpecialRedersPage.class);
					intent.putExtra("typeid", 4029);
					intent.putExtra("typename", "arcenumid");
					intent.putExtra("title", "抽奖技巧");
					startActivity(intent);
				} else if (view == layout6) {
					// The third tile depends on the channel: youxi 1 opens PhoneassistCollection
					// and 2 opens a web page titled 游戏推荐. Any other value opens more guides for
					// typeid 2931 and logs an analytics event.
					if (youxi == 1) {
						startActivity(new Intent(MainPage.this,
								PhoneassistCollection.class));
					} else if (youxi == 2) {
						Intent intent = new Intent(MainPage.this,
								GGWebActivity.class);
						intent.putExtra("webtitle", "游戏推荐");
						intent.putExtra("weburl",
								"http://h5game.gfan.com/html.php?gid=7");
						startActivity(intent);
					} else {
						MobclickAgent.onEvent(MainPage.this, "daypaolatestraiders006");
						Intent intent = new Intent(MainPage.this,
								NewsRaidersPage.class);
						intent.putExtra("typeid", 2931);
						intent.putExtra("title", "更多攻略");
						startActivity(intent);
					}
				}
			}
		});
	}
}
