/*
 * Builds a menu screen from a JazzyViewPager of eight RoleFragment pages plus three shortcut
 * tiles. Each page gets its index as "pageNum", and selecting a page checks the matching radio
 * button. The label and target of the third tile depend on the UMENG_CHANNEL meta value: "lenovo"
 * sets youxi to 1, "jifeng" sets it to 2, and any other value leaves it at 0. Tile clicks go
 * through ButtonClickAnimationUtil, which calls back with the clicked view, and the target screen
 * is chosen by comparing that view with the three layouts.
 */
package cn.lorvaria.daypaolatestraiders.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.lorvaria.daypaolatestraiders.GGWebActivity;
import cn.lorvaria.daypaolatestraiders.NewsRaidersPage;
import cn.lorvaria.daypaolatestraiders.PhoneassistCollection;
import cn.lorvaria.daypaolatestraiders.R;
import cn.lorvaria.daypaolatestraiders.SpecialRedersPage;
import cn.lorvaria.daypaolatestraiders.adapter.MyFragmentPagerAdapter;
import cn.lorvaria.daypaolatestraiders.util.ButtonClickAnimationUtil;
import cn.lorvaria.daypaolatestraiders.util.StringUtils;
import cn.lorvaria.daypaolatestraiders.util.SwitchAnimationUtil;
import cn.lorvaria.daypaolatestraiders.view.JazzyViewPager;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GudegFragmentone extends Fragment implements View.OnClickListener {
	private JazzyViewPager guidepager;
	private RadioGroup mGroup;
	private View firstView;
	private LinearLayout layout4,layout5,layout6;
	private TextView tv_game;
	/**
	 * 0 by default, 1 for the "lenovo" channel, 2 for "jifeng"; it decides what layout6 opens.
	 */
	private int youxi=0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		firstView = View.inflate(getActivity(),
				R.layout.first_menu, null);
		// The flip animation runs only on API 14 and above; older devices show the view without
		// it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			new SwitchAnimationUtil().startAnimation(firstView,
					SwitchAnimationUtil.AnimationType.FLIP_HORIZON);
		}
		initView();
		return firstView;
	}

	private void initView() {
		guidepager = (JazzyViewPager) firstView.findViewById(R.id.guide_pager);
		mGroup = (RadioGroup) firstView.findViewById(R.id.radioGroup1);
		layout4=(LinearLayout) firstView.findViewById(R.id.layout4);
		layout5=(LinearLayout) firstView.findViewById(R.id.layout5);
		layout6=(LinearLayout) firstView.findViewById(R.id.layout6);
		tv_game=(TextView) firstView.findViewById(R.id.tv_text);
		// The null check comes before equals, so a missing meta value skips the branch. For
		// example, channel "lenovo" changes the tv_text label and sets youxi to 1.
		if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL") !=null && StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals("lenovo")) {
			tv_game.setText("游戏推荐");
			
			youxi=1;
		}
		// This check is independent of the one above; if neither channel matches, youxi stays 0
		// and tv_text keeps its layout text.
		if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL") !=null && StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals("jifeng")) {
			tv_game.setText("游戏推荐");
			youxi=2;
			
		}
		
		// Index i becomes pageNum i, so getFragment(3) is page 3, which checks radio3 when
		// selected.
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
				getChildFragmentManager(), fragmentList));
		guidepager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Positions 0 to 7 map to radio0 to radio7; any other position leaves the group
				// unchanged.
				switch (position) {
				case 0:
					mGroup.check(R.id.radio0);
					break;
				case 1:
					mGroup.check(R.id.radio1);
					break;
				case 2:
					mGroup.check(R.id.radio2);
					break;
				case 3:
					mGroup.check(R.id.radio3);
					break;
				case 4:
					mGroup.check(R.id.radio4);
					break;
				case 5:
					mGroup.check(R.id.radio5);
					break;
				case 6:
					mGroup.check(R.id.radio6);
					break;
				case 7:
					mGroup.check(R.id.radio7);
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float offset,
					int offsetPx) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		layout4.setOnClickListener(this);
		layout5.setOnClickListener(this);
		layout6.setOnClickListener(this);
	}
	/**
	 * Each call builds a new RoleFragment whose only argument is its page number.
	 */
	private RoleFragment getFragment(int num) {
		RoleFragment fragment = new RoleFragment();
		Bundle bdl = new Bundle();
		bdl.putInt("pageNum", num);
		fragment.setArguments(bdl);
		return fragment;
	}
	@Override
	public void onClick(View v) {
		// The inner v is the view handed back by the animation callback; it is matched by identity
		// against layout4, layout5 and layout6.
		ButtonClickAnimationUtil.animateClickView(v, new ButtonClickAnimationUtil.ClickAnimation() {

			@Override
			public void onClick(View v) {
				if(v==layout4){
					MobclickAgent.onEvent(getActivity(), "daypaolatestraiders004");
					Intent intent=new Intent(getActivity(),SpecialRedersPage.class);
					// Each of the first two tiles opens SpecialRedersPage with its own typeid and
					// title, both with typename "arcenumid".
					intent.putExtra("typeid", 4031);
					intent.putExtra("typename", "arcenumid");
					intent.putExtra("title", "最新版");
					startActivity(intent);
				}else if(v==layout5){
					MobclickAgent.onEvent(getActivity(), "daypaolatestraiders005");
					Intent intent=new Intent(getActivity(),SpecialRedersPage.class);
					intent.putExtra("typeid", 4029);
					intent.putExtra("typename", "arcenumid");
					intent.putExtra("title", "抽奖技巧");
					startActivity(intent);
				}else if(v==layout6){
					// youxi 1 opens PhoneassistCollection, 2 opens a titled web page in
					// GGWebActivity, and 0 opens NewsRaidersPage; only the last branch logs an
					// Umeng event.
					if (youxi==1) {
						 startActivity(new Intent(getActivity(),PhoneassistCollection.class));
					}else if (youxi==2) {
						Intent intent=new Intent(getActivity(),GGWebActivity.class);
						intent.putExtra("webtitle","游戏推荐");
						intent.putExtra("weburl", "http://h5game.gfan.com/html.php?gid=7");
						startActivity(intent);
					}else {
						MobclickAgent.onEvent(getActivity(), "daypaolatestraiders006");
						Intent intent=new Intent(getActivity(),NewsRaidersPage.class);
						intent.putExtra("typeid",2931);
						intent.putExtra("title", "更多攻略");
						startActivity(intent);
					}
					
				}
			}
		});
	}
	@Override
	public void onPause() {
		super.onPause();
		// Reports under the page name "GudegFragmentone" to both statistics services.
		MobclickAgent.onPageEnd("GudegFragmentone");
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GudegFragmentone");
		StatService.onResume(this);
	}
}
