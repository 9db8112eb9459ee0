/*
 * Splash screen that creates the shared database tables, starts a catGetter when a connection is
 * reported, and leaves after a fixed delay. onCreate builds the Runnable and calls G.OpenTables
 * before getCats; onResume posts that Runnable on splash_handler and onPause cancels it.
 */
package actvities;

import Connection.catGetter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.dortelin.app.G;
import com.dortelin.app.R;

import fragments.catSlidingFrag;

import helper.InternetChecker;

public class SplashActivity extends Activity {
	public static Handler splash_handler;
	Runnable next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {

			setContentView(R.layout.ac_splash);

			// Created on the main thread in onCreate, so the posted Runnable runs there too.
			splash_handler = new Handler();
			// 3000 ms after each resume this opens TourActivity while G.TourHandler() is true, and
			// catSlidingFrag otherwise; a pause cancels it. finish() keeps the splash screen off the
			// back stack.
			next = new Runnable() {
				@Override
				public void run() {
					try {
						startActivity(new Intent(SplashActivity.this,G.TourHandler()?TourActivity.class:catSlidingFrag.class));
						overridePendingTransition(R.anim.empty , R.anim.fade_out);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			G.OpenTables(this);
			// Runs after OpenTables, so the tables exist when catGetter receives G.database.
			getCats();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getCats() {
		try {
			// Offline, nothing is started and the delayed Runnable still moves on.
			if (InternetChecker.check(this)) {
				new catGetter(this, G.database);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			splash_handler.postDelayed(next, 3000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		try {
			splash_handler.removeCallbacks(next);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

}
