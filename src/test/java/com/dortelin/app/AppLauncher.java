/*
 * Drives the real launch path from SplashActivity, through the tour when it appears, to the main
 * screen, and prints what each screen shows. follow turns the last started intent into a fully
 * set-up activity, so each step depends on the previous screen having called startActivity.
 */
package com.dortelin.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import actvities.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The host's part in README's run command: Robolectric creates G from the manifest, the stand-in
 * server answers the app's hosts, SplashActivity starts, and each screen it leads to is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void run() throws Exception {
		StubServer server = new StubServer(0).proxy();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The real sleep lets the app's own threads fetch from the server. Then three seconds of
		// main-looper time run any delayed work before the next started activity is read.
		Thread.sleep(2000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Activity screen = follow(splash);
		// The tour pager exists only when the splash led to the tour; otherwise the screen is
		// already the main one.
		if (screen.findViewById(R.id.TourPager) != null) {
			ViewPager pager = (ViewPager) screen.findViewById(R.id.TourPager);
			System.out.println("Tour: " + pager.getAdapter().getCount() + " pages; the last one's button is pressed");
			// Jumping to the last page makes its finish button the one that gets pressed, and that
			// press starts the next screen.
			pager.setCurrentItem(pager.getAdapter().getCount() - 1);
			shadowOf(Looper.getMainLooper()).idle();
			screen.findViewById(R.id.btnTourFinal).performClick();
			screen = follow(screen);
		}
		ListAdapter cats = ((ListView) screen.findViewById(R.id.lsvCat)).getAdapter();
		System.out.println("Main screen, " + cats.getCount() + " categories:");
		for (int i = 0; i < cats.getCount(); i++) {
			// Rows are built with a null parent only to read their two texts.
			View row = cats.getView(i, null, null);
			System.out.println("  " + ((TextView) row.findViewById(R.id.txtCat)).getText() + "  "
					+ ((TextView) row.findViewById(R.id.txtCatCount)).getText());
		}
		server.stop();
	}

	/**
	 * If from started nothing, getNextStartedActivity returns null and the next line throws.
	 */
	private static Activity follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		System.out.println("Opened " + next.getComponent().getClassName());
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
	}
}
