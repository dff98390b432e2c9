package lewa.bi.common;

import java.util.List;

/**
 * The packages whose files are fingerprinted in the device report.
 */
public interface IBIWhiteApp {
	List<String> getWhiteApps();
}
