/*
 * Binds joke records to list rows, treating every position in the static mSeparatorsSet as an ad
 * row of a second view type. getView picks the layout by type and attaches a ViewHolder, but fill
 * binds only text rows: like state, HTML text, font, size, like count and three click handlers. A
 * like click is posted to JokPagerAdapter.Text_handler, so a JokPagerAdapter must have been
 * constructed before any click. It then asks the static JokFrag pa for the new like state.
 * typeface, pa and mSeparatorsSet are static, so every instance shares them and the most recent
 * constructor sets the first two.
 */
package Adapters;

import Structure.jokStructure;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortelin.app.G;
import com.dortelin.app.R;

import fragments.JokFrag;

import java.util.ArrayList;
import java.util.TreeSet;

public class JokAdapter extends ArrayAdapter<jokStructure> {
	static Typeface typeface;

	int catPos = 0;

	/**
	 * Shared by all instances; each constructor replaces it, so like clicks in any list go to the
	 * last parent passed in.
	 */
	static JokFrag pa;

	public static boolean adadAds;
	/**
	 * Positions shown as ad rows; getItemViewType reads it on every call, so changes apply to rows
	 * bound later.
	 */
	public static TreeSet<Integer> mSeparatorsSet = new TreeSet<Integer>();
	LayoutInflater inflat;
	static class ViewHolder {
		ImageView imgLike;
		ImageView imgSms;
		ImageView imgShare;
		TextView txtText;
		TextView txtLiked;

		Animation like_on_anim;
		Animation like_off_anim;

		/**
		 * Also built for ad rows, whose layouts may lack these ids; fill ignores non-text rows, so
		 * those fields are never used there.
		 */
		public ViewHolder(View view, Context c) {
			try {
				imgLike = (ImageView) view.findViewById(R.id.imgLike);
				imgSms = (ImageView) view.findViewById(R.id.imgSms);
				imgShare = (ImageView) view.findViewById(R.id.imgShare);
				txtText = (TextView) view.findViewById(R.id.txtText);
				txtLiked = (TextView) view.findViewById(R.id.txtLiked);

				like_on_anim = AnimationUtils.loadAnimation(c, R.anim.like_on);
				like_off_anim = AnimationUtils
						.loadAnimation(c, R.anim.like_off);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		public void fill(int rowType, jokStructure joke, final int position,
				final Context context, View v, int CatPos) {
			if (rowType == TEXT_TYPE) {
				try {

					final jokStructure item = joke;

					boolean liked = G.checkLiked(joke.getId());
					imgLike.setImageResource((liked) ? R.drawable.like_on
							: R.drawable.like_off);
					// The tag holds the like state before any click, so the click handler can pick
					// the off or on animation.
					imgLike.setTag(liked);

					txtText.setText(Html.fromHtml(joke.getText()));
					txtText.setTypeface(typeface);
					txtText.setTextSize(G.getFontSize(context));
					txtLiked.setText("" + joke.getLikeCount());
					imgLike.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {

							// The toggle is queued on the handler's thread rather than done inside
							// the click callback.
							JokPagerAdapter.Text_handler.post(new Runnable() {
								@Override
								public void run() {
									if (G.AllowAnim()) {
										if ((Boolean) imgLike.getTag()) {
											imgLike.startAnimation(like_off_anim);
										} else {
											imgLike.startAnimation(like_on_anim);
										}
									}
									// pa.Like returns the new state and the shown count is then
									// adjusted locally by one: with 5 likes and a result of true,
									// the row shows 6.
									boolean liked = pa.Like(item.getId(),
											position);

									imgLike.setImageResource((liked) ? R.drawable.like_on
											: R.drawable.like_off);
									imgLike.setTag(liked);

									if (!liked)
										item.setLikeCount(item.getLikeCount() - 1);
									else
										item.setLikeCount(item.getLikeCount() + 1);
									txtLiked.setText("" + item.getLikeCount());
								}
							});
						}
					});

					imgSms.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							G.Share(context, item.getText(), "", true);
						}
					});

					imgShare.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							G.Share(context, item.getText(), "", false);
						}
					});
					// The background follows the category position, not the row: CatPos 7 gives
					// entry 1 for every row of that list.
					v.setBackgroundResource(G.TextBoxBacks[CatPos % 6]);
				} catch (Exception e) {
					try {
						e.printStackTrace();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		}

	}

	Context context;
	ListView lsvText;
	jokStructure Lastitem;
	ArrayAdapter<jokStructure> item;

	private static final int TEXT_TYPE = 0;
	int count = 0;

	public JokAdapter(Context context, final ArrayList<jokStructure> objects,
			ListView List, JokFrag parent, int CatPos) {

		super(context, R.layout.ada_cat, objects);
		try {
			inflat = LayoutInflater.from(context);
			typeface = G.getFont(context);
			
			lsvText = List;
			JokAdapter.pa = parent;

			this.context = context;
			catPos = CatPos;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Returns 1 for ad positions and 0 otherwise, matching the two types declared by
		// getViewTypeCount.
		return mSeparatorsSet.contains(position) ? 1 : TEXT_TYPE;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		int type = getItemViewType(position);
		try {
			ViewHolder holder = null;

			if (convertView == null) {
				if (type == TEXT_TYPE) {
					 convertView = inflat.inflate(R.layout.ada_text, null);
				
				} else {
					// The static adadAds flag is read only when a new ad row is inflated; recycled
					// ad rows keep their earlier layout.
					if (adadAds) {

						convertView = inflat.inflate(R.layout.adadads, null);
						G.log("ADAD ADS");
					} else {

                        convertView = inflat.inflate(R.layout.ads, null);
						G.log("DORTELIN ADS");
					}

				}

				holder = new ViewHolder(convertView, context);

				convertView.setTag(holder);

			} else
				holder = (ViewHolder) convertView.getTag();

			// Ad positions are also passed to getItem, so they still index into the joke list.
			holder.fill(type, getItem(position), position, context,
					convertView, catPos);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

}
