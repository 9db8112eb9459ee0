/*
 * Broadcast receiver that, on each broadcast, may start a paged download of categories and
 * messages into the local database and also may create a Connection_2. A download starts only when
 * the checker reports a connection, the RunGet preference flag is false, and the GetDataType
 * setting allows the current link. start() sets the flag, resets the counter, reads the limit,
 * opens the tables and asks for page 1. EndgetNews adds each reported count to countOnce and
 * requests the next page from jokGetter while the total stays within countLimit. A false result
 * clears the flag.
 */
package port;

import Connection.catGetter;
import Connection.jokGetter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dortelin.app.G;

import conn.Connection_2;

import helper.InternetChecker;
import helper.NetworkState;

import java.io.File;

public class WifiManager extends BroadcastReceiver{

	/**
	 * Upper bound on messages for one run, read in start() from the MassegeCount preference, which
	 * defaults to 100.
	 */
	static int countLimit;
	/**
	 * These are static, so the running total carries across receiver instances; start() sets
	 * countOnce back to zero for each run.
	 */
	static int countOnce;

	
	@Override
	public void onReceive(Context context, Intent intent) {

		try {
			// The else branch runs both when offline and when RunGet is already true, and in both
			// cases it resets RunGet to false.
			if(InternetChecker.check(context) && !getState()){
				this.context = context;  
				
				G.log("State " + getState());
				
				//Get state connect //1-Just Wifi 2-Wifi & Gprs
				int DataType = Integer.parseInt(G.sharedPreference.getString("GetDataType", "1"));
				
				if(DataType == 2 )
					start(context);
				else if(DataType == 1 && NetworkState.state(context) == 1)
					start(context);
				
				
			}else {
				saveState(false);
			}
			
			try {
				// Runs on every broadcast, whether or not the download branch above started. It
				// needs some network in CONNECTED state and an active link that is not a non-Wi-Fi
				// type.
				if(check(context) && state(context) != 2){
					new Connection_2(context, false, true, G.APP_ID);
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
	
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Same mapping as NetworkState.state: 0 none, 1 Wi-Fi, 2 other, with 0 on any exception.
	 */
	private int state(Context c) {
		// 0: Disconnected, 1: Connected to Wifi, 2: Connected to Non-Wifi
		
		int Connect = 0;
		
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
	
	/**
	 * True as soon as any listed network, not only the active one, is in the CONNECTED state.
	 */
	private boolean check(Context c) {
		
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) c
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			
			if (connectivityManager != null) {

				NetworkInfo[] info = connectivityManager.getAllNetworkInfo();

				if (info != null) {

					for (int i = 0; i < info.length; i++) {

						if (info[i].getState() == NetworkInfo.State.CONNECTED)
							return true;
					}

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}


	private void start(Context context){
		try {
			
			G.log("Start");
			
			// Marks the run active and restarts the counter before any pages are requested.
			saveState(true);
			countOnce = 0;
			
			countLimit = Integer.parseInt(G.sharedPreference.getString("MassegeCount", "100") );
			
			//Create DataBase directory and open tables
			new File(G.DIR_DATABASE).mkdirs();
			// The database directory is created first so the tables can be opened; G.database is
			// then handed to both getters.
			G.OpenTables(context);
			
			//Insert Cat To DataBase
			new catGetter(context, G.database);
			
			//Start func jokGetter
			EndgetNews(0, context, true, 0);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * The count is added before the limit check, e.g. with a limit of 100 and 30 per call, totals
	 * of 30, 60 and 90 request another page and 120 stops. start() passes page 0, so the first
	 * request is for page 1.
	 */
	public void EndgetNews(int Count, Context context, boolean result, int page){
		
		try {
			countOnce = countOnce + Count;

			G.log("countLimit " + countLimit + ", countOnce " + countOnce);

			//Run func jokGetter
			if(countOnce <=  countLimit && result){
				G.log("Page " + page);
				
				//Insert News To DataBase
				new jokGetter(context, 230, page + 1, 0, 0, false, G.database, null, this);
			}
			
			// Only a false result clears RunGet; stopping at the limit with a true result leaves
			// the flag set.
			if(result == false)
				saveState(false);
			
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	Context context;	
	/**
	 * commit writes synchronously, so the next getState call reads the new value.
	 */
	private void saveState(boolean isRun){

		try {
			SharedPreferences.Editor editor = G.sharedPreference.edit();
			editor.putBoolean("RunGet", isRun);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	private boolean getState(){

		return G.sharedPreference.getBoolean("RunGet", false);

	}
	
}
