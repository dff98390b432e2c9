/*
 * Streams a file through a MessageDigest in 8 KB chunks and writes the digest as two lower-case
 * hex digits per byte.
 */
package lewa.bi.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class LewaMD5Utils {

	/**
	 * The file's digest with the algorithm ("MD5", "SHA-1", ...), as lower-case hex.
	 */
	public static String getHash(File file, String algorithm) throws Exception {
		MessageDigest digest = MessageDigest.getInstance(algorithm);
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int length;
			// read returns -1 at end of file, which ends the loop. The stream is closed in finally
			// even when reading throws.
			while ((length = in.read(buffer)) > 0) {
				digest.update(buffer, 0, length);
			}
		} finally {
			in.close();
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : digest.digest()) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
