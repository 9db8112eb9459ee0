/*
 * Fetches one page of texts for a category on a background thread and turns each record into a
 * jokStructure stored in the text table. When returnd is true it also mixes ad placeholders into
 * the list. The worker fills TextList, resultText and End. With returnd it then posts a Runnable
 * to JokPagerAdapter.Text_handler that calls jokFrag.getNewsFromCon. Otherwise it calls
 * wifiManager.EndgetNews on the worker thread, so only one of the two is ever used.
 */
package Connection;

import Adapters.JokAdapter;
import Adapters.JokPagerAdapter;

import Structure.jokStructure;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dortelin.app.G;

import conn.Connection_2;

import fragments.JokFrag;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import port.Parser;
import port.WifiManager;

public class jokGetter{
	
	Parser jsonParser;
	boolean resultText;
	List<NameValuePair> Values ;
	ArrayList<jokStructure> TextList;
	int catid,page,adsCount,count,kind;
	boolean End;
	public SQLiteDatabase database;
	public jokGetter(final Context context, int catid, int page, final int kind, final int count, final boolean returnd, SQLiteDatabase database, final JokFrag jokFrag, final WifiManager wifiManager) {
		try {
			this.catid = catid;
			this.page = page;
			this.kind = kind;
			this.database = database;
			this.count = count;
			jsonParser = new Parser();
			Values = new ArrayList<NameValuePair>();
			TextList = new ArrayList<jokStructure>();
			Thread Connect = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						G.log("Send Data");
				JSONObject Jo = jsonParser.getJSONFromUrl("http://api.example/admin/app.php", FillValues(context));
				if(Jo!=null){
					try {
						TextList.clear();
						G.log("Get Data");
						// A Result of 0 sets End, which is never cleared for this instance and is
						// passed on to getNewsFromCon.
						if(Jo.getInt("Result")==0)
							End=true;

						adsCount = Jo.getInt("ads");

						// A negative ads value sets JokAdapter.adadAds and is negated, so -4 and 4
						// both give an interval of 4.
						if(adsCount<0)
						{
							JokAdapter.adadAds=true;
							adsCount*=-1;
						}
						else
							JokAdapter.adadAds=false;

						G.log("ADS COUNT=" + adsCount);
						G.log("ADS TYPE ADAD? " + JokAdapter.adadAds);

						JSONArray Array = Jo.getJSONArray("Record");
						G.openTextTable();
							
	                    for(int i=0; i<Array.length();i++) 
                    	{
	                        // Each record is positional: 0 id, 1 catid, 2 text, 3 time, 4 like
	                        // count, 5 owner.
	                        JSONArray text = Array.getJSONArray(i);
	                        jokStructure item = new jokStructure();
	                        item.setId(text.getInt(0));
	                        item.setCatId(text.getInt(1));
	                        item.setText(text.getString(2));
	                        item.setTime(text.getInt(3));
	                        item.setLikeCount(text.getInt(4));
	                        item.setOwner(text.getString(5));
	                        TextList.add(item);


								// The replace re-reads isLike and isReport from the existing row
								// with the same id, so those flags survive a refresh; new ids get
								// NULL there.
								database.execSQL("INSERT or replace INTO text (id,text,catid,time,liked,owner,isLike,isReport) VALUES (?, ?, ?, ?, ?, ?, (select isLike from " +
                                        "text where id=?), (select isReport from text where id=?))", new Object[]{item.getId(), item.getText(), item.getCatId(), item.getTime(), item.getLikeCount(), item.getOwner(), item.getId(), item.getId()});

							/*
							 * Insert Ads
							 */
							if(adsCount!=0 && returnd)
	                        if(i%adsCount==adsCount-1 && returnd)
	                        {
	                        	// With adsCount 3, a placeholder with id -1 and empty text follows
	                        	// the records at i 2, 5 and 8. The adsCount!=0 check above keeps
	                        	// the modulo from dividing by zero.
	                        	jokStructure it = new jokStructure();
	 	                        it.setId(-1);
	 	                        it.setText("");
	 	                        TextList.add(it);

	 	                        // The separator index is the placeholder's list position offset by
	 	                        // count: with count 20, the first placeholder is at index 3,
	 	                        // giving 4+20-1 = 23.
	 	                        JokAdapter.mSeparatorsSet.add(TextList.size() + count -1);
	                        }
                    	}
	                    resultText = true;
					} catch (Exception e) {
						G.log("ERROR IN GET DATA : " +e.toString());
						resultText = false;
						// On failure the partial list is dropped, so the callback gets an empty
						// list with resultText false.
						TextList.clear();
					}
				}
				else{
					G.log("Json Is Null!");
					resultText = false;
					TextList.clear();
				}
				
				/**
				 * Call getNewsFromCon on JokFrag
				 */
				if(returnd)
				{
					try
					{
						JokPagerAdapter.Text_handler.post(new Runnable() {

							@Override
							public void run() {

								G.log("SIZE: " + TextList.size());
								G.log("resultText: "+ resultText);

								jokFrag.getNewsFromCon(TextList,resultText,End);
							}
						});
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				else{

					// Without returnd no placeholders are added, so the size passed is the number
					// of records received, or 0 on failure.
					wifiManager.EndgetNews(TextList.size(), context, resultText, page);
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
			Values.add(new BasicNameValuePair("last", "1"));
			Values.add(new BasicNameValuePair("page", page+""));
			Values.add(new BasicNameValuePair("catid", catid+""));
			Values.add(new BasicNameValuePair("kind", kind+""));
			Values.add(new BasicNameValuePair("IMEI", Connection_2.Get_Mac(context)));

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return Values;
	}

}
