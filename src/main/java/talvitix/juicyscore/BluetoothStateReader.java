/*
 * Reports whether the device's Bluetooth adapter is switched on, in a BluetoothState holder. A
 * missing adapter counts as disabled, and null is returned if any step throws, so callers must
 * handle a null result as well as enabled being false.
 */
package talvitix.juicyscore;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

public class BluetoothStateReader {

    @SuppressWarnings("unused")
    public static class BluetoothState
    {
        public boolean enabled;
    }

    public static BluetoothState getBluetoothState(Context context)
    {
        try{
            BluetoothAdapter mBluetoothAdapter;
            BluetoothState result = new BluetoothState();
            // Below API 31 the static default adapter is used; from API 31 on, the adapter comes
            // from the BluetoothManager system service.
            if (Build.VERSION.SDK_INT < 31)
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            else {
                BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                mBluetoothAdapter = bluetoothManager.getAdapter();
            }

            if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled())
                result.enabled = false;
            else
            {
                result.enabled = true;
            }
            return result;
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
