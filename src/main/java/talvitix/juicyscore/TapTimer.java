/*
 * Measures the gaps between taps using one static timestamp shared by all callers.
 */
package talvitix.juicyscore;

class TapTimer {
	
	private static long lastTapTime;
	
	static void reportTapInterval()
	{
		long now = System.currentTimeMillis();
		long range = now - lastTapTime;
		long golden = 300L;
		// Gaps longer than 300 ms are reported, and only after a previous tap: taps at 1000 and
		// 1500 report 500, while 1000 and 1200 report nothing.
		if (lastTapTime!=0L && range>golden) Juicyscore.notifyReadTime(range);
		lastTapTime = now;
	}
	
	/**
	 * Sets the baseline without reporting anything.
	 */
	static void recordTapTime() { lastTapTime = System.currentTimeMillis(); }
}
