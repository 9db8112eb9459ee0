/*
 * Tests the category and text screens end to end: the launch fetch and per-category badges, paging
 * with ad rows, sorting, pull-to-refresh, retry after a server failure, swipe detection, and
 * offline listing from the local table. The helpers read the list as a user sees it. shown skips
 * rows that are not texts, scrollToEnd and pull drive the list with real scrolls and touch events,
 * and assertSorted checks the order after each sort button.
 */
package com.dortelin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Structure.jokStructure;

import actvities.SplashActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import fragments.catSlidingFrag;

import helper.SwipeTouchListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

public class JokesTest extends AppTest {
	/**
	 * 604800 seconds is seven days; texts sorted by Hot must be newer than this.
	 */
	static final long WEEK_AGO = System.currentTimeMillis() / 1000 - 604800;

	private static String badge(ActivityController<catSlidingFrag> main, int row) {
		ListView cats = (ListView) main.get().findViewById(R.id.lsvCat);
		TextView count = (TextView) cats.getAdapter().getView(row, null, cats).findViewById(R.id.txtCatCount);
		// A hidden badge reads as empty, so a cleared category shows as a blank between spaces.
		return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
	}

	private List<jokStructure> shown() {
		// Rows whose id is -1 are not texts and are left out of the order checks.
		List<jokStructure> shown = new ArrayList<jokStructure>();
		for (int i = 0; i < texts.getCount(); i++)
			if (((jokStructure) texts.getItem(i)).getId() != -1)
				shown.add((jokStructure) texts.getItem(i));
		return shown;
	}

	/** Scrolls as a finger would until the list loads more or shows its last row. */
	private void scrollToEnd(int expected) throws Exception {
		int before = texts.getCount();
		// Scrolling stops as soon as the adapter grows or the last row is visible, after at most
		// 50 screen-height scrolls.
		for (int i = 0; i < 50 && texts.getCount() == before && list.getLastVisiblePosition() < list.getCount() - 1; i++)
			list.scrollListBy(list.getHeight());
		waitFor(() -> texts.getCount() == expected);
		// Waiting again after a pause catches a further load that would push the count past
		// expected.
		Thread.sleep(300);
		waitFor(() -> texts.getCount() == expected);
	}

	/** Pulls the list down from its top and lets go, as a finger would. */
	private static void pull(View view) {
		// The finger moves in 10-pixel steps from y 20 to 400 before release, so the drag is long
		// and gradual.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		for (int y = 30; y <= 400; y += 10)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	private void sort(int button, int expected) throws Exception {
		page.findViewById(button).performClick();
		waitFor(() -> texts.getCount() == expected);
	}

	private void assertSorted(int column, boolean lastWeekOnly) {
		List<jokStructure> shown = shown();
		for (int i = 0; i < shown.size(); i++) {
			jokStructure text = shown.get(i);
			assertTrue(!lastWeekOnly || text.getTime() > WEEK_AGO);
			// Column 3 means time order; any other value means like-count order. Both are
			// descending.
			if (i > 0)
				assertTrue(column == 3 ? shown.get(i - 1).getTime() >= text.getTime()
						: shown.get(i - 1).getLikeCount() >= text.getLikeCount());
		}
	}

