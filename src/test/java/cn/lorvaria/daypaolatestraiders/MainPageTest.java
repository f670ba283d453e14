/*
 * Checks the main page: the carousel of featured articles, the role guide pager, the shortcut
 * tiles whose targets depend on the channel metadata, the search entry points, the double-back
 * exit and the calls logged while the page starts and stops. Each test starts a fresh MainPage
 * through Robolectric and reads the intent it asked to start instead of launching that page. The
 * carousel list is read by reflection from the field "huandList", so renaming that field breaks
 * these tests.
 */
package cn.lorvaria.daypaolatestraiders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.lorvaria.daypaolatestraiders.data.HuandData;
import cn.lorvaria.daypaolatestraiders.fragment.RoleFragment;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MainPageTest extends AppHarness {

	/**
	 * The carousel pager gets children only once the feed has arrived.
	 */
	private static MainPage mainPage() throws Exception {
		final MainPage page = start(MainPage.class, null);
		waitFor(() -> ((ViewPager) page.findViewById(R.id.tuijian_pager)).getChildCount() > 0);
		return page;
	}

	@Test
	public void carouselShowsFeaturedArticlesMovesAndOpensThem() throws Exception {
		MainPage page = mainPage();
		List<HuandData> feed = ReflectionHelpers.getField(page, "huandList");
		assertEquals(5, feed.size());
		for (HuandData item : feed) {
			assertTrue(item.getAid() <= 5); // the articles of typeid 2931 flagged f, p or l
		}
		ViewPager pager = (ViewPager) page.findViewById(R.id.tuijian_pager);
		RadioGroup dots = (RadioGroup) page.findViewById(R.id.radioGroup1);
		// Advancing the looper seven seconds lets the carousel move on at least once, and the
		// checked dot must follow the current item.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertTrue(pager.getCurrentItem() > 0);
		assertEquals(dots.getChildAt(pager.getCurrentItem()).getId(), dots.getCheckedRadioButtonId());
		// Item 7 checks radio2, consistent with the pager wrapping over the five-item feed (7 mod
		// 5 = 2).
		pager.setCurrentItem(7);
		assertEquals(R.id.radio2, dots.getCheckedRadioButtonId());

		pager.getChildAt(0).performClick();
		Intent intent = started(page);
		assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
		// aid - 1 indexes the feed, which holds on the assumption that the feed lists aids 1 to 5
		// in order.
		HuandData shown = feed.get(intent.getIntExtra("aid", 0) - 1);
		assertEquals(shown.getTitle(), intent.getStringExtra("title"));
		assertEquals(shown.getLitpic(), intent.getStringExtra("litpic"));
	}

	@Test
	public void failedFeedShowsToast() throws Exception {
		// Offline before the page starts, so its first feed request fails.
		offline();
		start(MainPage.class, null);
		waitFor(() -> "网络连接失败，请检查网络是否正常".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void roleGuideFollowsPageAndOpensRole() throws Exception {
		MainPage page = start(MainPage.class, null);
		ViewPager guide = (ViewPager) page.findViewById(R.id.guide_pager);
		assertEquals(8, guide.getAdapter().getCount());
		guide.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.id.role_radio3, ((RadioGroup) page.findViewById(R.id.rg_role)).getCheckedRadioButtonId());
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", which
		// finds the fragment on page 3.
		RoleFragment role = (RoleFragment) page.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.guide_pager + ":3");
		assertEquals("魔力宝贝", ((TextView) role.getView().findViewById(R.id.tv_2)).getText().toString());
		tap(role.getView().findViewById(R.id.layout2));
		Intent intent = started(page);
		assertEquals(NewsRaidersPage.class.getName(), intent.getComponent().getClassName());
		// The role tile opens the news page for that role's typeid, titled with the role name.
		assertEquals(32242, intent.getIntExtra("typeid", 0));
		assertEquals("魔力宝贝", intent.getStringExtra("title"));
	}

	@Test
	public void shortcutsOpenTheirPagesByChannel() throws Exception {
		MainPage page = start(MainPage.class, null);
		tap(page.findViewById(R.id.layout4));
		Intent intent = started(page);
		assertEquals(SpecialRedersPage.class.getName(), intent.getComponent().getClassName());
		assertEquals(4031, intent.getIntExtra("typeid", 0));
		assertEquals("arcenumid", intent.getStringExtra("typename"));
		assertEquals("最新版", intent.getStringExtra("title"));
		tap(page.findViewById(R.id.layout5));
		assertEquals(4029, started(page).getIntExtra("typeid", 0));
		tap(page.findViewById(R.id.layout6));
		intent = started(page);
		assertEquals(NewsRaidersPage.class.getName(), intent.getComponent().getClassName());
		assertEquals(2931, intent.getIntExtra("typeid", 0));

		// The channel is read when a page starts, so only MainPages started after setChannel show
		// the other tile label and target.
		setChannel("lenovo");
		page = start(MainPage.class, null);
		assertEquals("游戏推荐", ((TextView) page.findViewById(R.id.tv_text)).getText().toString());
		tap(page.findViewById(R.id.layout6));
		assertEquals(PhoneassistCollection.class.getName(), started(page).getComponent().getClassName());

		setChannel("jifeng");
		page = start(MainPage.class, null);
		tap(page.findViewById(R.id.layout6));
		intent = started(page);
		assertEquals(GGWebActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://h5game.gfan.com/html.php?gid=7", intent.getStringExtra("weburl"));
	}

	/**
	 * Edits the package info Robolectric hands out; it lasts for the rest of this test only.
	 */
	private static void setChannel(String channel) throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(pm).getInternalMutablePackageInfo("cn.lorvaria.daypaolatestraiders").applicationInfo.metaData
				.putString("UMENG_CHANNEL", channel);
	}

	@Test
	public void secondMenuOpensItsPages() throws Exception {
		MainPage page = start(MainPage.class, null);
		int[] tiles = { R.id.layout_10, R.id.layout_11, R.id.layout_12, R.id.layout_13, R.id.layout_14, R.id.layout_15 };
		Class<?>[] pages = { NewsRaidersPage.class, VideoPage.class, SpecialRedersPage.class, SpecialRedersPage.class,
				SpecialRedersPage.class, PhoneassistCollection.class };
		// 0 is getIntExtra's default, since the collection tile sends no typeid.
		int[] typeids = { 4365, 4367, 1707, 1661, 1712, 0 };
		for (int i = 0; i < tiles.length; i++) {
			tap(page.findViewById(tiles[i]));
			Intent intent = started(page);
			assertEquals(pages[i].getName(), intent.getComponent().getClassName());
			assertEquals(typeids[i], intent.getIntExtra("typeid", 0));
		}
	}

	@Test
	public void searchButtonAndTextOpenSearchPage() throws Exception {
		MainPage page = start(MainPage.class, null);
		// Both the button and the text field open search on category 2931 with type "typeid".
		for (int id : new int[] { R.id.btn_search, R.id.searched }) {
			page.findViewById(id).performClick();
			Intent intent = started(page);
			assertEquals(SearchPage.class.getName(), intent.getComponent().getClassName());
			assertEquals(2931, intent.getIntExtra("typeid", 0));
			assertEquals("typeid", intent.getStringExtra("type"));
		}
	}

	@Test
	public void backTwiceWithinTwoSecondsCloses() throws Exception {
		MainPage page = start(MainPage.class, null);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// After three seconds the two-second window has passed, so the next back only shows the
		// toast again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(page.isFinishing());
		// A second back within the window finishes the page.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(page.isFinishing());
	}

	@Test
	public void standInsAreCalledAndLeavingSavesImageCache() throws Exception {
		// setup() runs create, start and resume, which log the calls checked below.
		ActivityController<MainPage> controller = Robolectric.buildActivity(MainPage.class).setup();
		assertTrue(logged("AD_DEMO", "BannerNoADCode=501"));
		assertTrue(logged("AD_DEMO", "LoadInterstitialAd Fail:501"));
		assertTrue(logged("PushAgent", "onAppStart"));
		assertTrue(logged("MobclickAgent", "onResume MainPage"));
		assertTrue(logged("StatService", "onResume MainPage"));
		final File saved = new File(controller.get().getCacheDir(), "IMAGE_CACHE");
		final ViewPager pager = (ViewPager) controller.get().findViewById(R.id.tuijian_pager);
		// Waits for a drawn carousel image, so the cache has something to save.
		waitFor(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
		// Leaving the page writes the IMAGE_CACHE directory under the cache dir.
		controller.pause().stop().destroy();
		assertTrue(saved.list().length > 0);
	}

	/**
	 * Messages must match exactly, not merely contain the text.
	 */
	private static boolean logged(String tag, String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}
}
