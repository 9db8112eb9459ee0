/*
 * Stand-in for the JazzyViewPager library, which no package registry serves: a support ViewPager
 * that keeps each page's object by position and, with RotateUp, turns the two pages in view about
 * their top edge as they scroll. Only the members that the app calls are here.
 */
package ViewPager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard, RotateUp
	}

	private static final float ROT_MAX = 15.0f;

	private TransitionEffect mEffect = TransitionEffect.Standard;
	private final HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
	}

	public void setObjectForPosition(Object obj, int position) {
		mObjs.put(position, obj);
	}

	private View findViewFromObject(int position) {
		Object obj = mObjs.get(position);
		if (obj instanceof Fragment)
			return ((Fragment) obj).getView();
		return obj instanceof View ? (View) obj : null;
	}

	@Override
	protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mEffect == TransitionEffect.RotateUp) {
			rotateUp(findViewFromObject(position), -ROT_MAX * positionOffset);
			rotateUp(findViewFromObject(position + 1), ROT_MAX * (1 - positionOffset));
		}
		super.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	private void rotateUp(View view, float rotation) {
		if (view == null)
			return;
		view.setPivotX(view.getMeasuredWidth() * 0.5f);
		view.setPivotY(0);
		view.setRotation(rotation);
	}
}
