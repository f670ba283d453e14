/*
 * Shows a menu of six tappable rows and opens a content screen for the tapped one. onCreateView
 * inflates the menu layout and plays a horizontal flip on it on API 14 and up. initView then looks
 * up the six rows and registers the fragment itself as their click listener. Each click goes to
 * ButtonClickAnimationUtil along with a callback, and that callback identifies the row, logs an
 * analytics event and starts an activity whose extras name the category and title to show.
 */
package cn.lorvaria.daypaolatestraiders.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.lorvaria.daypaolatestraiders.NewsRaidersPage;
import cn.lorvaria.daypaolatestraiders.PhoneassistCollection;
import cn.lorvaria.daypaolatestraiders.R;
import cn.lorvaria.daypaolatestraiders.SpecialRedersPage;
import cn.lorvaria.daypaolatestraiders.VideoPage;
import cn.lorvaria.daypaolatestraiders.util.ButtonClickAnimationUtil;
import cn.lorvaria.daypaolatestraiders.util.SwitchAnimationUtil;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class GudgeFragmentwo extends Fragment implements View.OnClickListener {
	private View secondView;// 二级菜单的view

	private LinearLayout layout10;// 游戏经验
	private LinearLayout layout11;// 高分视频
	private LinearLayout layout12;// 更新重点
	private LinearLayout layout13;// 新手攻略
	private LinearLayout layout14;// 装备排行
	private LinearLayout layout15;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, and initView must run after this because it looks the rows up
		// inside secondView.
		secondView = View.inflate(getActivity(), R.layout.second_menu, null);
		// The flip is only started on Android 4.0 (API 14) and later; older devices get the menu
		// without it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			new SwitchAnimationUtil().startAnimation(secondView, SwitchAnimationUtil.AnimationType.FLIP_HORIZON);
		}
		initView();
		return secondView;
	}

	/**
	 * Every id looked up here must exist in second_menu, since a missing row would leave its field
	 * null and the setOnClickListener call below would throw.
	 */
	private void initView() {
		layout10 = (LinearLayout) secondView.findViewById(R.id.layout_10);
		layout11 = (LinearLayout) secondView.findViewById(R.id.layout_11);
		layout12 = (LinearLayout) secondView.findViewById(R.id.layout_12);
		layout13 = (LinearLayout) secondView.findViewById(R.id.layout_13);
		layout14 = (LinearLayout) secondView.findViewById(R.id.layout_14);
		layout15 = (LinearLayout) secondView.findViewById(R.id.layout_15);

		layout10.setOnClickListener(this);
		layout11.setOnClickListener(this);
		layout12.setOnClickListener(this);
		layout13.setOnClickListener(this);
		layout14.setOnClickListener(this);
		layout15.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The branching lives in the callback passed here, so the target activity is started from
		// the ClickAnimation's onClick rather than directly from the tap.
		ButtonClickAnimationUtil.animateClickView(v, new ButtonClickAnimationUtil.ClickAnimation() {
			@Override
			public void onClick(View v) {
				// Rows are told apart by reference comparison with the fields set in initView, so
				// a view that is none of the six falls through every branch and nothing starts.
				if (v == layout10) {
					MobclickAgent.onEvent(getActivity(), "jonesislandassist015");
					Intent intent = new Intent(getActivity(), NewsRaidersPage.class);
					intent.putExtra("typeid", 4365);
					intent.putExtra("title", "游戏经验");
					startActivity(intent);
				} else if (v == layout11) {
					MobclickAgent.onEvent(getActivity(), "jonesislandassist016");
					Intent intent = new Intent(getActivity(), VideoPage.class);
					intent.putExtra("typeid", 4367);
					intent.putExtra("title", "高分视频");
					startActivity(intent);
				} else if (v == layout12) {
					MobclickAgent.onEvent(getActivity(), "jonesislandassist017");
					// SpecialRedersPage receives a typename extra in addition to typeid and title,
					// while NewsRaidersPage and VideoPage receive only typeid and title.
					Intent intent = new Intent(getActivity(), SpecialRedersPage.class);
					intent.putExtra("typeid", 1707);
					intent.putExtra("typename", "arcenumid");
					intent.putExtra("title", "更新重点");
					startActivity(intent);
				} else if (v == layout13) {
					MobclickAgent.onEvent(getActivity(), "jonesislandassist018");
					Intent intent = new Intent(getActivity(), SpecialRedersPage.class);
					intent.putExtra("typeid", 1661);
					intent.putExtra("typename", "arcenumid");
					intent.putExtra("title", "新手攻略");
					startActivity(intent);
				} else if (v == layout14) {
					MobclickAgent.onEvent(getActivity(), "jonesislandassist014");
					Intent intent = new Intent(getActivity(), SpecialRedersPage.class);
					intent.putExtra("typeid", 1712);
					intent.putExtra("typename", "arcenumid");
					intent.putExtra("title", "装备排行");
					startActivity(intent);
				} else if (v == layout15) {
					MobclickAgent.onEvent(getActivity(), "jonesislandassist014");
					// This row opens PhoneassistCollection without any extras.
					startActivity(new Intent(getActivity(), PhoneassistCollection.class));
				}
			}
		});
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GudgeFragmentwo");
		StatService.onPause(this);

	}

	/**
	 * Paired with onPause so each period the fragment is visible becomes one analytics page
	 * session under the class name.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GudgeFragmentwo");
		StatService.onResume(this);
	}

}
