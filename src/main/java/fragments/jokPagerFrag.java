/*
 * Activity that pages through categories with a JazzyViewPager backed by JokPagerAdapter, starting
 * at the "pos" extra from the launching intent. On start, on each page change and on back press it
 * calls delCount for the selected category, and on start and each page change it redraws the
 * header text and background for that category. Header data and counters come from the shared
 * G.CatList, indexed by pager position.
 */
package fragments;

import Adapters.JokPagerAdapter;

import ViewPager.JazzyViewPager;
import ViewPager.JazzyViewPager.TransitionEffect;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.dortelin.app.G;
import com.dortelin.app.R;

import helper.InternetChecker;

import java.util.ArrayList;

public class jokPagerFrag extends FragmentActivity
	{

	int pos,catid;
	TextView txtCatName;
	Animation cat_count_enter,cat_count_exit;
	/**
	 * Held in a static field, so other classes can reach the pager without a reference to this
	 * activity.
	 */
	public static JazzyViewPager mPager;
	ArrayList<String> array = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			
			
			setContentView(R.layout.frag_jok_pager);

			// A missing extra defaults to 0, which opens the first category in G.CatList.
			catid = getIntent().getIntExtra("catid", 0);
			pos = getIntent().getIntExtra("pos", 0);

			mPager = (JazzyViewPager) findViewById(R.id.viewPager);
			FragmentManager fragmentManager = getSupportFragmentManager();
			
			JokPagerAdapter adapter = new JokPagerAdapter(fragmentManager,this);
			mPager.setTransitionEffect(TransitionEffect.RotateUp);
			mPager.setAdapter(adapter);
			mPager.setCurrentItem(pos);
			// delCount is also run here for the starting page, because onPageSelected does not
			// fire for the initial setCurrentItem before the listener is attached.
			delCount();
			mPager.setOnPageChangeListener(new OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					try {
						G.log("position : "+position);
							pos = position;

							changeHeaderColor(position);
							delCount();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
				}
				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
			

			
			cat_count_enter = AnimationUtils.loadAnimation(this, R.anim.cat_count_enter);
			cat_count_exit = AnimationUtils.loadAnimation(this, R.anim.cat_count_exit);
			
			txtCatName = (TextView) findViewById(R.id.txtCatName);
			changeHeaderColor(pos);


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	private void changeHeaderColor(int position)
	{
		try {
				
			
				
				// Backgrounds cycle through six entries; for example position 8 uses
				// G.HeaderBacks[2].
				txtCatName.setBackgroundDrawable(this.getResources().getDrawable(G.HeaderBacks[position%6]));
				
				String name = G.CatList.get(position).getName();
				// When InternetChecker.check reports no connection, a fixed suffix is appended to
				// the category name.
				name = InternetChecker.check(this)?name:name+" - آفلاین";
				G.log(name);
				txtCatName.setText(name);
				// Padding is set after the background because a background drawable can carry its
				// own padding.
				txtCatName.setPadding(5, 5, 5, 5);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		try {
			delCount();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// delCount runs before super.onBackPressed so the counters are updated before the activity
		// finishes.
		super.onBackPressed();
	}
	
	private void delCount(){
		
		  try {
		    G.log("catid "+G.CatList.get(pos).getId()+" ,  "+G.CatList.get(pos).getCount());
		  
		    // When the current category has id 230, G.deleteCount is called for every category in
		    // G.CatList instead of only the current one.
		    if(G.CatList.get(pos).getId()==230){
		    	for(int i = 0; i<G.CatList.size(); i++)    		
		     G.deleteCount(G.CatList.get(i).getId(), G.CatList.get(i).getCount());
		     return;
		    }
		    
		    G.deleteCount(G.CatList.get(pos).getId(),G.CatList.get(pos).getCount());

		} catch (Exception e) {
			e.printStackTrace();
		}
		  
	 }
	
	
}
