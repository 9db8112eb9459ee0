/*
 * Shows the tour as pages of a ViewPager filled by TourPagerAdapter, with a CirclePageIndicator
 * linked to the pager to mark the current page.
 */
package actvities;

import Adapters.TourPagerAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;
import com.dortelin.app.R;

public class TourActivity extends Activity {
	public static Handler splash_handler;
	ViewPager TourPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.ac_tour);
			TourPager = (ViewPager) findViewById(R.id.TourPager);
			TourPagerAdapter adapter = new TourPagerAdapter(TourActivity.this);
			TourPager.setAdapter(adapter);
			CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.Tourindicator);
			// Linked after setAdapter, since the indicator needs the pager's adapter when it is
			// attached; a failure here is only printed.
			indicator.setViewPager(TourPager);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
