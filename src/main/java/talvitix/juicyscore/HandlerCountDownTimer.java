/*
 * Runs a one-shot countdown on the main looper using a single message code. start records a target
 * time from the elapsed-realtime clock and posts a message. The handler reposts itself for the
 * remaining time until the target passes, then calls onFinish. cancel sets a flag and removes
 * pending messages. All state changes happen under the object's monitor, which start, cancel,
 * isRunning and the handler share, so the flag and the target time are seen consistently.
 */
package talvitix.juicyscore;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

abstract class HandlerCountDownTimer {


    private final long durationMillis;
    private long targetTime;
    private boolean running;
    private boolean cancelled = false;

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            synchronized (HandlerCountDownTimer.this) {
                // Catches a message that was already taken off the queue before cancel removed the
                // rest, so it cannot reschedule or finish.
                if (cancelled) { return; }

                long currentTime = SystemClock.elapsedRealtime();
                long remainingTime = targetTime - currentTime;

                if (remainingTime <= 0) {
                    running = false;
                    onFinish();
                } else {
                    sendMessageDelayed(
                            obtainMessage(1),
                            remainingTime);
                }
            }
        }
    };

    HandlerCountDownTimer(long d) {
        durationMillis = d;
    }

    public abstract void onFinish();

    public abstract void onCancel();

    final synchronized HandlerCountDownTimer start() {
        cancelled = false;

        if (durationMillis <= 0) {
            running = false;
            onFinish();
            return this;
        }

        handler.removeMessages(1);
        running = true;
        targetTime = SystemClock.elapsedRealtime() + durationMillis;
        handler.sendMessage(
                handler.obtainMessage(1));
        return this;
    }

    final synchronized void cancel() {
        cancelled = true;
        running = false;
        handler.removeMessages(1);
        onCancel();
    }

    synchronized boolean isRunning(){
        return running;
    }
}
