/*
 * Sends the rounded view-relative coordinates of each ACTION_UP to notifyButtonDispersion and
 * leaves the touch unconsumed, so normal click handling still runs.
 */
package talvitix.juicyscore;

import android.view.MotionEvent;
import android.view.View;

class TouchUpListener implements View.OnTouchListener {
	
	@Override public boolean onTouch(View v, MotionEvent event)
	{
		switch(event.getAction())
		{
			case MotionEvent.ACTION_UP:
				Juicyscore.notifyButtonDispersion(Math.round(event.getX()), Math.round(event.getY()));
				break;
		}
		return false;
	}
}
