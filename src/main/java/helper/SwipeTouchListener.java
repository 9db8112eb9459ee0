package helper;

import android.view.MotionEvent;
import android.view.View;

public class SwipeTouchListener implements View.OnTouchListener {
	static final String logTag = "TAG";
	private float downY;
	private float upY;
	static final int MIN_DISTANCE = 150;

	public SwipeTouchListener() {
		super();
	}

	// Called when the finger moves down by more than MIN_DISTANCE; meant to be overridden
	public void ToTop() {
	}

	// Called when the finger moves up by more than MIN_DISTANCE; meant to be overridden
	public void ToBottom() {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				try {
					downY = event.getY();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case MotionEvent.ACTION_UP: {

				try {
					upY = event.getY();
					// Screen y grows downward, so this is positive when the finger rose, e.g. down
					// at 400 and up at 200 gives 200.
					float deltaY = downY - upY;
					if (deltaY < 0) {
						if (Math.abs(deltaY) > MIN_DISTANCE)
							this.ToTop();
						return false;
					}
					if (deltaY > MIN_DISTANCE) {
						this.ToBottom();
						return false;
					}

					else {
						return false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Every path returns false, so the touch is never consumed.
		return false;
	}

}
