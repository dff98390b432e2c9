package lewa.bi.common;

public class BIConstants {
	/**
	 * Logs what the agent does when true.
	 */
	public static boolean DebugMode = false;
}
