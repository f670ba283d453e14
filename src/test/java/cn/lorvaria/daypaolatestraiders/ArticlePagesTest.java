/*
 * Drives the article list, search, detail and collection pages under Robolectric, opening most of
 * them by tapping main-page tiles through the harness and idling the main looper until grids fill.
 * Lists arrive twenty items at a time: the helpers scroll to the last row, fire idle scroll-state
 * stops, then wait for the adapter to reach the next count. Failures come from offline(), which
 * points the proxy at a closed port; a test that goes offline must call online() before it expects
 * data again, while @Before restores it for the next test.
 */
package cn.lorvaria.daypaolatestraiders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.daypaolatestraiders.data.NewsRaiders;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ArticlePagesTest extends AppHarness {

	/**
	 * Waits until the adapter exists and holds exactly count items; an overshoot past count also
	 * ends in the five-second timeout.
	 */
	private static GridView listed(final Activity page, final int count) throws Exception {
		final GridView grid = (GridView) page.findViewById(R.id.grid_tongyong);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count);
		return grid;
	}

	private static String title(Activity page) {
		return ((TextView) page.findViewById(R.id.title_text)).getText().toString();
	}

	/** Scrolls to the last item, where the scroll stops, is touched and stops again. */
	private static void scrollToEnd(final AbsListView list) throws Exception {
		// setSelection only requests the scroll, so the wait below lets layout settle until the
		// final row is really the last visible one before the listener is fired.
		list.setSelection(list.getCount() - 1);
		waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		// Two idle stops in a row, so a page must start at most one load for both.
		for (int stop = 0; stop < 2; stop++) {
			shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		}
	}

	/** Category 4365 holds 43 articles: while a page loads, further stops ask for nothing, so pages append in order. */
	private static void pagesOneAtATime(Activity page) throws Exception {
		// With 43 items and pages of 20, the counts go 20, then 40, then 43 after a short third
		// page of 3.
		GridView grid = listed(page, 20);
		scrollToEnd(grid);
		listed(page, 40);
		// Leaves time for a second, unwanted request to land; the count staying at 40 shows the
		// repeated stop asked for nothing.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(40, grid.getAdapter().getCount());
		scrollToEnd(grid);
		listed(page, 43);
		assertEquals(View.GONE, page.findViewById(R.id.layout_loading).getVisibility());
		// Aids rise strictly across all 43 items, so no page was appended twice or out of order.
		for (int i = 1; i < 43; i++) {
			assertTrue(((NewsRaiders) grid.getItemAtPosition(i - 1)).getAid() < ((NewsRaiders) grid.getItemAtPosition(i)).getAid());
		}
	}

	@Test
	public void newsRaidersPageListsAndPagesItsCategory() throws Exception {
		Activity page = openFromMain(R.id.layout6);
		assertEquals("更多攻略", title(page));
		GridView grid = listed(page, 20);
		View footer = page.findViewById(R.id.layout_loading);
		// A full first page of 20 leaves the loading footer visible.
		assertEquals(View.VISIBLE, footer.getVisibility());
		assertEquals("攻略1 新手入门", ((NewsRaiders) grid.getItemAtPosition(0)).getTitle());
		// A failed page fetch while items are already listed must not switch the page to the
		// no-result layout.
		offline();
		scrollToEnd(grid);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, page.findViewById(R.id.tongyong_none_result_layout).getVisibility());
		// Back online, the same scroll fetches the remaining five items, and that short page hides
		// the footer.
		online();
		scrollToEnd(grid);
		listed(page, 25);
		assertEquals(View.GONE, footer.getVisibility());
		pagesOneAtATime(openFromMain(R.id.layout_10));
	}

	@Test
	public void videoPageListsItsCategory() throws Exception {
		Activity page = openFromMain(R.id.layout_11);
		assertTrue(page instanceof VideoPage);
		assertEquals("高分视频", title(page));
		// Two items, fewer than a page, so the footer is already hidden.
		listed(page, 2);
		assertEquals(View.GONE, page.findViewById(R.id.layout_loading).getVisibility());
	}

	@Test
	public void emptyCategoryOrFailedRequestShowsNoResult() throws Exception {
		// Typeid 1 gets an empty answer; the same intent is reused below with a typename extra
		// added.
		Intent intent = new Intent().putExtra("typeid", 1).putExtra("title", "空");
		final Activity empty = start(NewsRaidersPage.class, intent);
		waitFor(() -> empty.findViewById(R.id.tongyong_none_result_layout).isShown());
		offline();
		// Goes offline before this page starts, so its first request fails; the failure also shows
		// the no-result layout and hides the loading hint.
		final Activity failed = start(SpecialRedersPage.class, intent.putExtra("typename", "typeid"));
		waitFor(() -> failed.findViewById(R.id.tongyong_none_result_layout).isShown());
		assertEquals(View.GONE, failed.findViewById(R.id.loading_tishi).getVisibility());
	}

	@Test
	public void specialPageListsItsArcenumid() throws Exception {
		Activity page = openFromMain(R.id.layout4);
		assertEquals("最新版", title(page));
		GridView grid = listed(page, 3);
		assertEquals(6, ((NewsRaiders) grid.getItemAtPosition(0)).getAid());
		// With typename "typeid" the special page pages category 4365 the same way as the news
		// page.
		pagesOneAtATime(start(SpecialRedersPage.class, new Intent().putExtra("typeid", 4365).putExtra("typename", "typeid")));
	}

	@Test
	public void searchPageListsPagesAndFiltersByKeyword() throws Exception {
		Activity page = openFromMain(R.id.btn_search);
		GridView grid = listed(page, 20);
		scrollToEnd(grid);
		listed(page, 25);

		// An empty keyword only shows a toast.
		page.findViewById(R.id.btn_search_go).performClick();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		((TextView) page.findViewById(R.id.et_keyword)).setText("金币");
		page.findViewById(R.id.btn_search_go).performClick();
		// The keyword search replaces the list with the four matching titles.
		grid = listed(page, 4);
		for (int i = 0; i < 4; i++) {
			assertTrue(((NewsRaiders) grid.getItemAtPosition(i)).getTitle().contains("金币"));
		}

		// The type extra limits search to category 4365; after a new keyword the list falls back
		// to 20, so a new search resets paging instead of appending.
		page = start(SearchPage.class, new Intent().putExtra("typeid", 4365).putExtra("type", "typeid"));
		scrollToEnd(listed(page, 20));
		listed(page, 40);
		((TextView) page.findViewById(R.id.et_keyword)).setText("心得");
		page.findViewById(R.id.btn_search_go).performClick();
		scrollToEnd(listed(page, 20));
		grid = listed(page, 40);
		for (int i = 1; i < 40; i++) {
			assertTrue(((NewsRaiders) grid.getItemAtPosition(i - 1)).getAid() < ((NewsRaiders) grid.getItemAtPosition(i)).getAid());
		}
	}

	@Test
	public void detailShowsArticleAndCollectsItOnce() throws Exception {
		Activity list = openFromMain(R.id.layout6);
		GridView grid = listed(list, 20);
		// Position 2 with id 3 opens the third article.
		grid.performItemClick(grid.getChildAt(2), 2, 3);
		Intent intent = started(list);
		final Activity detail = start(NewsDetailActivity.class, intent);
		assertEquals("攻略3 宠物搭配", title(detail));
		// Body text and picture load asynchronously, so both are awaited.
		waitFor(() -> ((TextView) detail.findViewById(R.id.tv_body)).getText().length() > 0
				&& ((ImageView) detail.findViewById(R.id.iv_litpic)).getDrawable() != null);
		assertEquals("攻略3 宠物搭配：正文第 3 篇。", ((TextView) detail.findViewById(R.id.tv_body)).getText().toString());
		detail.findViewById(R.id.btn_collect).performClick();
		// The collection is stored as a JSON array string under "collect"; the second click must
		// not add a duplicate entry.
		detail.findViewById(R.id.btn_collect).performClick();
		JSONArray collect = new JSONArray(prefs().getString("collect", ""));
		assertEquals(1, collect.length());
		assertEquals(3, collect.getJSONObject(0).getInt("aid"));
		assertEquals("http://api.example/uploads/3.png", collect.getJSONObject(0).getString("litpic"));
	}

	@Test
	public void unknownArticleOrNoServerGivesToast() throws Exception {
		// An aid the server does not know gives the same toast as having no server at all.
		start(NewsDetailActivity.class, new Intent().putExtra("aid", 999).putExtra("litpic", ""));
		waitFor(() -> "网络连接失败，请检查网络是否正常".equals(ShadowToast.getTextOfLatestToast()));
		// Cleared so the second wait cannot be satisfied by the first toast.
		ShadowToast.reset();
		offline();
		start(NewsDetailActivity.class, new Intent().putExtra("aid", 1).putExtra("litpic", ""));
		waitFor(() -> "网络连接失败，请检查网络是否正常".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void collectionListsCollectedArticlesOrSaysNone() throws Exception {
		// pop_collect lives in the menu, so openFromMain falls back to the popup's view to find
		// it.
		Activity page = openFromMain(R.id.pop_collect);
		assertTrue(page.findViewById(R.id.tv_none).isShown());

		// commit() writes synchronously, so the page opened next already sees the entry.
		prefs().edit().putString("collect", "[{\"aid\":7,\"title\":\"攻略7 金币宝箱\",\"litpic\":\"\"}]").commit();
		page = openFromMain(R.id.pop_collect);
		GridView grid = (GridView) page.findViewById(R.id.grid_collect);
		assertEquals(1, grid.getCount());
		assertEquals(View.GONE, page.findViewById(R.id.tv_none).getVisibility());
		// The stored aid is passed on to the detail page.
		grid.performItemClick(grid.getChildAt(0), 0, 7);
		Intent intent = started(page);
		assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(7, intent.getIntExtra("aid", 0));
		assertNotNull(intent.getStringExtra("title"));
	}
}
