/*
 * Reports scroll movement of one view: each callback compares the current offsets with those saved
 * last time and sends each nonzero axis distance with the elapsed milliseconds.
 */
package talvitix.juicyscore;

import android.view.View;
import android.view.ViewTreeObserver;

class ScrollTracker implements ViewTreeObserver.OnScrollChangedListener {
	
	/**
	 * Must be set before registration, because every callback reads it.
	 */
	View view;
	private int lastX;
	private int lastY;
	private long lastTime;
	
	@Override
	public void onScrollChanged() {
		int scrollingX = view.getScrollX();
		int scrollingY = view.getScrollY();
		long now = System.currentTimeMillis();
		
		// A scroll from Y 100 to Y 160 gives 60; the direction is dropped.
		int differenceX = Math.abs(lastX - scrollingX);
		int differenceY = Math.abs(lastY - scrollingY);
		// On the first callback lastTime is 0, so delta is the full wall-clock time.
		long delta = now - lastTime;
		
		if (differenceX!=0) Juicyscore.notifyScrollDistance(differenceX, delta);
		
		// A diagonal scroll sends two notifications that share the same delta.
		if (differenceY!=0) Juicyscore.notifyScrollDistance(differenceY, delta);
		
		lastX = scrollingX;
		lastY = scrollingY;
		lastTime = now;
	}
}
