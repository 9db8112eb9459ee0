/*
 * Drives a tour pager with one page per image in helpImgs and one final page holding a finish
 * button. instantiateItem inflates ada_tourl for each page, shows either the image or the button,
 * adds the view to the container and returns that view as the page key. This is why
 * isViewFromObject compares the view with the key and destroyItem removes the key as a view.
 * Pressing the button calls G.saveTour, starts catSlidingFrag and finishes the host, which
 * requires the context to be an Activity.
 */
package Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.dortelin.app.G;
import com.dortelin.app.R;

import fragments.catSlidingFrag;

public class TourPagerAdapter extends PagerAdapter {

    Context context;
    int[] helpImgs = {R.drawable.tour_1, R.drawable.tour_2, R.drawable.tour_3, R.drawable.tour_4, R.drawable.tour_5, R.drawable.tour_6};
    public LayoutInflater layoutInflater;

    public TourPagerAdapter(Context context) {
        this.context = context;
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // One extra page follows the images: six images give seven pages, with positions 0 to 5
        // showing images and 6 showing the button.
        return helpImgs.length +1 ;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        try {
            View view = layoutInflater.inflate(R.layout.ada_tourl, null);
            ImageView imgTourHelp = (ImageView) view
                    .findViewById(R.id.imgTourHelp);
            Button btnTourFinal = (Button) view.findViewById(R.id.btnTourFinal);

            // Only the position equal to helpImgs.length, the extra last page, takes the else
            // branch.
            if (position != helpImgs.length) {
                imgTourHelp.setImageResource(helpImgs[position]);
                imgTourHelp.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the hidden view's space in the layout.
                btnTourFinal.setVisibility(View.INVISIBLE);
            } else {
                imgTourHelp.setVisibility(View.INVISIBLE);
                btnTourFinal.setVisibility(View.VISIBLE);
            }

            // The listener is attached on every page, but the button is visible only on the last
            // one.
            btnTourFinal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    G.saveTour();
                    // The cast on the next step fails unless the context given to the constructor
                    // is an Activity.
                    context.startActivity(new Intent(context, catSlidingFrag.class));
                    ((Activity) context).finish();
                }
            });

            container.addView(view);
            return view;
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // Reached only after an exception, in which case no view has been returned for this
        // position.
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
