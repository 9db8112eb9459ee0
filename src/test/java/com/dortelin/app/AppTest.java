/*
 * Base class for the Robolectric tests. Before each test it empties the tables and the static
 * lists that the app keeps across activities, then starts a fresh stub server. The helpers open
 * the main screen and a category's pager the way a tap would. waitFor polls a condition while both
 * the main looper and the app's own threads advance.
 */
package com.dortelin.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import Adapters.JokAdapter;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import fragments.catSlidingFrag;
import fragments.jokPagerFrag;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * Every test starts from empty tables and leaves them empty (G's database file outlives a test),
 * with the stand-in server up and the JVM's proxy setting pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected StubServer server;
	protected View page;
	protected ListView list;
	protected ArrayAdapter<?> texts;

	@Before
	public void startFromKnownState() throws Exception {
		clearTables();
		// G.CatList and JokAdapter.mSeparatorsSet are static, so without clearing they would carry
		// rows over from the previous test.
		G.CatList.clear();
		JokAdapter.mSeparatorsSet.clear();
		// Port 0 lets the server choose a free port. proxy points the JVM's HTTP proxy at it, and
		// Parser.post's connections follow that setting.
		server = new StubServer(0).proxy();
	}

	@After
	public void stopServer() {
		server.stop();
		clearTables();
	}

	/**
	 * Each table is emptied rather than dropped, so the schema G created stays in place.
	 */
	private static void clearTables() {
		for (String table : new String[] { "text", "cat", "like", "report", "count_t" })
			G.database.execSQL("DELETE FROM " + table);
	}

	/** Taps a row of the main screen and returns the pager it opens. */
	protected static Activity open(ActivityController<catSlidingFrag> main, int row) {
		ListView cats = (ListView) main.get().findViewById(R.id.lsvCat);
		// row serves as both position and id; the list's click listener reads only position.
		cats.performItemClick(null, row, row);
		return next(main.get(), jokPagerFrag.class).get();
	}

	/** Opens the main screen over the local cat table and, from it, the first category's list. */
	protected Activity openFirstList() throws Exception {
		Activity pager = open(Robolectric.buildActivity(catSlidingFrag.class).setup(), 0);
		// The pager's first child is taken as the page under test, which holds when the pager
		// opens on row 0.
		page = jokPagerFrag.mPager.getChildAt(0);
		list = ((PullToRefreshListView) page.findViewById(R.id.lsvText)).getRefreshableView();
		// The list's adapter is wrapped to add header and footer views, so the texts adapter is
		// unwrapped here.
		texts = (ArrayAdapter<?>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		return pager;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper while the app's own threads work, until done holds (10 s at most). */
	protected static void waitFor(Callable<Boolean> done) throws Exception {
		// Each of the 400 rounds advances 50 ms of looper time and sleeps 25 ms of real time,
		// which makes about 10 s in all. The virtual time runs posted callbacks, and the sleep
		// lets background threads progress.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.call())
				return;
			Thread.sleep(25);
		}
		fail("timed out");
	}

	protected static int count(String sql) {
		Cursor c = G.database.rawQuery(sql, null);
		// Meant for single-value queries such as count(*): it returns the first column of the
		// first row.
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	/** The screen that from started last, as the system would create it. */
	protected static <T extends Activity> ActivityController<T> next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Checking the class first makes a wrong navigation fail with a clear name mismatch.
		org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup();
	}
}
