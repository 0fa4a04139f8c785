/*
 * Callback that TrafficStatsPoller invokes on each timer tick.
 */
package talvitix.juicyscore.networkstatistic;

public interface TxTrafficStatsCallback {
    void onTraffic();
}
