package lewa.lockscreen.view;

import android.util.Log;

public class Utils {
    private static final String TAG = "LockscreenUtils";

    /**
     * Runs the command line with the shell and waits for it; returns its exit code, or -1.
     */
    public static int runShellBat(String command) {
        try {
            Process process = Runtime.getRuntime().exec(new String[] {"sh", "-c", command});
            return process.waitFor();
        } catch (Exception e) {
            Log.e(TAG, "runShellBat " + command + ": " + e);
            return -1;
        }
    }
}
