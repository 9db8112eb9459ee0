/*
 * Downloads the category list on a background thread into the SQLite tables cat and count_t, and
 * saves the server's About text in G.sharedPreference. The constructor starts the thread and
 * returns at once. The thread builds its request with FillValues, passes it to
 * Parser.getJSONFromUrl, then imports each record. Nothing reports completion, so results show
 * only in the database and preferences.
 */
package Connection;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dortelin.app.G;

import conn.Connection_2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import port.Parser;

public class  catGetter {
	
	Parser jsonParser;
	boolean resultCat;
	List<NameValuePair> Values ;
public static  SQLiteDatabase database;
	
	public catGetter(final Context context,SQLiteDatabase database) {
		try {
			jsonParser = new Parser();
			Values = new ArrayList<NameValuePair>();
			G.log("B");
			Thread Connect = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Without this database file no request is made and the thread ends
						// quietly.
						if(new File(G.DIR_DATABASE + G.DB_NAME).exists()){
							G.log("Send Data");
							JSONObject Jo = jsonParser.getJSONFromUrl("http://api.example/admin/app.php", FillValues(context));
							if(Jo!=null){
								try {
									G.log("Get Data");
									try {
										// This has its own try so that a missing About key does
										// not stop the record import.
										G.sharedPreference.edit().putString("About", Jo.getString("About")).commit();
									} catch (Exception e) {
										e.printStackTrace();
									}
									JSONArray Array = Jo.getJSONArray("Record");
									G.openCatTable(true);
				                    for(int i=0; i<Array.length();i++) 
			                    	{
			                        	JSONArray cat = Array.getJSONArray(i);

												// Each record is a positional array: 0 id, 1 name, 2
												// count, 3 star, 4 state; a conflicting row is
												// replaced.
												database.execSQL("INSERT or replace INTO cat (id,name,count,star, state) VALUES (?, ?, ?, ?, ?)", new Object[]{cat.getInt(0), cat.getString(1), cat.getInt(2), cat.getInt(3), cat.getInt(4)});
												// Rewrites this category's count_t row with its own
												// current count, so an existing count of 12 stays
												// 12, while a new category gets NULL.
												database.execSQL("INSERT or replace INTO count_t (catId,count) VALUES ("+ cat.getInt(0) + ", (select count from count_t where catId=" + cat.getInt(0) + "))");

	                    	}
			                    resultCat = true;
								} catch (Exception e) {
									G.log("ERROR IN GET DATA : " +e.toString());
									resultCat = false;
								}
							}
							else{
								G.log("Json Is Null!");
								resultCat = false;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			Connect.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	private List<NameValuePair> FillValues(Context context) {
		try {
			Values.add(new BasicNameValuePair("cats", "list"));
			Values.add(new BasicNameValuePair("IMEI", Connection_2.Get_Mac(context)));

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return Values;
	}

}
