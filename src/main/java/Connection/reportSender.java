/*
 * Sends a report of the given type for text id on a background thread. The request carries report,
 * id and IMEI but not isLike, which is only passed to the G calls. A Result of 0, a null response
 * or an unreadable response calls G.insertReportLikeRow(id, type, isLike). Any other Result calls
 * G.deleteReportLikeRow again.
 */
package Connection;

import android.content.Context;

import com.dortelin.app.G;

import conn.Connection_2;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import port.Parser;

public class reportSender {
	
	Parser jsonParser;
	List<NameValuePair> Values ;
	int id,type;
	
	public reportSender(final Context context, final int id, final int type, final boolean isLike) {
		try {
			this.id = id;
			this.type = type;
			jsonParser = new Parser();
			Values = new ArrayList<NameValuePair>();
			// This runs on the caller's thread before the worker starts, so it always precedes
			// either outcome below.
			G.deleteReportLikeRow(id, isLike);
			Thread Connect = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						G.log("Send Data");
				JSONObject Jo = jsonParser.getJSONFromUrl("http://api.example/admin/app.php", FillValues(context));
				G.log("Send ID " + id+ ", " + isLike);
				if(Jo!=null){
					try {
						G.log("Get Data");
                    if(Jo.getInt("Result")==0)
                    {
                    	G.insertReportLikeRow(id, type, isLike);
                    }
                    else
                    	G.deleteReportLikeRow(id, isLike);
			        } catch (Exception e) {
			        	G.log("ERROR IN GET DATA : " +e.toString());
			        	G.insertReportLikeRow(id, type, isLike);
					}
				}
				else{
					G.log("Json Is Null!");
					G.insertReportLikeRow(id, type, isLike);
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



	/**
	 * Values is appended to on each call, and the method returns null if building a pair throws.
	 */
	private List<NameValuePair> FillValues(Context context) {
		try {
			Values.add(new BasicNameValuePair("report", type+""));
			Values.add(new BasicNameValuePair("id", id+""));
			Values.add(new BasicNameValuePair("IMEI", Connection_2.Get_Mac(context)));

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return Values;
	}

}
