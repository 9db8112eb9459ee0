/*
 * Keeps the app's shared state in static fields, chiefly the SQLite connection database and the
 * default shared preferences, plus the SQL and preference helpers that other classes call.
 * onCreate sets these up in order: DataBase prepares the file, the same file is opened into
 * database, preferences load, tables are created, defaults are seeded and the text table is
 * trimmed to TotalCount. Likes and reports are stored as rows in the like and report tables, which
 * SendReportLike hands to reportSender. Most helpers catch their exceptions, print them and return
 * a fallback such as false, 0, an empty string or null.
 */
package com.dortelin.app;

import Connection.reportSender;

import Structure.catStructure;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class G extends Application {
    public static final String ShareBody = "سلام. من تازه با What Faz آشنا شدم. پر اس ام اس های بامزه است. اینم لینکش : http://app-site.example";
    public static final String ReportMessage = "ارسال شد";
    public static final String RefreshingLabel = "در حال بروزرسانی . . .";
    public static final String PullLabel = "برای بروزرسانی بکشید";
    public static final String DropLabel = "برای بروزرسانی رها کنید";
    public static final int TIMEOUT_CONNECTION = 13000;
    public static final int DOWNLOAD_BUFFER_SIZE = 8192;

    public static final String AboutMessage = "درباره What Faz";
    
    /**
     * Null until onCreate runs; helpers that read it catch the resulting exception and return
     * their fallback, for example TourHandler returns false.
     */
    public static SharedPreferences sharedPreference;

    public static final String DB_NAME = "dbv1";
    public static final int APP_ID = 1;

    @SuppressLint("SdCardPath")
    public static final String DIR_DATABASE = "/data/data/com.dortelin.app/databases/";
    public static final String DIR_SDCARD = Environment.getExternalStorageDirectory()
            .getAbsolutePath();
    public static final String DIR_CAT_IMAGE = DIR_SDCARD + "/DorteLin/img/";
    public static final String MAIN_URL="http://app-site.example/admin/app.php";

    /**
     * The one connection used by the SQL helpers in this class; null until onCreate succeeds, so
     * earlier calls fail inside their catch blocks.
     */
    public static SQLiteDatabase database;
    public static ArrayList<catStructure> CatList = new ArrayList<catStructure>();


    /**
     * Names of font assets; getFont loads font/<name>.ttf, and its default Far_AridiNaskhBlack is
     * the last entry here.
     */
    public static String[] FontsArray={"byekan"
    							   , "bzar"
    								,"Far_Abasan"
    								,"Far_Afrigha"
    								,"Far_Afsoon"
    						    	,"Far_AridiNaskhBlack"};
 
    /**
     * getFontSize falls back to 18, the second entry.
     */
    public static Integer[] SizeFontsArray={15,18,22,25,30,35}; 
    
    
    public static final int catBacks[]= {R.drawable.cat_selector_1
							,R.drawable.cat_selector_2
							,R.drawable.cat_selector_3
							,R.drawable.cat_selector_4
							,R.drawable.cat_selector_5
							,R.drawable.cat_selector_6};
    
    
    public static final int HeaderBacks[]= {
    	R.drawable.header_back_1
    	,R.drawable.header_back_2
    	,R.drawable.header_back_3
    	,R.drawable.header_back_4
    	,R.drawable.header_back_5
    	,R.drawable.header_back_6};
    
    public static final int TextBoxBacks[]= {
    	R.drawable.text_back_1
    	,R.drawable.text_back_2
    	,R.drawable.text_back_3
    	,R.drawable.text_back_4
    	,R.drawable.text_back_5
    	,R.drawable.text_back_6};

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            DataBase db = new DataBase(G.this, DB_NAME);
            // Opening through the helper first lets it create or upgrade the file from assets; the
            // handle it returns is not kept, and the same file is reopened directly below.
            db.getWritableDatabase();

            File dir = new File(G.DIR_DATABASE);
            // Makes sure the directory exists so openOrCreateDatabase can create the file if the
            // helper did not.
            dir.mkdirs();

            database = SQLiteDatabase.openOrCreateDatabase(DIR_DATABASE + DB_NAME, null);
            sharedPreference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());


            // Tables must exist before checkLimit counts rows in text; a failure anywhere above
            // skips the rest of this sequence and leaves the later statics unset.
            OpenTables(getApplicationContext());
            defaultSetting();
            checkLimit();
           
        } catch (Exception e) {
            e.printStackTrace();

        }


    }

  
  public static boolean AllowAnim(){
	  return true;
  }
    
    
    /**
     * Every CREATE uses IF NOT EXISTS, so repeat calls, as from SplashActivity, keep existing
     * data; but each call ends in SendReportLike, which hands every stored like and report row to
     * a new reportSender again.
     */
    public static void OpenTables(Context context) {
        try {
            openCatTable(false);
            openLikeTable();
            openReportTable();
            openTextTable();
            openCountTable();
            SendReportLike(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void openTextTable() {
        try {
        	 File dir = new File(G.DIR_DATABASE);
             dir.mkdirs();
             
            // isLike and isReport are 0/1 flags read by checkLiked and checkReported; AD defaults
            // to 1.
            database.execSQL("CREATE TABLE IF NOT EXISTS "
                    + "text"
                    + " (id INTEGER PRIMARY KEY ,text TEXT, catid INTEGER, time INTEGER, liked INTEGER, owner TEXT, isLike INTEGER DEFAULT 0, isReport INTEGER DEFAULT 0,"
                    + " AD INTEGER DEFAULT 1)");
           
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openCatTable(boolean New) {
        try {

            database.execSQL("CREATE TABLE IF NOT EXISTS "
                    + "cat"
                    + " (id INTEGER PRIMARY KEY ,name TEXT, count INTEGER, star INTEGER, "
                    + "state INTEGER)");
            
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openLikeTable() {
        try {
            File dir = new File(G.DIR_DATABASE);
            dir.mkdirs();

            // One row per liked text id with its type; these rows are what SendReportLike resends.
            database.execSQL("CREATE TABLE IF NOT EXISTS "
                    + "like"
                    + " (id INTEGER PRIMARY KEY ,type INTEGER)");
           
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openReportTable() {
        try {
            File dir = new File(G.DIR_DATABASE);
            dir.mkdirs();


            // Holds only the ids of reported texts.
            database.execSQL("CREATE TABLE IF NOT EXISTS "
                    + "report"
                    + " (id INTEGER PRIMARY KEY)");

           
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openCountTable() {
        try {
            File dir = new File(G.DIR_DATABASE);
            dir.mkdirs();


            // Per-category local count, written by deleteCount and read by catCount.
            database.execSQL("CREATE TABLE IF NOT EXISTS "
                    + "count_t"
                    + " (catId INTEGER PRIMARY KEY ,count INTEGER DEFAULT 0)");

           
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void SendReportLike(Context context) {
        try {
            // Like rows send their stored type with true; report rows send the fixed type 2 with
            // false.
            Cursor c = database.rawQuery("select * from like", null);
            while (c.moveToNext()) {
                new reportSender(context, c.getInt(0), c.getInt(1), true);
            }
            c.close();
            Cursor x = database.rawQuery("select * from report", null);
            while (x.moveToNext()) {
                new reportSender(context, x.getInt(0), 2, false);
            }
            x.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The toast appears on every call, even for an id already reported. When the text row exists,
     * only the first report stores a report row, sets isReport=1 and triggers a resend; later
     * calls stop at checkReported. Example: reporting text 7 twice inserts report row 7 once.
     */
    public static void Report(Context context, int id) {
        try {
            openReportTable();
            boolean reported = checkReported(id);
            Toast.makeText(context, G.ReportMessage, Toast.LENGTH_SHORT).show();
            if (!reported) {
                insertReportLikeRow(id, 0, false);
                database.execSQL("UPDATE text set isReport=1 where id=" + id);
                SendReportLike(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteReportLikeRow(int id, boolean isLike) {
        try {

            // isLike picks the table: true removes from like, false from report.
            database.delete(isLike ? "like" : "report", "id=" + id, null);
            G.log("Delete id " + id + ", " + isLike);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void insertReportLikeRow(int id, int type, boolean isLike) {
        try {
            // INSERT or replace keeps one row per id; liking an id again overwrites its type.
            if (isLike)
                database.execSQL("INSERT or replace INTO like" + " (id,type) VALUES (" + id + ", " + type
                     + ")");
            else
                database.execSQL("INSERT or replace INTO report (id) VALUES (" + id
                        + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static boolean checkLikeRow(int id) {
        try {
            // Checks the like table, not text.isLike as checkLiked does; any matching row gives
            // true.
            Cursor x = database.rawQuery("select * from like where id=" + id, null);
            if (x.getCount() > 0) {
                x.close();
                return true;
            } else {
                x.close();
                return false;

            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * False when no text row matches id.
     */
    public static boolean checkReported(int id) {
        try {
            // Only an isReport value of exactly 1 counts; a query error also yields false.
            Cursor x = database.rawQuery("select isReport from text where id=" + id, null);
            if (x.moveToFirst() && x.getInt(0) == 1) {
                x.close();
                return true;
            } else {
                x.close();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean checkLiked(int id) {
        try {
            Cursor x = database.rawQuery("select isLike from text where id=" + id, null);
            // Same rule as checkReported but on isLike: only 1 is true, and a missing row or an
            // error gives false.
            if (x.moveToFirst() && x.getInt(0) == 1) {
                x.close();
                return true;
            } else {
                x.close();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

 

    /**
     * Seeds TotalCount 5000, GetDataType 1 and MassegeCount 100 as strings when they are not
     * stored; commit writes them before checkLimit reads TotalCount.
     */
    private void defaultSetting() {
        try {
        	SharedPreferences.Editor editor = sharedPreference.edit();	

            if (sharedPreference.getString("TotalCount", "-1") == "-1") {
                editor.putString("TotalCount", "5000");
            }
            if (sharedPreference.getString("GetDataType", "-1") == "-1") {
                editor.putString("GetDataType", "1");
            }
            if (sharedPreference.getString("MassegeCount", "-1") == "-1") {
                editor.putString("MassegeCount", "100");
            }

            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    
    private void checkLimit() {
        try {
            // TotalCount is stored as a string; a non-numeric value throws here and is caught, so
            // no rows are trimmed.
            final int totalCount = Integer.parseInt(sharedPreference.getString(
                    "TotalCount", "5000"));
            Cursor x = G.database.rawQuery("select * from text", null);
            int nowCount = x.getCount();
            x.close();
            // Example: TotalCount 5000 and 5200 rows give diff 200, so the thread below removes
            // the 200 rows with the smallest time.
            if (nowCount > totalCount) {
                final int diff = nowCount - totalCount;
                Thread delete = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Each pass re-selects and deletes the one row with the smallest time,
                            // so the loop runs one statement per surplus row.
                            for (int i = 0; i < diff; i++)
                                G.database.execSQL("delete from text where id=(select id from text order by time limit 1)");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                delete.start();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    
    public static Typeface getFont(Context c){
    	
    	Typeface tf=null;
    	try {
			// The Font preference names an asset under font/; a missing file throws and null is
			// returned.
			tf=Typeface.createFromAsset(c.getAssets(), "font/"+sharedPreference.getString("Font", "Far_AridiNaskhBlack")+".ttf");
		} catch (Exception e) {
		e.printStackTrace();
		}
    	return tf;
    }
 
  public static int getFontSize(Context c){
	  
	  int size=18;
	  try {
		// A Size value stored as another type throws and is caught, leaving 18.
		size= sharedPreference.getInt("Size", 18);
	} catch (Exception e) {
		e.printStackTrace();
	}
	  return size;
  }
 
    
    public static Bitmap getCatImage(int catid,Context context){
    	
    	 Bitmap bmp=null;
    	 
    	try {
    		 // The same drawable is decoded for every catid.
    		 bmp=  BitmapFactory.decodeResource(context.getResources(), R.drawable.cat);
    	} catch (Exception e) {
		e.printStackTrace();
		}
    	
    	return bmp;
    }
  
   public static  void Share(Context context,String Text ,String title,boolean sms ) {
    	try {
    	
    		// Four spellings of the HTML line break become newlines before a fixed tag line is
    		// appended.
    		Text=Text.replace("<br />", "\n");
    		Text=Text.replace("<br/>", "\n");
    		Text=Text.replace("<br>", "\n");
    		Text=Text.replace("<br >", "\n");
    		
    		Text=Text+"\n#وات فاز";
    		// sms true opens the messaging app on an sms: URI with the text in sms_body; otherwise
    		// a text/plain send chooser with a fixed subject is shown.
    		if(sms){
    			
    			 Intent sendIntent = new Intent(Intent.ACTION_VIEW);         
    			 sendIntent.setData(Uri.parse("sms:"));
    			 sendIntent.putExtra("sms_body", Text); 
    			 context.startActivity(sendIntent); 
    			
    			
    		}
    		else{
    		
    		  final Intent sharingIntent = new Intent(Intent.ACTION_SEND);
    		  sharingIntent.setType("text/plain");
    		  sharingIntent.putExtra(Intent.EXTRA_SUBJECT,  "فازت چیه؟");
    		  sharingIntent.putExtra(Intent.EXTRA_TEXT, Text);
    		  context.startActivity(Intent.createChooser(sharingIntent, ""));
    		
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
   
   
   
   	public static String getCatCount(int catId , int count){
   	  try {
   		  String c="";
   		  // Example: server count 40 and local count 35 give "+5"; a local count of 40 or more
   		  // gives an empty string.
   		  int ca=count-catCount(catId);
   	  	log("getCatCount Id:"+catId+", server Count:"+count+", local count:"+catCount(catId)+", diff:"+ca);
   	  	if(ca<=0)
			c="";
		else c="+" +ca;
		return c;
   	  }catch (Exception e) {
   		  e.printStackTrace();
   	  }
   	  return "";

   	}
   	
   	
   	public static void deleteCount(int catId , int value){
   		try {
   			// Replaces any stored count for catId with value, so after storing the server count
   			// getCatCount returns an empty string for that category.
   			database.execSQL("INSERT or replace INTO " + " count_t (catId,count) VALUES (" + catId + ", " + value
                    + ")");
   		}catch (Exception e) {
   			e.printStackTrace();
   		}
   	}
   	 
 /**
  * Returns 0 when count_t has no row for catId.
  */
 public static int catCount(int catId ){
	 int l_count=0;
	 try {
			Cursor x = database.rawQuery("select count from count_t where catId="+catId, null);
			if (x.moveToFirst())
				l_count=x.getInt(x.getColumnIndex("count"));
			x.close();
			
	 	}catch (Exception e) {
		 e.printStackTrace();
		}
	 return l_count;
 }
 
 
 public static boolean TourHandler(){
	 boolean l_return=false;
	 try {
		 // True until saveTour has stored Tour=true; if preferences are not loaded the catch
		 // leaves false.
		 if(! sharedPreference.getBoolean("Tour", false))
		 l_return=true;
		 
	 } catch (Exception e) {
	e.printStackTrace();
	}
	 return l_return;
 }
 
 public static void saveTour(){
	 try {
		 SharedPreferences.Editor editor = sharedPreference.edit();
		 // commit updates the in-memory preferences before returning, so a later TourHandler call
		 // returns false.
		 editor.putBoolean("Tour", true);
		 editor.commit();
	 } catch (Exception e) {
		e.printStackTrace();
		}
	 
	 
 }

 public static boolean checkAbout(){
	 boolean result=false;
	 try {
		 // True when the About preference holds any non-empty string; a missing key reads as
		 // empty.
		 if(!sharedPreference.getString("About", "").equals(""))
			 result=true;
	 } catch (Exception e) {
	e.printStackTrace();
	}
	 return result;
 }
 
    /**
     * Has an empty body, so messages passed from deleteReportLikeRow and getCatCount go nowhere.
     */
    public static void log(String Log) {
    }
    
    
}
