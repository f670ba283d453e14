/*
 * Shows one page of three character slots and opens a raiders list for the slot that is tapped.
 * onCreateView inflates the layout, starts a horizontal flip animation on newer devices, reads
 * pageNum from the arguments and calls initView. initView binds the three image and name pairs for
 * that page (0 to 7) and registers this fragment as the click listener of the three slot layouts.
 * onClick passes the tapped view to ButtonClickAnimationUtil, whose callback logs a per-slot Umeng
 * event and starts NewsRaidersPage with a typeid and title chosen by page and slot. onResume and
 * onPause report page start and end to Umeng and Baidu statistics.
 */
package cn.lorvaria.daypaolatestraiders.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorvaria.daypaolatestraiders.NewsRaidersPage;
import cn.lorvaria.daypaolatestraiders.R;
import cn.lorvaria.daypaolatestraiders.util.ButtonClickAnimationUtil;
import cn.lorvaria.daypaolatestraiders.util.SwitchAnimationUtil;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class RoleFragment extends Fragment implements View.OnClickListener {
	/**
	 * Set once in onCreateView from the arguments and read by both initView and the click
	 * callback, so the images, names and launched typeid all come from the same page.
	 */
	private int pageNum = 0;
	private View view;
	private LinearLayout layout1, layout2, layout3;
	private ImageView iv_1, iv_2, iv_3;
	private TextView tv_1, tv_2, tv_3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent and kept in a field because initView looks up every widget
		// through it, so initView must run after this line.
		view = View.inflate(getActivity(), R.layout.rolefragment, null);
		// The flip animation only runs on API 14 (Ice Cream Sandwich) or later; older devices show
		// the page without it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			new SwitchAnimationUtil().startAnimation(view,
					SwitchAnimationUtil.AnimationType.FLIP_HORIZON);
		}
		// The fragment must be created with an arguments Bundle; getInt returns 0 when "pageNum"
		// is absent, so a missing key shows page 0.
		pageNum = getArguments().getInt("pageNum");
		initView();
		return view;
	}

	// 匹配控件
	private void initView() {
		layout1 = (LinearLayout) view.findViewById(R.id.layout1);
		layout2 = (LinearLayout) view.findViewById(R.id.layout2);
		layout3 = (LinearLayout) view.findViewById(R.id.layout3);
		iv_1 = (ImageView) view.findViewById(R.id.iv_1);
		iv_2 = (ImageView) view.findViewById(R.id.iv_2);
		iv_3 = (ImageView) view.findViewById(R.id.iv_3);
		tv_1 = (TextView) view.findViewById(R.id.tv_1);
		tv_2 = (TextView) view.findViewById(R.id.tv_2);
		tv_3 = (TextView) view.findViewById(R.id.tv_3);
		// Each case fills slots 1 to 3 with drawables js_(3n+1) to js_(3n+3), so pageNum 2 uses
		// js_7, js_8 and js_9. A pageNum outside 0..7 falls to default and keeps the layout's own
		// images and texts. The names set here must match the titles onClick sends for the same
		// page and slot.
		switch (pageNum) {
		case 0:
			iv_1.setImageResource(R.drawable.js_1);
			iv_2.setImageResource(R.drawable.js_2);
			iv_3.setImageResource(R.drawable.js_3);
			tv_1.setText("埃及艳后");
			tv_2.setText("小魔王");
			tv_3.setText("小龙女");
			break;
		case 1:
			iv_1.setImageResource(R.drawable.js_4);
			iv_2.setImageResource(R.drawable.js_5);
			iv_3.setImageResource(R.drawable.js_6);
			tv_1.setText("威廉学长");
			tv_2.setText("帽子先生");
			tv_3.setText("猫小魅");
			break;
		case 2:
			iv_1.setImageResource(R.drawable.js_7);
			iv_2.setImageResource(R.drawable.js_8);
			iv_3.setImageResource(R.drawable.js_9);
			tv_1.setText("魔法少爷");
			tv_2.setText("花剑少尉");
			tv_3.setText("吸血伯爵");
			break;
		case 3:
			iv_1.setImageResource(R.drawable.js_10);
			iv_2.setImageResource(R.drawable.js_11);
			iv_3.setImageResource(R.drawable.js_12);
			tv_1.setText("劲凉小帅");
			tv_2.setText("魔力宝贝");
			tv_3.setText("水力井宝");
			break;
		case 4:
			iv_1.setImageResource(R.drawable.js_13);
			iv_2.setImageResource(R.drawable.js_14);
			iv_3.setImageResource(R.drawable.js_15);
			tv_1.setText("齐天大圣");
			tv_2.setText("超能少年");
			tv_3.setText("魔女娜娜");
			break;
		case 5:
			iv_1.setImageResource(R.drawable.js_16);
			iv_2.setImageResource(R.drawable.js_17);
			iv_3.setImageResource(R.drawable.js_18);
			tv_1.setText("白雪公主");
			tv_2.setText("卡牌少年");
			tv_3.setText("暗夜宝贝");
			break;
		case 6:
			iv_1.setImageResource(R.drawable.js_19);
			iv_2.setImageResource(R.drawable.js_20);
			iv_3.setImageResource(R.drawable.js_21);
			tv_1.setText("小魔女");
			tv_2.setText("机械小子");
			tv_3.setText("唐小僧");
			break;
		case 7:
			iv_1.setImageResource(R.drawable.js_22);
			iv_2.setImageResource(R.drawable.js_23);
			iv_3.setImageResource(R.drawable.js_24);
			tv_1.setText("暗黑大圣");
			tv_2.setText("九尾仙狐");
			tv_3.setText("貂蝉");
			break;

		default:
			break;
		}
		// Listeners are set after binding, for every page including the default case; one listener
		// serves all three slots, and onClick tells them apart by reference.
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
	}

	// 点击监听
	@Override
	public void onClick(View v) {
		// The navigation runs in the callback's onClick, not directly here; its v parameter
		// shadows this method's v and is compared by reference with layout1, layout2 and layout3.
		ButtonClickAnimationUtil.animateClickView(v,
				new ButtonClickAnimationUtil.ClickAnimation() {

					@Override
					public void onClick(View v) {
						if (v == layout1) {
							// Each slot logs its own Umeng event id (015, 016 and 017 for slots 1
							// to 3) whatever the page, before the activity is started.
							MobclickAgent.onEvent(getActivity(),"jonesislandassist015");
							 Intent intent1 = new
							 Intent(getActivity(),NewsRaidersPage.class);
							 // The typeid and title extras depend on both page and slot: pageNum 1
							 // on slot 1 sends typeid 37086 with title 威廉学长, the same name tv_1
							 // shows for that page. With pageNum outside 0..7, NewsRaidersPage is
							 // still started but without these extras.
							 switch (pageNum) {
							case 0:
								intent1.putExtra("typeid", 39140);
								intent1.putExtra("title", "埃及艳后");
								break;
							case 1:
								intent1.putExtra("typeid", 37086);
								intent1.putExtra("title", "威廉学长");
								break;
							case 2:
								intent1.putExtra("typeid", 33268);
								intent1.putExtra("title", "魔法少爷");
								break;
							case 3:
								intent1.putExtra("typeid", 32244);
								intent1.putExtra("title", "劲凉小帅");
								break;
							case 4:
								intent1.putExtra("typeid", 30190);
								intent1.putExtra("title", "齐天大圣");
								break;
							case 5:
								intent1.putExtra("typeid", 30186);
								intent1.putExtra("title", "白雪公主");
								break;
							case 6:
								intent1.putExtra("typeid", 30198);
								intent1.putExtra("title", "小魔女");
								break;
							case 7:
								intent1.putExtra("typeid", 38194);
								intent1.putExtra("title", "暗黑大圣");
								break;
							default:
								break;
							}
							 startActivity(intent1);
						} else if (v == layout2) {
							MobclickAgent.onEvent(getActivity(),"jonesislandassist016");
							 Intent intent2 = new
							 Intent(getActivity(),NewsRaidersPage.class);
							 switch (pageNum) {
							 case 0:
							 intent2.putExtra("typeid", 39144);
							 intent2.putExtra("title", "小魔王");
							 break;
							 case 1:
							 intent2.putExtra("typeid", 37084);
							 intent2.putExtra("title", "帽子先生");
							 break;
							 case 2:
							 intent2.putExtra("typeid", 33266);
							 intent2.putExtra("title", "花剑少尉");
							 break;
							 case 3:
							 intent2.putExtra("typeid", 32242);
							 intent2.putExtra("title", "魔力宝贝");
							 break;
							 case 4:
							 intent2.putExtra("typeid", 30192);
							 intent2.putExtra("title", "超能少年");
							 break;
							 case 5:
							 intent2.putExtra("typeid", 31006);
							 intent2.putExtra("title", "卡牌少年");
							 break;
							 case 6:
							 intent2.putExtra("typeid", 35246);
							 intent2.putExtra("title", "机械小子");
							 break;
							 case 7:
							 intent2.putExtra("typeid", 38196);
							 intent2.putExtra("title", "九尾仙狐");
							 break;
							 default:
							 break;
							 }
							 startActivity(intent2);
						} else if (v == layout3) {
							MobclickAgent.onEvent(getActivity(),"jonesislandassist017");
							 Intent intent3 = new
							 Intent(getActivity(),NewsRaidersPage.class);
							 switch (pageNum) {
							 case 0:
							 intent3.putExtra("typeid", 39142);
							 intent3.putExtra("title", "小龙女");
							 break;
							 case 1:
							 intent3.putExtra("typeid", 33270);
							 intent3.putExtra("title", "猫小魅");
							 break;
							 case 2:
							 intent3.putExtra("typeid", 32246);
							 intent3.putExtra("title", "吸血伯爵");
							 break;
							 case 3:
							 intent3.putExtra("typeid", 30188);
							 intent3.putExtra("title", "水力井宝");
							 break;
							 case 4:
							 intent3.putExtra("typeid", 30194);
							 intent3.putExtra("title", "魔女娜娜");
							 break;
							 case 5:
							 intent3.putExtra("typeid", 30196);
							 intent3.putExtra("title", "暗夜宝贝");
							 break;
							 case 6:
							 intent3.putExtra("typeid", 35244);
							 intent3.putExtra("title", "唐小僧");
							 break;
							 case 7:
							 intent3.putExtra("typeid", 38198);
							 intent3.putExtra("title", "貂蝉");
							 break;
							 default:
							 break;
							 }
							 startActivity(intent3);
						}
					}
				});
	}

	@Override
	public void onPause() {
		super.onPause();
		// The page name passed here must equal the one given to onPageStart in onResume so Umeng
		// pairs the start and end.
		MobclickAgent.onPageEnd("RoleFragment");
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause: every resume opens a Umeng page and a Baidu session that the next
		// pause closes.
		MobclickAgent.onPageStart("RoleFragment");// 统计页面
		StatService.onResume(this);
	}
}
