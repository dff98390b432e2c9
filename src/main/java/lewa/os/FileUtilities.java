/*
 * Turns an octal mode string into a set of POSIX permissions and applies it to the file, logging
 * the error and returning false if that fails.
 */
package lewa.os;

import android.util.Log;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.HashSet;
import java.util.Set;

public class FileUtilities {
    private static final String TAG = "FileUtilities";

    /**
     * Sets the file's permissions from an octal mode such as "755".
     * @return whether they were set
     */
    public static boolean setPermissions(File file, String mode) {
        // A mode that is not octal, such as "9", throws here, outside the try.
        int bits = Integer.parseInt(mode, 8);
        // Index i of this array is the permission of bit i, from others' execute at bit 0 to
        // owner's read at bit 8.
        PosixFilePermission[] all = {
                PosixFilePermission.OTHERS_EXECUTE, PosixFilePermission.OTHERS_WRITE, PosixFilePermission.OTHERS_READ,
                PosixFilePermission.GROUP_EXECUTE, PosixFilePermission.GROUP_WRITE, PosixFilePermission.GROUP_READ,
                PosixFilePermission.OWNER_EXECUTE, PosixFilePermission.OWNER_WRITE, PosixFilePermission.OWNER_READ};
        Set<PosixFilePermission> permissions = new HashSet<PosixFilePermission>();
        for (int i = 0; i < all.length; i++) {
            // For "755", which is 111101101 in binary, bits 0, 2, 3, 5, 6, 7 and 8 are set. Bits
            // above 8, as in "4755", are ignored.
            if ((bits & (1 << i)) != 0) {
                permissions.add(all[i]);
            }
        }
        try {
            Files.setPosixFilePermissions(file.toPath(), permissions);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "setPermissions " + file + " " + mode + ": " + e);
            return false;
        }
    }
}
