/*
 * Wraps a system binder service, looked up by name, that stores clip text. One instance is created
 * eagerly when the class loads. If the service is not registered, the proxy stays null and every
 * call does nothing or returns null.
 */
package lewa.content;

import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import java.util.List;

public class ClipServiceManagerExtra {

    public static final String TAG = "ClipServiceManagerExtra";

    /** Maximum number of clip data. */
    public static final int MAX_CLIP_DATA_NUMBER = 20;

    /** Minimum number of clip data. */
    public static final int MIN_CLIP_DATA_NUMBER = 3;

    public static final String SERVICE_NAME = "lewa.clipserviceext";

    private static ClipServiceManagerExtra sInstance = new ClipServiceManagerExtra();

    /**
     * Stays null when the lookup finds no service. Each method checks for null before calling it.
     */
    private IClipServiceExtra mService;

    private ClipServiceManagerExtra() {
        if (mService == null) {
            try {
                // asInterface turns the binder from ServiceManager into a proxy for remote calls.
                mService = IClipServiceExtra.Stub.asInterface(
                        ServiceManager.getService(SERVICE_NAME));
                if (mService == null) {
                    Log.e(TAG, "Failed to fetch ClipService extra");
                }
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    public static ClipServiceManagerExtra getInstance() {
        return sInstance;
    }

    public void addData(CharSequence selected) {
        try {
            if (mService != null) {
                // A null selected throws NullPointerException, because only RemoteException is
                // caught.
                mService.addData(selected.toString());
            }
        } catch (RemoteException e) {

        }
    }

    public List<String> getData(int number) {
        try {
            if (mService != null) {
                // The remote service decides how many items to return for number.
                return mService.getData(number);
            }
        } catch (RemoteException e) {
        }
        // Returns null both when the service is missing and when the remote call fails.
        return null;
    }

}
