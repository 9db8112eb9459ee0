/*
 * Robolectric tests of the app's launch path: the splash screen opening the tour or the main
 * category screen, the seven-page tour and its finish button, and the category list opening
 * jokPagerFrag. Delayed work is driven by advancing the main looper's simulated clock rather than
 * by waiting. Each test hands the launching activity and the class it expects next to the
 * inherited next(...) helper, which yields a controller for that activity. Some tests write to G
 * before building an activity, so the order of these steps matters within a test.
 */
package com.dortelin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import actvities.SplashActivity;
import actvities.TourActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import fragments.catSlidingFrag;
import fragments.jokPagerFrag;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LaunchTest extends AppTest {

	/**
	 * Builds the splash through create, start and resume, then runs main-looper tasks due within
	 * the next 3 seconds so that its delayed launch has fired before the caller checks it.
	 */
	private static Activity splash() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return splash;
	}

	@Test
	public void firstLaunchOpensTourAndLaterOnesTheMainScreen() {
		Activity first = splash();
		next(first, TourActivity.class);
		// The splash finishes itself after launching, so Back does not return to it.
		assertTrue(first.isFinishing());
		// A splash left before its 3 s opens nothing; back on it, it waits the 3 s again.
		ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup().pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(left.get()).getNextStartedActivity());
		left.resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		next(left.get(), TourActivity.class);
		// Only after this call does the test expect a splash to open catSlidingFrag; before it,
		// both splashes went to TourActivity.
		G.saveTour();
		next(splash(), catSlidingFrag.class);
	}

	@Test
	public void tourHasSevenPagesAndItsFinishButtonOpensTheMainScreen() {
		Activity tour = Robolectric.buildActivity(TourActivity.class).setup().get();
		ViewPager pager = (ViewPager) tour.findViewById(R.id.TourPager);
		assertEquals(7, pager.getAdapter().getCount());
		// Pages are built through the adapter, with the pager as container, instead of by swiping;
		// the cast assumes the adapter returns Views, not fragments.
		View first = (View) pager.getAdapter().instantiateItem(pager, 0);
		assertEquals(View.INVISIBLE, first.findViewById(R.id.btnTourFinal).getVisibility());
		View last = (View) pager.getAdapter().instantiateItem(pager, 6);
		assertEquals(View.INVISIBLE, last.findViewById(R.id.imgTourHelp).getVisibility());
		last.findViewById(R.id.btnTourFinal).performClick();
		// The test expects G.TourHandler() to be false once the finish button has been clicked.
		assertFalse(G.TourHandler());
		next(tour, catSlidingFrag.class);
	}

	@Test
	public void mainScreenListsLocalCategoriesAndOpensOneInThePager() {
		// Two categories are inserted straight into G.database: id 4 'a' with count 10, and id 7
		// 'b' with count 3.
		G.database.execSQL("INSERT INTO cat (id,name,count,star,state) VALUES (4,'a',10,0,1), (7,'b',3,0,1)");
		// After G.deleteCount(7, 3), the test expects 'b' to show no count, while 'a' still shows
		// "+10".
		G.deleteCount(7, 3);
		Activity main = Robolectric.buildActivity(catSlidingFrag.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.lsvCat);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("a", ((TextView) row.findViewById(R.id.txtCat)).getText().toString());
		assertEquals("+10", ((TextView) row.findViewById(R.id.txtCatCount)).getText().toString());
		row = list.getAdapter().getView(1, null, list);
		assertEquals(View.GONE, row.findViewById(R.id.txtCatCount).getVisibility());
		main.findViewById(R.id.btnShare).performClick();
		// The started intent is a chooser, so the share intent itself is read from its
		// EXTRA_INTENT extra.
		Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(G.ShareBody));
		// Position 1 and id 1 are passed, but the test expects the catid extra to be 7, the
		// category's own id.
		list.performItemClick(row, 1, 1);
		ActivityController<jokPagerFrag> pager = next(main, jokPagerFrag.class);
		assertEquals(7, pager.get().getIntent().getIntExtra("catid", 0));
		assertEquals("b", ((TextView) pager.get().findViewById(R.id.txtCatName)).getText().toString());
		// Rotated, the pager comes back with its restored text pages.
		pager.recreate();
		assertEquals("b", ((TextView) pager.get().findViewById(R.id.txtCatName)).getText().toString());
		// mPager is read statically from jokPagerFrag, not through the recreated activity.
		assertNotNull(jokPagerFrag.mPager.getChildAt(0).findViewById(R.id.lsvText));
	}
}
