/*
 * Measures elapsed time between marks, in milliseconds as the constructor sets up. lap returns the
 * time since the previous mark and starts a new one, while elapsed only reads it.
 */
package co.belrabex.hypersnapsdk.helpers;

import java.io.Serializable;

public class TimingUtils implements Serializable {
    private int timeUnit;
    private String unitLabel;
    long lastTime = 0;

    public TimingUtils() {
        this.timeUnit = 1;
        this.unitLabel = "ms";
        lastTime = currentTime();
    }

    public long currentTime() {
        // Unit code 2 gives microseconds from nanoTime and 3 gives nanoseconds; 1 or any other
        // code gives wall-clock milliseconds.
        switch (timeUnit) {
            case 1:
                return System.currentTimeMillis();
            case 2:
                return System.nanoTime() / 1000;
            case 3:
                return System.nanoTime();
            default:
                return System.currentTimeMillis();
        }
    }

    public long lap() {
        long elapsed = elapsed();
        lastTime = currentTime();
        return elapsed;
    }

    public Long elapsed() {
        return currentTime() - lastTime;
    }

    public void reset() {
        lastTime = currentTime();
    }
}
