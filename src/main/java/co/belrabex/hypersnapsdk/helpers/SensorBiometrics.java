package co.belrabex.hypersnapsdk.helpers;

import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Sensor-biometrics collection, on only when the SDK config's flag is set: a listener on the
 * device's sensors that is stopped when an error is reported.
 */
public class SensorBiometrics {
    private final SensorManager sensorManager;
    private final SensorEventListener listener;

    public SensorBiometrics(SensorManager sensorManager, SensorEventListener listener) {
        this.sensorManager = sensorManager;
        this.listener = listener;
    }

    /** Stops collecting. */
    public void stop() {
        sensorManager.unregisterListener(listener);
    }
}
