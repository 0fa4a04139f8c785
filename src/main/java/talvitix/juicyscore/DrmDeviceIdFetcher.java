/*
 * Derives a device identifier from the MediaDrm "deviceUniqueId" property on a background thread.
 * start launches the thread, which hex-encodes the raw ID, repeats that hex string a number of
 * times taken from the ID's last byte, hashes the result with SHA-256 and passes the hex digest to
 * the listener on that same thread. stop interrupts the thread from the latest start. Any failure
 * is swallowed, so the listener is then never called.
 */
package talvitix.juicyscore;

import android.media.MediaDrm;

import androidx.annotation.RequiresApi;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.util.UUID;

@RequiresApi
class DrmDeviceIdFetcher {

    /**
     * Strong reference to the thread from the latest start; stop clears it, so a second stop
     * returns at once.
     */
    private Thread worker;

    @SuppressWarnings("FieldCanBeLocal")
    private WeakReference<Thread> workerRef;

    @SuppressWarnings("FieldCanBeLocal")
    private final UUID drmSchemeUuid = new UUID(0xEDEF8BA979D64ACEL,0xA3C827DCD51D21EDL); // Widevine

    void stop()
    {
        if(worker==null)
            return;

        try
        {
            // is the thread still running?
            worker=null;
            if(workerRef.get()==null)
                return;
            // It's still running, interrupt it.
            workerRef.get().interrupt();
            workerRef=null;
        }
        catch (Exception e)
        {
        }
    }

    void start(final DeviceIdListener listener)
    {
        try
        {
            worker = new Thread(new Runnable() {
                @Override
                public void run()
                {
                    MediaDrm mDrm = null;
                    try
                    {
                        mDrm = new MediaDrm(drmSchemeUuid);
                        byte[] drmDeviceId  = mDrm.getPropertyByteArray("deviceUniqueId");
                        String drmIdHex     = DeviceUtils.toHex(drmDeviceId);
                        // The low four bits of the last ID byte give a value from 0 to 15, so the
                        // hex string is repeated 1 to 16 times; for example, a last byte of 0x3A
                        // gives 10 and therefore 11 copies before hashing.
                        int drmIdSum        =  drmDeviceId[drmDeviceId.length - 1] & 0x0F;
                        StringBuilder final_res = new StringBuilder();
                        // repeat the hex string drmIdHex drmIdSum + 1 times
                        for(int i=0; i<=drmIdSum; i++)
                            final_res.append(drmIdHex);

                        // Calcola l'hash SHA-256 dell'input
                        String deviceId = DeviceUtils.toHex(MessageDigest.getInstance("SHA-256").digest(final_res.toString().getBytes("UTF-8")));
                        // If listener is null, END.
                        if(listener==null)
                            return;

                        // tell listener
                        listener.onDeviceId(deviceId);
                    }
                    catch (Exception e)
                    {
                    }
                    finally
                    {
                        // Releasing in finally frees the MediaDrm session even when reading the
                        // property, hashing or the listener throws.
                        if(mDrm!=null)
                            mDrm.release();
                    }
                }
            });
            workerRef = new WeakReference<>(worker);
            if(worker==null)
                return;
            worker.start();
        }
        catch (Exception e)
        {

        }
    }

    interface DeviceIdListener
    {
        void onDeviceId(String id);
    }

}
