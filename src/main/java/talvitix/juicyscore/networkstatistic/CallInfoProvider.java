/*
 * Builds small JSON strings that describe the phone's call state and SIM operator.
 * getCallStatusJson returns a one-element array with hasConnected and voipConnected. hasConnected
 * is judged from the audio mode on API 31 and up, and from the telephony call state below that.
 * getSimInfoJson returns a one-element array with the network country ISO, the sanitized carrier
 * name, and the operator code split into country and network parts. Both return null on a null
 * context or on any exception.
 */
package talvitix.juicyscore.networkstatistic;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.annotation.RequiresApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallInfoProvider {


    public static String getCallStatusJson(Context context){
        if(context == null) return null;
        JSONArray callStatuses = new JSONArray();
        JSONObject callStatus = new JSONObject();
        try {
            boolean hasConnected;
            if(android.os.Build.VERSION.SDK_INT >= 31){
                hasConnected = isPhoneActive(context);
            }
            else{
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Below API 31 only the off-hook state counts as connected, whereas on API 31 and
                // up a ringing audio mode also counts.
                hasConnected = telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK;
            }
            callStatus.put("hasConnected", hasConnected);
            callStatus.put("voipConnected", isVoipActive(context));
            callStatuses.put(callStatus);
            return callStatuses.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public  static String sanitize(String raw) {
        if(raw == null) return null;
        // Removes every character outside ASCII letters, digits, whitespace and . : ; # ( ) ! _ -
        // +; for example, "Op/Net*" becomes "OpNet".
        return raw.replaceAll("[^A-Za-z0-9\\.:;#()!_\\-+\\s]", "");
    }
    @RequiresApi
    public static String getSimInfoJson(Context context) {
        if (context == null) return null;
        JSONArray simProviders = new JSONArray();

        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simCarrierName = manager.getSimOperatorName();
            if (simCarrierName != null) {
                String networkCountryIso = manager.getNetworkCountryIso();
                String mobileCountyCode = null;
                String mobileNetworkCode = null;

                String simOperator = manager.getSimOperator();
                // The first three characters are taken as the country code and the rest as the
                // network code, so "25001" splits into "250" and "01". A code of three or fewer
                // characters leaves both null.
                if (simOperator != null && simOperator.length() > 3) {
                    mobileCountyCode = simOperator.substring(0, 3);
                    mobileNetworkCode = simOperator.substring(3);
                }
                JSONObject simProvider = new JSONObject();
                try {
                    simProvider.put("networkCountryIso", networkCountryIso);
                    simProvider.put("simCarrierName", sanitize(simCarrierName));
                    simProvider.put("mobileCountyCode", mobileCountyCode);
                    simProvider.put("mobileNetworkCode", mobileNetworkCode);
                    simProviders.put(simProvider);
                    return simProviders.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;}
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
    private static boolean isPhoneActive(Context context) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return manager.getMode() == AudioManager.MODE_IN_CALL
                || manager.getMode() == AudioManager.MODE_RINGTONE;
    }

    private static boolean isVoipActive(Context context) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return manager.getMode() == AudioManager.MODE_IN_COMMUNICATION;}
}
