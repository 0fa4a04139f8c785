/*
 * Adapts the platform CountDownTimer to a callback object: each tick and the final finish are
 * forwarded to the stored listener as onTick2 and onFinish2, and both are silently dropped when
 * the listener is null.
 */
package talvitix.juicyscore;

import android.os.CountDownTimer;

public class CallbackCountDownTimer extends CountDownTimer {
    interface TimerCallback{
        void onTick2();
        void onFinish2();
    }


    private TimerCallback listener;

    CallbackCountDownTimer(long l, long l1, TimerCallback timerCallback) {
        super(l, l1);
        listener = timerCallback;
    }

    @Override
    public void onFinish() {
        if(listener != null){
            listener.onFinish2();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if(listener != null){
            listener.onTick2();}}}
