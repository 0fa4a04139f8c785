/*
 * Samples the default gyroscope and forwards rounded x, y and z readings to a callback, stopping
 * itself after a fixed number of readings. The constructor looks up the sensor, reports an error
 * when none exists, and registers this listener with a 500 ms sampling period. Each event goes
 * through reportAngles, which rounds the values to three decimals and unregisters once the count
 * passes 20. On API 31 and 32, events are first throttled to one per 500 ms of wall-clock time.
 */
package talvitix.juicyscore;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.List;

@RequiresApi
class TiltSensorListener implements SensorEventListener {

    interface AngleCallback{
        void onAngles(double x, double y, double z);
        void onError(String mesg);
    }

    private SensorManager sensorManager;
    private int updateCount = 1;
    private long lastUpdateTime = 0;
    private AngleCallback callback;

    TiltSensorListener(Context context, AngleCallback angleCallback){
        try{

            if(context == null) return;
            if(angleCallback == null) return;
            callback = angleCallback;
            List<Sensor> list = getGyroscopes(context);
            if(list.size() == 0){
                callback.onError("NULL sensor");
                return;
            }
            if(!registerSensors(sensorManager, list)){
                stopListening();
            }
        }
        catch(Exception e){

        }
    }

    private double roundValue(double v){
        // Rounds to three decimals: 1.23456 becomes 1234.56, which rounds to 1235, giving 1.235.
        return Math.round(v * 1000d)/1000d;
    }

    private List<Sensor> getGyroscopes(Context context){
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor deviceSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        if (deviceSensor == null) return new ArrayList<>();
        List<Sensor> sensorList = new ArrayList<>();
        sensorList.add(deviceSensor);
        return sensorList;
    }

    private void reportAngles(float[] values){
        // A reading that does not carry exactly three values is reported as an error and is not
        // counted.
        if(values.length != 3){
            if(callback != null){
                callback.onError("NULL angle");
            }
            return;
        }
        double x = values[0];
        double y = values[1];
        double z = values[2];
        x = roundValue(x);
        y = roundValue(y);
        z = roundValue(z);
        if(callback == null){
            stopListening();
            return;
        }
        callback.onAngles(x,y,z);
        // updateCount starts at 1, so the 20th reported reading raises it to 21, which passes the
        // limit and unregisters the listener.
        if(++updateCount > 20.0F){
            stopListening();
        }
    }

    private boolean registerSensors(SensorManager sensorManager, List<Sensor> sensorList){
        if(sensorManager == null) return false;
        if(sensorList.size() == 0) return false;

        for (Sensor sensor : sensorList) {
            if (sensor == null) { return false; }
            // 500000 is the sampling period in microseconds, that is, 500 ms.
            sensorManager.registerListener(this,
                    sensor,
                    500000);
        }
        return true;
    }

    private void reportThrottled(float[] values){
        long curTime = System.currentTimeMillis();
        int REPORT_UPDATE_PERIOD_MS = 500;
        // Drops events that arrive within 500 ms of the last reported one. lastUpdateTime starts
        // at 0, so the first event passes.
        if((curTime - lastUpdateTime) < REPORT_UPDATE_PERIOD_MS){
            return;
        }
        lastUpdateTime = curTime;
        reportAngles(values);
    }

    private boolean needsThrottling(){
        int os = android.os.Build.VERSION.SDK_INT;
        return (os == 31) || (os == 32);
    }

    void stopListening(){
        if(sensorManager == null) return;
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // no process
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if(event.sensor.getType() != Sensor.TYPE_GYROSCOPE) return;
        float[] values = event.values;
        if(needsThrottling()){
            reportThrottled(values);
            return;
        }
        reportAngles(values);
    }}
