/*
 * Reports where each touch is released by passing the rounded view-relative coordinates of every
 * ACTION_UP to Juicyscore.notifyButtonDispersion.
 */
package talvitix.juicyscore;

import android.view.MotionEvent;
import android.view.View;

class ClickTouchListener implements View.OnTouchListener {
	
	@Override public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction()==MotionEvent.ACTION_UP) {
			float x = event.getX();
			float y = event.getY();
			Juicyscore.notifyButtonDispersion(Math.round(x), Math.round(y));
		}
		// Returning false leaves the touch unconsumed, so the view's own click handling still
		// runs.
		return false;
	}
}
