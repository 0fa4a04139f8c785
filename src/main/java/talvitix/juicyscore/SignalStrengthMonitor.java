/*
 * Reports once whether the cellular radio is usable and, if so, its signal level. startMonitoring
 * first checks that the SIM is ready and airplane mode is off; if not, it reports false with level
 * 0. On API 28 and up it reads the current strength directly. Otherwise it registers a listener,
 * reports the listener's first update and then unregisters it. notifySignal calls the stored
 * callback without a check, so a null callback ends in a swallowed exception and nothing is
 * reported.
 */
package talvitix.juicyscore;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import androidx.annotation.RequiresApi;

public class SignalStrengthMonitor {

    interface SignalCallback{
        void onSignalChanged(boolean hasAccess, int signalStrength);
    }
    private  Context context;
    private SignalCallback callback;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneListener = new PhoneStateListener() {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            try{
                super.onSignalStrengthsChanged(signalStrength);
                notifySignal(isCellularReady(), signalStrength);
                // Unregisters after the first update so that only one reading is delivered.
                stopListening();}
            catch (Exception unused){
            }
        }
    };

    public  SignalStrengthMonitor(Context context){
        this.context = context;
        if(context == null) return;
        telephonyManager = (TelephonyManager
                ) context.getSystemService(Context.TELEPHONY_SERVICE);

    }

    @RequiresApi
    private void notifySignal(boolean hasAccess, SignalStrength signalStrength){
        int signalStrengthLevel = 0;
        // The level stays 0 when access is false or no strength object is available.
        if (signalStrength != null && hasAccess == true) {
            signalStrengthLevel =
                    signalStrength.getLevel();
        }
        callback.onSignalChanged(
                hasAccess,
                signalStrengthLevel);
    }


    @RequiresApi
    private boolean isCellularReady() {
        if(context == null) return false;
        try{
            // Airplane check
            boolean isAirplane =
                    Settings.Global.getInt(
                            context.getContentResolver(),
                            Settings.Global.AIRPLANE_MODE_ON,
                            0) == 0;
            boolean simState = false;
            if(telephonyManager!=null){
                simState = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
            }

            return  simState && isAirplane;
        }
        catch(Exception e){
            return false;
        }
    }

    @RequiresApi
    private void startListening(){
        if(telephonyManager==null) return;
        if(phoneListener==null) return;
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }
    @RequiresApi
    public void stopListening(){
        try{
        if(telephonyManager==null) return;
        if(phoneListener==null) return;
        telephonyManager.listen(phoneListener,PhoneStateListener.LISTEN_NONE);
        }
        catch(Exception ignored){}
    }

    @RequiresApi
    public void startMonitoring(SignalCallback signalCallback){
        callback = signalCallback;
        try{
            if(!isCellularReady()){
                notifySignal(false, null);
                return;
            }
            // On API 28 and up the strength is read synchronously. On older versions, or when the
            // callback or the telephony manager is missing, control falls back to the listener
            // path.
            if ((Build.VERSION.SDK_INT >= 28) && (callback != null) && (telephonyManager != null)){
                notifySignal(isCellularReady(), telephonyManager.getSignalStrength());
            }
            else {
                startListening();
        }}catch(Exception e){

            }}}
