/*
 * Binds a list of category records to rows inflated from ada_cat, reusing each row's views through
 * a ViewHolder kept in the row's tag. getView inflates a row only when no recycled view is given,
 * then the holder writes the name, an optional count text and an image, all taken from G helpers
 * keyed by the category id. The row background cycles through the first six entries of G.catBacks
 * by position. Any exception while binding is printed and the view is returned as it stands.
 */
package Adapters;

import Structure.catStructure;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortelin.app.G;
import com.dortelin.app.R;

import java.util.ArrayList;

public class CatAdapter extends ArrayAdapter<catStructure> {

	int lastpos = 0;
	/**
	 * Used both to get the LayoutInflater service and to pass into the holder for image loading.
	 */
	Context context;

	public CatAdapter(Context context, ArrayList<catStructure> list) {
		super(context, R.layout.ada_cat, list);
		this.context = context;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		try {
			catStructure cat = getItem(position);

			ViewHolder holder = null;

			if (v == null) {

				LayoutInflater mInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = mInflater.inflate(R.layout.ada_cat, parent, false);

				holder = new ViewHolder(v, context);

				// Storing the holder in the tag lets later calls with a recycled view skip the
				// findViewById lookups.
				v.setTag(holder);

			} else
				holder = (ViewHolder) v.getTag();

			holder.fill(this, cat, position, context);

			// The background repeats every six rows: position 8 gives 8 % 6 = 2, the same entry as
			// position 2.
			v.setBackgroundResource(G.catBacks[position % 6]);

			return v;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	private static class ViewHolder {
		public TextView txtCatname;
		public TextView txtCatCount;
		public ImageView imgCat;

		public ViewHolder(View view, Context c) {
			txtCatname = (TextView) view.findViewById(R.id.txtCat);
			txtCatCount = (TextView) view.findViewById(R.id.txtCatCount);
			imgCat = (ImageView) view.findViewById(R.id.imgCat);

		}

		public void fill(ArrayAdapter<catStructure> adapter, catStructure cat,
				int position, Context context) {
			try {
				txtCatname.setText(cat.getName());
				String str=G.getCatCount(cat.getId(), cat.getCount());
				// Visibility is set on both branches because a recycled row keeps whatever
				// visibility its previous category left.
				if(str.equals("")){
					txtCatCount.setVisibility(View.GONE);
				}else{
					txtCatCount.setVisibility(View.VISIBLE);
				}
				txtCatCount.setText(str);
				imgCat.setImageBitmap(G.getCatImage(cat.getId(), context));
			} catch (Exception e) {
				e.printStackTrace();

			}

		}

	}
}
