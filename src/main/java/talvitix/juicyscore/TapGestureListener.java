/*
 * Counts double taps and confirmed single taps for Juicyscore, and each confirmed single tap also
 * feeds the tap-interval timer.
 */
package talvitix.juicyscore;

import android.view.GestureDetector;
import android.view.MotionEvent;

class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			Juicyscore.notifyDoubleClick();
			// Returning false leaves the event unconsumed.
			return false;
		}
		
		@Override
		public void onLongPress(MotionEvent e) {}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Juicyscore.notifySingleClick();
			TapTimer.reportTapInterval();
			return false;
		}
	}
