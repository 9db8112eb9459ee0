/*
 * Reports that the device is online whenever NetworkState.state returns anything other than zero.
 */
package helper;

import android.content.Context;

public class InternetChecker {
	/**
	 * True while the active network is connected, Wi-Fi or not.
	 */
	public static boolean check(Context c) {
		return NetworkState.state(c) != 0;
	}
}
