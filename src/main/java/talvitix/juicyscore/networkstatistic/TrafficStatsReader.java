/*
 * Reads device-wide byte counters from TrafficStats. Non-mobile figures are total minus mobile;
 * for example, 5000 total and 1200 mobile received bytes give 3800.
 */
package talvitix.juicyscore.networkstatistic;

import android.net.TrafficStats;

public class TrafficStatsReader {


    public static long getMobileRxBytes() {
        return TrafficStats.getMobileRxBytes();
    }

    public static long getNonMobileRxBytes() {
        return TrafficStats.getTotalRxBytes() - TrafficStats.getMobileRxBytes();
    }

    public static long getMobileTxBytes() {
        return TrafficStats.getMobileTxBytes();
    }

    public static long getNonMobileTxBytes() {
        return TrafficStats.getTotalTxBytes() - TrafficStats.getMobileTxBytes();
    }
}
