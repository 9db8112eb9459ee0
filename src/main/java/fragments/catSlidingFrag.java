/*
 * Shows the category screen. onCreate wires the list and the buttons once and starts one
 * Connection_2 run. onResume refills the shared static G.CatList from the local cat table and
 * rebinds the adapter to it. A tapped row passes its category id and position to jokPagerFrag,
 * which relies on G.CatList keeping the list's order. Exceptions in either step are only printed,
 * so a failure leaves the screen partly set up instead of closing it.
 */
package fragments;

import Adapters.CatAdapter;

import Structure.catStructure;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.dortelin.app.G;
import com.dortelin.app.R;

import conn.Connection_2;

import pref.Preference;

/**
 * The main screen: the local cat table as a list, and the settings, about and share buttons.
 */
public class catSlidingFrag extends Activity {

	ListView lsvCat;
	View btnAbout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.ac_cat);
			lsvCat = (ListView) findViewById(R.id.lsvCat);
			btnAbout = findViewById(R.id.btnAbout);

			// The pager starts at the tapped row, since its pages follow G.CatList's order.
			lsvCat.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(catSlidingFrag.this, jokPagerFrag.class);
					// position indexes G.CatList directly, which matches the visible rows because
					// onResume binds the adapter to that same list.
					intent.putExtra("catid", G.CatList.get(position).getId());
					intent.putExtra("pos", position);
					startActivity(intent);
				}
			});

			findViewById(R.id.btnSetting).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(catSlidingFrag.this, Preference.class));
				}
			});

			btnAbout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(catSlidingFrag.this).setTitle(G.AboutMessage)
							.setMessage(G.sharedPreference.getString("About", "")).show();
				}
			});

			findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					G.Share(catSlidingFrag.this, G.ShareBody, "", false);
				}
			});

			// This run happens once per creation. BackgroundTest shows it fetching the server's
			// works and running them on this screen: it shows dialogs and toasts and, for some
			// works, finishes the activity.
			new Connection_2(this, false, false, G.APP_ID);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The list is reloaded on every resume, so the badges cleared in the pager are gone on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// The list is cleared first so repeated resumes don't append duplicate rows. Rows come
			// back in the table's own order, since the query has no ORDER BY.
			G.CatList.clear();
			Cursor c = G.database.rawQuery("SELECT id,name,count,star FROM cat", null);
			while (c.moveToNext()) {
				catStructure cat = new catStructure();
				cat.setId(c.getInt(0));
				cat.setName(c.getString(1));
				cat.setCount(c.getInt(2));
				cat.setStar(c.getInt(3));
				G.CatList.add(cat);
			}
			c.close();
			lsvCat.setAdapter(new CatAdapter(this, G.CatList));
			// The about button appears only once G.checkAbout() holds, which JokesTest waits for
			// after the launch fetch.
			btnAbout.setVisibility(G.checkAbout() ? View.VISIBLE : View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
