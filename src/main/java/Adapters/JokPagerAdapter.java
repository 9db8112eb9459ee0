/*
 * Supplies one JokFrag page for each entry in G.CatList, passing the category id, name and page
 * index as fragment arguments. Each new fragment is also registered with jokPagerFrag.mPager for
 * its position. The constructor creates the static Text_handler, bound to the constructing
 * thread's Looper, which JokAdapter's like clicks post to.
 */
package Adapters;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dortelin.app.G;

import fragments.JokFrag;
import fragments.jokPagerFrag;

public class JokPagerAdapter extends FragmentPagerAdapter {

	public static Handler Text_handler;
	Context c;

	public JokPagerAdapter(FragmentManager fm, Context C) {
		super(fm);
		c = C;
		Text_handler = new Handler();
	}

	@Override
	public Fragment getItem(int id) {
		JokFrag frag = null;
		try {

			Bundle b = new Bundle();
			b.putInt("catid", G.CatList.get(id).getId());
			b.putString("catname", G.CatList.get(id).getName());
			b.putInt("pos", id);
			frag = new JokFrag(c);

			frag.setArguments(b);
			jokPagerFrag.mPager.setObjectForPosition(frag, id);

		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the pager receives null for this page.
			frag = null;
		}
		return frag;
	}

	@Override
	public int getCount() {
		// The page count follows G.CatList.
		return (G.CatList.size());
	}

}