	@Test
	public void launchFetchesCategoriesAndShowingOneClearsItsBadge() throws Exception {
		// Marking the tour as seen lets the splash lead straight to the main screen, which next
		// reads.
		G.saveTour();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> count("SELECT count(*) FROM cat") == 4 && G.checkAbout());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		ActivityController<catSlidingFrag> main = next(splash, catSlidingFrag.class);
		main.get().findViewById(R.id.btnAbout).performClick();
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(G.AboutMessage + " " + server.data.getString("About"),
				shadowOf(about).getTitle() + " " + shadowOf(about).getMessage());
		// Before any category is opened, every badge shows its count with a plus sign.
		assertEquals("+25 +8 +4 +37", badge(main, 0) + " " + badge(main, 1) + " " + badge(main, 2) + " " + badge(main, 3));
		open(main, 0);
		// Pausing and resuming reloads the cat table in onResume, so the badge cleared by opening
		// row 0 disappears.
		main.pause().resume();
		assertEquals(" +8 +4 +37", badge(main, 0) + " " + badge(main, 1) + " " + badge(main, 2) + " " + badge(main, 3));
		open(main, 3);
		main.pause().resume();
		// Opening the fourth row clears the two remaining badges as well, so viewing that category
		// also clears the others.
		assertEquals("   ", badge(main, 0) + " " + badge(main, 1) + " " + badge(main, 2) + " " + badge(main, 3));
	}

	@Test
	public void listPagesWithAdsSortsAndRefreshesFromTheServer() throws Exception {
		G.database.execSQL("INSERT INTO cat (id,name,count,star,state) VALUES (1,'a',25,0,1)");
		openFirstList();
		waitFor(() -> texts.getCount() == 24);
		// Item 5 has view type 1, an ad row: the 24 items are 20 texts plus 4 ads.
		assertEquals(1, texts.getItemViewType(5));
		assertEquals(20, count("SELECT count(*) FROM text WHERE catid=1"));
		assertSorted(3, false);
		// Page two adds the last 5 of the 25 texts and one ad, for 30 items. The second call
		// checks that nothing more loads past the end.
		scrollToEnd(30);
		scrollToEnd(30);
		assertEquals(25, count("SELECT count(*) FROM text WHERE catid=1"));
		// Once the end is reached, pull-to-refresh and the sort buttons still load page 1.
		while (list.getFirstVisiblePosition() > 0)
			list.scrollListBy(-list.getHeight());
		PullToRefreshListView ptr = (PullToRefreshListView) page.findViewById(R.id.lsvText);
		pull(ptr);
		// Pull-to-refresh reloads page one, so the list goes back to 24 items.
		waitFor(() -> texts.getCount() == 24 && !ptr.isRefreshing());
		scrollToEnd(30);
		scrollToEnd(30);
		// Hot keeps only last week's texts, ordered by likes, which here gives 16 items.
		sort(R.id.btnHot, 16);
		assertSorted(4, true);
		// Top orders all texts by likes, and New then returns to page one in time order.
		sort(R.id.btnTop, 24);
		assertSorted(4, false);
		sort(R.id.btnNew, 24);
	}

	@Test
	public void onlyAFingerMovedPastTheMinimumDistanceSwipes() {
		final int[] swipes = new int[2];
		SwipeTouchListener listener = new SwipeTouchListener() {
			@Override
			public void ToTop() {
				swipes[0]++;
			}

			@Override
			public void ToBottom() {
				swipes[1]++;
			}
		};
		// Each pair is a down y and an up y. One-pixel moves must not count as swipes, while the
		// two 200-pixel moves, upward and downward, fire ToTop and ToBottom once each.
		for (int[] move : new int[][] { { 400, 399 }, { 400, 401 }, { 400, 200 }, { 200, 400 } }) {
			listener.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, move[0], 0));
			listener.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, move[1], 0));
		}
		assertEquals(1, swipes[0]);
		assertEquals(1, swipes[1]);
	}

	@Test
	public void serverDownRetriesTwiceThenTheErrorFooterRetriesOnTap() throws Exception {
		G.database.execSQL("INSERT INTO cat (id,name,count,star,state) VALUES (1,'a',25,0,1)");
		// With the server stopped before opening, the first load fails. After the retries, the
		// list holds two footers, the second being the error footer.
		server.stop();
		openFirstList();
		waitFor(() -> list.getFooterViewsCount() == 2);
		server = new StubServer(0).proxy();
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		// Tapping the last footer with a new server running retries the load and restores the
		// single normal footer.
		adapter.getView(adapter.getCount() - 1, null, list).performClick();
		waitFor(() -> texts.getCount() == 24 && list.getFooterViewsCount() == 1);
	}

	@Test
	public void offlineListPagesTheLocalTableForEachSortKind() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// With no active network, the pager reads from the local table and adds the offline suffix
		// to the category title.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Category 230 lists texts of every catid, here 1 to 3, so all 45 texts appear.
		G.database.execSQL("INSERT INTO cat (id,name,count,star,state) VALUES (230,'all',0,0,1)");
		// Text i is i*6 hours old and has i % 7 likes. Only i from 0 to 27 is under seven days
		// old, which makes 28 last-week texts.
		long now = System.currentTimeMillis() / 1000;
		for (int i = 0; i < 45; i++)
			G.database.execSQL("INSERT INTO text (id,text,catid,time,liked,owner) VALUES (?,?,?,?,?,?)",
					new Object[] { i + 1, "t" + i, 1 + i % 3, now - i * 6 * 3600, i % 7, "o" });
		Activity pager = openFirstList();
		assertEquals("all - آفلاین", ((TextView) pager.findViewById(R.id.txtCatName)).getText().toString());
		waitFor(() -> texts.getCount() == 20);
		assertSorted(3, false);
		// Local pages hold 20 texts each, so the list grows to 20, then 40, then 45.
		scrollToEnd(40);
		scrollToEnd(45);
		sort(R.id.btnHot, 20);
		assertSorted(4, true);
		// Hot pages through the 28 last-week texts: 20 first, then the remaining 8.
		scrollToEnd(28);
		sort(R.id.btnTop, 20);
		assertSorted(4, false);
		// Top starts from the most-liked texts, and with i % 7 likes the first one has 6.
		assertFalse(shown().get(0).getLikeCount() < 6);
	}
}
