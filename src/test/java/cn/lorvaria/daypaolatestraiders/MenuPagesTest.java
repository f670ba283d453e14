/*
 * Exercises the main page's popup menu and the pages it leads to: share and feedback, about, the
 * update check, login and logout with their stored user fields, the gift list with its paging and
 * broken-network view, the web pages, and the gift request made directly through DataGeterImpl.
 * User state lives in the shared preferences from prefs(), so tests write it there before starting
 * pages and read it back afterwards. Failure cases move the proxy with offline() or hanging() and
 * return with online().
 */
package cn.lorvaria.daypaolatestraiders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lorvaria.daypaolatestraiders.webinterface.DataGeterImpl;
import cn.lorvaria.daypaolatestraiders.webinterface.GetDataBackcall;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class MenuPagesTest extends AppHarness {

	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void menuOpensClosesSharesAndGivesFeedback() throws Exception {
		MainPage main = start(MainPage.class, null);
		// menu() taps btn_mode and returns the content view of the latest popup.
		View menu = menu(main);
		PopupWindow pop = shadowOf(main.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		// The same button closes the popup again.
		tap(main.findViewById(R.id.btn_mode));
		assertFalse(pop.isShowing());

		// Buttons are clicked on the kept content view even though the popup is now closed.
		menu.findViewById(R.id.pop_share).performClick();
		Intent chooser = started(main);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share intent comes wrapped in a chooser, and its text carries the store link.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://store.example/soft/1161573.html"));
		menu.findViewById(R.id.pop_feedback).performClick();
		assertEquals("openFeedbackActivity", ShadowLog.getLogsForTag("FeedbackAPI").get(0).msg);
	}

	@Test
	public void aboutShowsNameAndVersion() throws Exception {
		Activity about = openFromMain(R.id.pop_about);
		assertEquals("攻略助手", text(about, R.id.tv_app_name));
		assertEquals("版本 1.0", text(about, R.id.tv_version));
	}

	@Test
	public void newerVersionShowsUpdateDialog() throws Exception {
		MainPage main = start(MainPage.class, null);
		// The update check runs when the page starts; a newer server version brings up the dialog.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 1.1", shadowOf(dialog).getTitle().toString());
		assertEquals("修复已知问题，新增攻略分类", shadowOf(dialog).getMessage().toString());
		tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		Intent download = started(main);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://api.example/download/app.apk", download.getDataString());
	}

	@Test
	public void menuUpdateSaysLatestOrUnreachable() throws Exception {
		// Raising versionCode to 2 makes the server's version no longer newer, so no dialog
		// appears.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("cn.lorvaria.daypaolatestraiders").versionCode = 2;
		MainPage main = start(MainPage.class, null);
		View menu = menu(main);
		menu.findViewById(R.id.pop_update).performClick();
		waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Offline, the same menu item gives a different toast.
		offline();
		menu.findViewById(R.id.pop_update).performClick();
		waitFor(() -> "无法获取版本信息".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void login(Activity page, String name, String password) {
		((TextView) page.findViewById(R.id.et_name)).setText(name);
		((TextView) page.findViewById(R.id.et_password)).setText(password);
		page.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void loginStoresUserShowsLogoutAndOpensGifts() throws Exception {
		final MainPage main = start(MainPage.class, null);
		final View menu = menu(main);
		menu.findViewById(R.id.pop_mygift).performClick();
		Intent intent = started(main);
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		Activity page = start(LoginActivity.class, intent);

		// An empty password is refused locally: exactly one toast is shown.
		login(page, "runner", "");
		assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
		login(page, "runner", "wrong");
		// A wrong password stores no uid, so the default -1 comes back.
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(-1, prefs().getInt("uid", -1));

		login(page, "runner", "secret");
		// Success finishes the login page and updates the menu that is already open.
		waitFor(() -> menu.findViewById(R.id.pop_logon).getVisibility() == View.VISIBLE);
		assertTrue(page.isFinishing());
		assertEquals(1001, prefs().getInt("uid", -1));
		assertEquals("runner", prefs().getString("name", ""));
		assertFalse(prefs().getBoolean("isAutoLogin", true));
		assertEquals(View.VISIBLE, menu.findViewById(R.id.iv_line).getVisibility());
		menu.findViewById(R.id.pop_mygift).performClick();
		assertEquals(MyGiftActivity.class.getName(), started(main).getComponent().getClassName());

		// With isAutoLogin false, a restarted main page resets uid to -1 and hides the logout
		// entry and its divider.
		View restarted = menu(start(MainPage.class, null));
		assertEquals(-1, prefs().getInt("uid", 0));
		assertEquals(View.GONE, restarted.findViewById(R.id.pop_logon).getVisibility());
		assertEquals(View.GONE, restarted.findViewById(R.id.iv_line).getVisibility());
	}

	@Test
	public void logoutClearsUserAndHidesEntry() throws Exception {
		// With isAutoLogin true, the stored user survives the page start.
		prefs().edit().putInt("uid", 1001).putString("name", "runner").putBoolean("isAutoLogin", true).commit();
		MainPage main = start(MainPage.class, null);
		View menu = menu(main);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.pop_logon).getVisibility());
		menu.findViewById(R.id.pop_logon).performClick();
		assertEquals(-1, prefs().getInt("uid", 0));
		// The name is set to an empty string rather than removed.
		assertEquals("", prefs().getString("name", null));
		assertEquals(View.GONE, menu.findViewById(R.id.pop_logon).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.iv_line).getVisibility());
		assertEquals("您已退出登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void giftsListAndPage() throws Exception {
		// A stored uid makes the gift entry open the gift list instead of login.
		prefs().edit().putInt("uid", 1001).putBoolean("isAutoLogin", true).commit();
		Activity page = openFromMain(R.id.pop_mygift);
		assertEquals("我的礼包", text(page, R.id.title_text));
		final ListView list = (ListView) page.findViewById(R.id.lv_gift);
		// 21 is 20 gifts plus the footer view that the list's adapter counts.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 21);
		assertEquals(1, list.getFooterViewsCount());
		assertEquals("礼包1", text(page, R.id.tv_title));
		list.setSelection(list.getCount() - 1);
		waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		// State 0 is SCROLL_STATE_IDLE.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 0);
		// The second page holds the last two gifts, so the footer is removed and 22 gifts remain.
		waitFor(() -> list.getFooterViewsCount() == 0);
		assertEquals(22, list.getAdapter().getCount());
	}

	@Test
	public void giftsWithoutServerShowBrokenNetworkViewThatRetries() throws Exception {
		offline();
		final Activity page = Robolectric.buildActivity(MyGiftActivity.class).setup().get();
		// The broken-network view is inflated only after the first request fails.
		waitFor(() -> page.findViewById(R.id.broken_net_refresh) != null);
		assertEquals("网络状态不好哦,请检查网络是否正常", ShadowToast.getTextOfLatestToast());
		final View refresh = page.findViewById(R.id.broken_net_refresh);
		refresh.performClick();
		// A retry while still offline shows the toast a second time and leaves no animation
		// running.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("网络状态不好哦,请检查网络是否正常", ShadowToast.getTextOfLatestToast());
		assertNull(refresh.getAnimation());
		assertEquals(View.GONE, page.findViewById(R.id.lv_gift).getVisibility());
		online();
		// Online, the retry starts the refresh animation and then swaps the broken view for the
		// list of 20 gifts plus footer.
		refresh.performClick();
		assertTrue(refresh.getAnimation() != null);
		waitFor(() -> page.findViewById(R.id.broken_net_refresh) == null);
		assertEquals(20, ((ListView) page.findViewById(R.id.lv_gift)).getAdapter().getCount() - 1);
	}

	@Test
	public void timedOutRequestsGiveUpAndShowTheirErrors() throws Exception {
		final ListView list = (ListView) start(MyGiftActivity.class, null).findViewById(R.id.lv_gift);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 21);
		// hanging() accepts connections and never answers, so every request from here on waits for
		// its timeout.
		hanging();
		list.setSelection(list.getCount() - 1);
		waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		// Touch, fling, then idle; the stop arrives with the last row visible.
		for (int state : new int[] { AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL,
				AbsListView.OnScrollListener.SCROLL_STATE_FLING, AbsListView.OnScrollListener.SCROLL_STATE_IDLE }) {
			shadowOf(list).getOnScrollListener().onScrollStateChanged(list, state);
		}
		// The main page, an article list and a second gift list all start requesting against the
		// silent port; the wait allows 60 seconds for their timeouts.
		start(MainPage.class, null);
		final Activity articles = start(NewsRaidersPage.class, new Intent().putExtra("typeid", 2931));
		final Activity gifts = start(MyGiftActivity.class, null);
		waitFor(() -> articles.findViewById(R.id.tongyong_none_result_layout).isShown()
				&& gifts.findViewById(R.id.broken_net_refresh) != null
				&& ShadowToast.showedToast("网络连接失败，请检查网络是否正常")
				&& ShadowToast.showedToast("数据访问有异常, 请稍后再试"), 60);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// After a further pause the toast count has settled at three.
		assertEquals(3, ShadowToast.shownToastCount());
		online();
		// Back online, the same idle stop loads the page that timed out, giving 22 gifts and no
		// footer.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> list.getFooterViewsCount() == 0);
		assertEquals(22, list.getAdapter().getCount());
	}

	@Test
	public void webPagesShowTitleAndLoadUrl() throws Exception {
		Activity web = start(GGWebActivity.class,
				new Intent().putExtra("webtitle", "游戏推荐").putExtra("weburl", "http://h5game.gfan.com/html.php?gid=7"));
		assertEquals("游戏推荐", text(web, R.id.title_text));
		assertEquals("http://h5game.gfan.com/html.php?gid=7", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		// The layout_15 tile opens the collection page, which loads a fixed URL.
		Activity collection = openFromMain(R.id.layout_15);
		assertEquals("游戏推荐", text(collection, R.id.title_text));
		assertEquals("http://zhushouapi.lorvaria.cn/index.php?m=apizhushou&a=collection",
				shadowOf((WebView) collection.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void dataGeterFetchesGiftListOrReportsError() throws Exception {
		// got[0] keeps the success array, got[1] wraps the error.
		final Object[][] got = new Object[2][];
		GetDataBackcall backcall = new GetDataBackcall() {
			@Override
			public void backcall(Object option) {
				got[0] = (Object[]) option;
			}

			@Override
			public void errorBackcall(Object option) {
				got[1] = new Object[] { option };
			}
		};
		// Both callbacks have run by the time the call returns, so the assertions follow directly.
		new DataGeterImpl().getCardGiftListDataOther(new String[][] { { "keyword", "礼包2" } }, backcall, null);
		assertEquals(4, ((List<?>) got[0][0]).size()); // 礼包2 and 礼包20 to 礼包22
		// next is false and errcode 0 for this answer.
		assertEquals(false, got[0][1]);
		assertEquals(0, got[0][2]);
		offline();
		new DataGeterImpl().getCardGiftListDataOther(new String[][] {}, backcall, null);
		// With no server the error handed on is an IOException.
		assertTrue(got[1][0] instanceof java.io.IOException);
	}
}
