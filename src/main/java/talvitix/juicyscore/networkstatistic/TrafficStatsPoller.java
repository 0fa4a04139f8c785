/*
 * Calls the given callback once per second on a Timer thread, starting immediately, for up to ten
 * ticks, then cancels the timer on the next run. A null callback stops it on the first run. The
 * tick count is never reset, so after ten ticks any later start stops on its first run.
 */
package talvitix.juicyscore.networkstatistic;

import java.util.Timer;
import java.util.TimerTask;

public class TrafficStatsPoller {

    private Timer timer;
    private Integer maxTicks = 10;
    private Integer tickCount = 0;

    public TrafficStatsPoller() {
        new Runnable() {
            @Override
            public void run() {
            }
        };
    }

    public void stop(){
        if(timer == null) return;
        timer.cancel();
        timer = null;
    }
    public void start(TxTrafficStatsCallback callback){
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(tickCount < maxTicks && callback != null){
                    callback.onTraffic();
                    tickCount++;
                    return;
                }
                stop();
            }
        }, 0L, 1000L);
    }
}
