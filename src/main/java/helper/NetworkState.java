/*
 * Reports the current connection as a code: 0 when no active network is connected, 1 for Wi-Fi,
 * and 2 for any other connected type.
 */
package helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkState {
	public static int state(Context c) {
		// 0: Disconnected, 1: Connected to Wifi, 2: Connected to Non-Wifi
		
		int Connect = 0;
		
		// Any exception, such as getActiveNetworkInfo returning null with no default network, is
		// caught here and leaves the result at 0.
		try {
			
			ConnectivityManager manager = (ConnectivityManager) c
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo info = manager.getActiveNetworkInfo();
			boolean isConnected = info.isConnected();
			
			//Check is Connect
			if (isConnected) {
				
				//Determine type Connect
				if(info.getType() == ConnectivityManager.TYPE_WIFI)
					Connect = 1;
				else
					Connect = 2;
				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return Connect;
	}
}
