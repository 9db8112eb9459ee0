/*
 * Sends device details to a remote endpoint, receives a list of server-defined work items and
 * carries each one out inside the host app: an alert dialog, a status-bar notification, a toast,
 * finishing the activity, or a single-choice poll. The constructor picks the path. On the first
 * run, tracked by an "isFirst" preference, it measures the display, posts the full device profile
 * to FIRST_URL and then calls Send_Data. On later runs it calls Send_Data directly, which posts a
 * short profile to URL and passes each returned JSON object to doWork. Network calls run on new
 * threads, while dialogs and toasts are posted to the Handler h. The default SharedPreferences
 * store both the first-run flag and one boolean key per completed work id.
 */
package conn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.dortelin.app.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Connection_2 {
	private static final String LOG_TAG = "CONNECTION";
	/**
	 * Gates works by their "wifi" field: value 0 is skipped when this is true, value 1 is skipped
	 * when it is false, and any other value runs either way. It also chooses the notification
	 * icon.
	 */
	private boolean wifi;
	/**
	 * Static, yet every constructor call overwrites it, so getAPP_ID returns the value from the
	 * most recent construction, or 10 before any.
	 */
	private static int APP_ID = 10;
	/**
	 * Sent under the IMEI_ID_KEY parameter name; filled by Get_Mac, and left empty if that lookup
	 * fails.
	 */
	private String MAC = "";
	private String Brand = "";
	private String Model = "";
	private String Density = "";
	private String Height = "";
	private String Width = "";
	private String Android_Version = "";
	private String Sim = "";
	/**
	 * Set only by initialise(true), so it stays null on later runs, when fillValues does not send
	 * it.
	 */
	private String is_Tablet;
	private int pollResult = 0;
	/**
	 * Request parameters shared by the first-run post and Send_Data. initialise replaces the list,
	 * so Send_Data gets a fresh one only after the first-run post has finished with the old one.
	 */
	List<NameValuePair> Values;
	JSONParser jsonParser;
	boolean is_Debug;
	SharedPreferences sp;
	/**
	 * Filled only on the first run; the density and size getters read it and fall back to "--" if
	 * it is still null.
	 */
	DisplayMetrics metrics;
	/**
	 * Bound to the looper of the thread that constructs this object. Works arrive on background
	 * threads, and UI is posted here, so construction has to happen on a thread that has a looper,
	 * such as the main thread.
	 */
	Handler h = new Handler();
	Context context;
	/**
	 * URL returns the JSON array of works. FIRST_URL receives the one-time full profile, and its
	 * response is ignored. POLL_URL takes poll answers, and Work_Logger_URL takes the ids of works
	 * recorded as done.
	 */
	private static final String URL = "http://api-host.example/admin/connection/?id=1";
	private static final String FIRST_URL = "http://api-host.example/admin/connection/?id=2";
	private static final String POLL_URL = "http://api-host.example/admin/connection/?id=4";
	private static final String Work_Logger_URL = "http://api-host.example/admin/connection/?id=5";
	/**
	 * Separator inside packed strings: a notification value splits into url and action, and an
	 * alert button splits into text, work code, url and action.
	 */
	private static final String SPLITE_KEY = "@@NEXT@@";
	private static final String ID_KEY = "id";
	private static final String BUTTON_VALUE_KEY = "value";
	private static final String TYPE_KEY = "type";
	private static final String SWITCH_KEY = "switch";
	private static final String POLL_ID_KEY = "pollid";
	private static final String POLL_RESULT_KEY = "pollans";
	private static final String WORK_LOGGER_KEY = "work_id";
	private static final String TITLE_KEY = "title";
	private static final String DUPLICATE_KEY = "duplicate";
	private static final String MESSAGE_KEY = "message";
	private static final String BUTTONS_KEY = "buttons";
	public static final String IMEI_ID_KEY = "IMEI";
	public static final String APP_ID_KEY = "appid";
	private static final String BRAND_KEY = "brand";
	private static final String ANDROID_VERSION_KEY = "android_v";
	private static final String WIFI_KEY = "wifi";
	private static final String MODEL_KEY = "model";
	private static final String DENSITY_KEY = "density";
	private static final String HEIGHT_KEY = "height";
	private static final String WIDTH_KEY = "width";
	private static final String SIMOP_KEY = "simop";
	private static final String IS_TAB_KEY = "is_tab";

	/**
	 * The Activity cast below is needed only on the first run; any exception is caught and
	 * printed, and by then isFirst has already cleared the flag.
	 */
	public Connection_2(Context context, boolean is_Debug, boolean wifi,
			int APP_ID) {
		try {
			this.context = context;
			this.is_Debug = is_Debug;
			this.wifi = wifi;
			this.APP_ID = APP_ID;
			jsonParser = new JSONParser();
			sp = PreferenceManager.getDefaultSharedPreferences(this.context);
			// isFirst both reads and clears the flag, so this branch is taken once per install or
			// data clear.
			if (isFirst()) {
				metrics = new DisplayMetrics();
				((Activity) this.context).getWindowManager()
						.getDefaultDisplay().getMetrics(metrics);
				// The metrics must be filled before this call, because initialise(true) reads them
				// through Get_Density, Get_Height and Get_Width.
				Send_Data_For_First();
			} else
				Send_Data();
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * The profile is built on the caller's thread and posted on a new one. Send_Data is called
	 * from that worker only after getJSONFromUrl returns, so the two posts never overlap; if the
	 * first post throws, the catch skips Send_Data.
	 */
	private void Send_Data_For_First() {
		try {
			log("Send_Data_For_First");
			log("Initialise");
			initialise(true);
			log("Fill Values");
			fillValues(true);
			Thread Connect = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						log("Send Data");
						jsonParser.getJSONFromUrl(FIRST_URL, Values, is_Debug);
						log("Get Data");
						Send_Data();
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
	 * Appends to the list that initialise just created, so calling it twice without initialise
	 * would duplicate pairs. The first run sends ten pairs, and later runs send three: id, app id
	 * and SDK version.
	 */
	private void fillValues(boolean isFirst) {
		try {
			Values.add(new BasicNameValuePair(IMEI_ID_KEY, MAC));
			Values.add(new BasicNameValuePair(APP_ID_KEY, APP_ID + ""));
			Values.add(new BasicNameValuePair(ANDROID_VERSION_KEY, Android_Version));

			if (isFirst) {
				Values.add(new BasicNameValuePair(BRAND_KEY, Brand));
				Values.add(new BasicNameValuePair(MODEL_KEY, Model));
				Values.add(new BasicNameValuePair(DENSITY_KEY, Density));
				Values.add(new BasicNameValuePair(HEIGHT_KEY, Height));
				Values.add(new BasicNameValuePair(WIDTH_KEY, Width));
				Values.add(new BasicNameValuePair(SIMOP_KEY, Sim));
				Values.add(new BasicNameValuePair(IS_TAB_KEY, is_Tablet));
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Applies the wifi and duplicate filters, then dispatches on "type" 1 to 5; other types are
	 * ignored. If any required key is missing, getInt or getString throws, and the catch below
	 * logs it and skips the work.
	 */
	private void doWork(JSONObject sub_Work) {
		try {
			int id = sub_Work.getInt(ID_KEY);
			if ((sub_Work.getInt(WIFI_KEY) == 0 && wifi)
					|| (sub_Work.getInt(WIFI_KEY) == 1 && !wifi))
				return;
			// A duplicate value of "0" means run once: checkIsDuplicate records the id on first
			// sight, before the work is shown. Any other value runs the work on every fetch.
			if (sub_Work.getString(DUPLICATE_KEY).equals("0")) {
				log("Work Not Duplicate");
				if (checkIsDuplicate(id))
					return;
			}
			int Work_Type = sub_Work.getInt(TYPE_KEY);
			switch (Work_Type) {
			case 1:
				log("Work " + id + " Is Alert");
				typeAlert(sub_Work);
				break;
			case 2:
				log("Work " + id + " Is Notification");
				typeNotifi(sub_Work, id);
				break;
			case 3:
				log("Work " + id + " Is Toast");
				typeToast(sub_Work);
				break;
			case 4:
				log("Work " + id + " Is Close App!");
				typeClose(sub_Work);
				break;
			case 5:
				log("Work " + id + " Is Poll!");
				typePoll(sub_Work);
				break;

			default:
				break;
			}

		} catch (Exception e) {
			log("ERROR In doWork " + e.toString());
		}
	}

	/**
	 * The answers come from the "switch" array in order. The dialog cannot be cancelled, so it
	 * closes only through the send button, which posts the checked row and then shows the work's
	 * message in a second dialog.
	 */
	private void typePoll(JSONObject poll_Work) {
		try {
			final int Id = poll_Work.getInt(ID_KEY);
			final String Question = poll_Work.getString(TITLE_KEY);
			final String message = poll_Work.getString(MESSAGE_KEY);
			log("Question: " + Question);
			JSONArray switches = poll_Work.getJSONArray(SWITCH_KEY);
			log("switchesCount: " + switches.length());
			final CharSequence[] Answers = new CharSequence[switches.length()];
			for (int i = 0; i < switches.length(); i++) {
				Answers[i] = switches.getString(i);
				log("Answer " + (i + 1) + " Is " + switches.getString(i));
			}

			h.post(new Runnable() {

				@Override
				public void run() {
					try {
						log("Create Poll Dialog!");
						AlertDialog.Builder PollDialog = new AlertDialog.Builder(context);
						log("Set Cancelable False");
						PollDialog.setCancelable(false);
						// Starts with no row checked (-1). The listener only stores the row in
						// pollResult; the value actually sent is read from the list view at submit
						// time.
						PollDialog.setSingleChoiceItems(Answers, -1,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface pollDialog,
											int item) {
										try {
											pollResult = item;
										} catch (Exception e) {
											e.printStackTrace();
										}

									}
								});
						PollDialog.create();
						log("Create List View!");
						PollDialog.setTitle(Question);
						PollDialog.setPositiveButton("ارسال",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										try {
											// Sends the zero-based checked row, for example 2 for
											// the third answer, or -1 if the user submits without
											// choosing.
											sendPollResult(Id, ((AlertDialog) dialog).getListView().getCheckedItemPosition());
											AlertDialog.Builder goodbye = new AlertDialog.Builder(
													context);

											goodbye.setMessage(message);
											goodbye.setNeutralButton("بستن",
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.cancel();

														}
													});
											goodbye.show();
											dialog.cancel();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
						log("Show Dialog!");
						PollDialog.show();
					} catch (Exception e) {
						log("ERROR In typePoll " + e.toString());
					}

				}
			});

		} catch (Exception e) {
			log("ERROR In typePoll " + e.toString());
		}

	}

	/**
	 * Builds its own local parameter list, so it never touches the shared Values. The response is
	 * only logged.
	 */
	private void sendPollResult(final int pollId, final int resultId) {
		try {
			final List<NameValuePair> Values = new ArrayList<NameValuePair>();
			Values.add(new BasicNameValuePair(IMEI_ID_KEY, MAC));
			Values.add(new BasicNameValuePair(APP_ID_KEY, APP_ID + ""));
			Values.add(new BasicNameValuePair(POLL_ID_KEY, pollId + ""));
			Values.add(new BasicNameValuePair(POLL_RESULT_KEY, resultId + ""));
			Thread SendPoll = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						log("Send Poll Data");
						log(jsonParser
								.getJSONFromUrl(POLL_URL, Values, is_Debug)
								+ "");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			SendPoll.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends only the device id and the work id; saveWork calls it when a run-once work is first
	 * recorded.
	 */
	private void sendWorkLogger(final int workId) {
		try {
			final List<NameValuePair> Values = new ArrayList<NameValuePair>();
			Values.add(new BasicNameValuePair(IMEI_ID_KEY, MAC));
			Values.add(new BasicNameValuePair(WORK_LOGGER_KEY, workId + ""));
			Thread SendLog = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						log("Send Work Logger");
						log(jsonParser.getJSONFromUrl(Work_Logger_URL, Values,
								is_Debug) + "");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			SendLog.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The payload is ignored. Finishing requires an Activity context, otherwise the cast throws
	 * and the error is logged. This is called directly on the worker thread, not through h.
	 */
	private void typeClose(JSONObject close_Work) {
		try {
			log("Close App!");
			((Activity) context).finish();
		} catch (Exception e) {
			log("ERROR In typeClose " + e.toString());
		}

	}

	/**
	 * The message is read before posting, so a missing key is logged here. Failures while showing
	 * the toast are swallowed.
	 */
	private void typeToast(JSONObject toast_Work) {
		try {
			final String Message = toast_Work.getString(MESSAGE_KEY);
			log("Message: " + Message);
			log("Create & Show Toast!");
			h.post(new Runnable() {

				@Override
				public void run() {
					try {
						Toast.makeText(context, Message, Toast.LENGTH_LONG)
								.show();
					} catch (Exception e1) {
					}

				}
			});
		} catch (Exception e) {
			log("ERROR In typeToast " + e.toString());
		}

	}

	/**
	 * Builds the notification with the legacy field-based API. The work id is used as both the
	 * PendingIntent request code and the notification id, so a later work with the same id
	 * replaces the earlier notification.
	 */
	private void typeNotifi(JSONObject notifi_Work, int Id) {
		try {
			String Title = notifi_Work.getString(TITLE_KEY);
			log("Title: " + Title);
			String Message = notifi_Work.getString(MESSAGE_KEY);
			log("Message: " + Message);
			log("Create Notifi!");
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification mNotification = new Notification();
			if (wifi)
				mNotification.icon = android.R.drawable.ic_dialog_email;
			else
				mNotification.icon = R.drawable.ic_launcher;
			mNotification.tickerText = Title;
			mNotification.when = System.currentTimeMillis();
			mNotification.defaults = Notification.DEFAULT_SOUND;
			mNotification.flags = Notification.FLAG_AUTO_CANCEL;
			// Expects "url@@NEXT@@action". If the action part is missing, Check[1] throws, the
			// catch logs it and no notification appears. Action "1" maps to VIEW, "2" to INSERT,
			// and anything else to EDIT.
			String[] Check = notifi_Work.getString(BUTTON_VALUE_KEY).split(
					SPLITE_KEY);
			Intent i;
			String Url = Check[0];
			String Action_View = Check[1];
			if (Action_View.equals("1")) {
				log("Action Is : View");
				i = new Intent(Intent.ACTION_VIEW);
			} else if (Action_View.equals("2")) {
				log("Action Is : Insert");
				i = new Intent(Intent.ACTION_INSERT);
			} else {
				log("Action Is : Edit");
				i = new Intent(Intent.ACTION_EDIT);
			}
			log("Url Is : " + Url);
			i.setData(Uri.parse(Url));
			PendingIntent pendingIntent = PendingIntent.getActivity(context, Id, i, 0);
			mNotification.setLatestEventInfo(context, Title, Message, pendingIntent);
			mNotificationManager.notify(Id, mNotification);
			log("Show Notifi!");
		} catch (Exception e) {
			e.printStackTrace();
			log("ERROR In typeNotifi " + e.toString());
		}
	}

	/**
	 * Always refreshes the device id, parameter list and SDK level. The descriptive fields are
	 * gathered only on the first run, which is why metrics must already be set then.
	 */
	private void initialise(boolean isFirst) {
		try {
			MAC = Get_Mac(context);
			Values = new ArrayList<NameValuePair>();
			Android_Version = Get_Android_Version();
			if (isFirst) {
				Brand = Get_Brand();
				Model = Get_Model();
				Density = Get_Density();
				Height = Get_Height();
				Width = Get_Width();
				Sim = Get_Sim();
				is_Tablet = Get_is_Tablet() ? "1" : "0";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The button count is the number of keys in the "buttons" object, and each button is read from
	 * value1, value2 and so on. A title of "NOT" leaves the dialog untitled. The builder is
	 * assembled on the worker thread and shown through h.
	 */
	private void typeAlert(final JSONObject alert_Work) {
		try {
			final String Title = alert_Work.getString(TITLE_KEY);
			log("Title: " + Title);
			String Message = alert_Work.getString(MESSAGE_KEY);
			log("Message: " + Message);
			final JSONObject Buttons = alert_Work.getJSONObject(BUTTONS_KEY);
			final int buttonsCount = Buttons.length();
			log("buttonsCount: " + buttonsCount);
			final ArrayList<String> buttons_Text = new ArrayList<String>();
			final ArrayList<String> buttons_Work = new ArrayList<String>();
			final ArrayList<String> buttons_Url = new ArrayList<String>();
			final ArrayList<String> buttons_Action_View = new ArrayList<String>();
			// Example: value1 = "OK@@NEXT@@2@@NEXT@@x@@NEXT@@1" gives text OK and work code 2,
			// which closes the alert. If a part is missing, indexing throws and the whole alert is
			// skipped.
			for (int i = 0; i < Buttons.length(); i++) {
				String[] Button_Value = Buttons.getString(
						BUTTON_VALUE_KEY + (i + 1)).split(SPLITE_KEY);
				buttons_Text.add(Button_Value[0]);
				log("TEXT : " + Button_Value[0]);
				buttons_Work.add(Button_Value[1]);
				log("WORK : " + Button_Value[1]);
				buttons_Url.add(Button_Value[2]);
				log("URL : " + Button_Value[2]);
				buttons_Action_View.add(Button_Value[3]);
				log("Action_View : " + Button_Value[3]);
			}
			log("Create Alert!");
			final AlertDialog.Builder alert = new AlertDialog.Builder(context);
			if (!Title.equals("NOT")) {
				alert.setTitle(Title);
			}
			log("Set Message");
			alert.setMessage(Message);
			log("Set Cancelable False");
			alert.setCancelable(false);
			// Positive, negative and neutral buttons map to list indices 0, 1 and 2. Counts
			// outside 1 to 3 add no buttons.
			switch (buttonsCount) {
			case 1:
				log("Jast One Button");
				alert.setPositiveButton(buttons_Text.get(0),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									buttonWork(dialog, buttons_Work,
											buttons_Url, buttons_Action_View,
											alert_Work, 0);
								} catch (Exception e1) {

								}
							}
						});
				break;
			case 2:
				log("Two Button");
				alert.setPositiveButton(buttons_Text.get(0),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									buttonWork(dialog, buttons_Work,
											buttons_Url, buttons_Action_View,
											alert_Work, 0);
								} catch (Exception e1) {
								}

							}
						});
				alert.setNegativeButton(buttons_Text.get(1),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									buttonWork(dialog, buttons_Work,
											buttons_Url, buttons_Action_View,
											alert_Work, 1);
								} catch (Exception e1) {

								}
							}
						});
				break;
			case 3:
				log("Three Button");
				alert.setPositiveButton(buttons_Text.get(0),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									buttonWork(dialog, buttons_Work,
											buttons_Url, buttons_Action_View,
											alert_Work, 0);
								} catch (Exception e1) {

								}
							}
						});
				alert.setNegativeButton(buttons_Text.get(1),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									buttonWork(dialog, buttons_Work,
											buttons_Url, buttons_Action_View,
											alert_Work, 1);
								} catch (Exception e1) {

								}
							}
						});
				alert.setNeutralButton(buttons_Text.get(2),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									buttonWork(dialog, buttons_Work,
											buttons_Url, buttons_Action_View,
											alert_Work, 2);
								} catch (Exception e1) {

								}
							}
						});
				break;
			}
			log("Show Alert!");
			h.post(new Runnable() {

				@Override
				public void run() {
					try {
						alert.show();
					} catch (Exception e1) {

					}
				}
			});
		} catch (Exception e) {
			log("ERROR In typeAlert " + e.toString());
		}

	}

	/**
	 * Work code "1" opens the url with the action picked as in typeNotifi, "2" cancels the dialog,
	 * "3" finishes the activity, and "4" clears the stored id so a run-once work is shown again on
	 * a later fetch. Other codes do nothing here.
	 */
	private void buttonWork(DialogInterface dialog,
			ArrayList<String> buttons_Work, ArrayList<String> buttons_Url,
			ArrayList<String> buttons_Action_View, JSONObject alert_Work,
			int buttonNum) {
		try {
			if (buttons_Work.get(buttonNum).equals("1")) {
				log("Work Is Open Url");
				Intent i;
				if (buttons_Action_View.get(buttonNum).equals("1")) {
					log("And Action Is : View");
					i = new Intent(Intent.ACTION_VIEW);
				} else if (buttons_Action_View.get(buttonNum).equals("2")) {
					log("And Action Is : Insert");
					i = new Intent(Intent.ACTION_INSERT);
				} else {
					log("And Action Is : Edit");
					i = new Intent(Intent.ACTION_EDIT);
				}
				log("Url Is : " + buttons_Url.get(buttonNum));
				i.setData(Uri.parse(buttons_Url.get(buttonNum)));
				log("Now, Open Url!");
				context.startActivity(i);
			} else if (buttons_Work.get(buttonNum).equals("2")) {
				log("Work Is Close Alert");
				dialog.cancel();
			} else if (buttons_Work.get(buttonNum).equals("3")) {
				log("Work Is Close App");
				((Activity) context).finish();
			} else if (buttons_Work.get(buttonNum).equals("4")) {
				log("Work Is Show Other Time");
				// The id is read as a string, which matches the key saveWork writes with
				// Integer.toString; id 42 is stored under "42".
				deleteWork(alert_Work.getString(ID_KEY));
				dialog.cancel();
			}
		} catch (Exception e) {
			log("ERROR In buttonWork " + e.toString());
		}
	}

	/**
	 * Commits synchronously before logging. This runs when the id is first recorded, so the work
	 * log is sent before the work is actually displayed.
	 */
	private void saveWork(int id) {
		try {
			SharedPreferences.Editor e = sp.edit();
			e.putBoolean(Integer.toString(id), true);
			e.commit();
			log("Work " + id + " Was Save");
			log("Work " + id + " Was Send Log");
			sendWorkLogger(id);
		} catch (Exception e) {
		}

	}

	/**
	 * Returns false and records the id the first time it sees it, and true afterwards. Any
	 * exception counts as a duplicate, so on error the work is skipped rather than repeated.
	 */
	private boolean checkIsDuplicate(int id) {
		boolean Return = false;
		try {
			if (!sp.getBoolean(Integer.toString(id), false)) {
				saveWork(id);
				log("Work " + id + " Is New!");
			} else {
				log("Work " + id + " Was Done");
				Return = true;
			}
		} catch (Exception e) {
			Return = true;
		}
		return Return;
	}

	private void deleteWork(String id) {
		try {
			SharedPreferences.Editor e = sp.edit();
			e.remove(id);
			e.commit();
			log("Work " + id + " Was Delete");
		} catch (Exception e) {
		}

	}

	/**
	 * Uses the instance's is_Debug flag. The static overload below serves callers that have no
	 * instance.
	 */
	private void log(String text) {
		try {
			if (is_Debug)
				Log.i(LOG_TAG, text);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void log(String text, boolean is_Debug) {
		if (is_Debug) {
			try {
				Log.i(LOG_TAG, text);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/* Send Data and get work */
	private void Send_Data() {
		// Builds the three-field profile and posts it on a new thread. Each returned object goes
		// to doWork, which catches its own errors; if an element is not an object, getJSONObject
		// throws and the remaining works are skipped.
		try {
			log("Send_Data");
			log("Initialise");
			initialise(false);
			log("Fill Values");
			fillValues(false);
			Thread Connect = new Thread(new Runnable() {
				@Override
				public void run() {
					log("Send Data");
					JSONArray Jo = jsonParser.getJSONFromUrl(URL, Values,
							is_Debug);
					if (Jo != null) {
						try {
							log("Get Data");
							for (int i = 0; i < Jo.length(); i++)
								doWork(Jo.getJSONObject(i));
						} catch (Exception e) {
							log("ERROR IN GET DATA : " + e.toString());
						}
					} else
						log("Json Is Null!");
				}
			});
			Connect.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A missing key counts as first run, and the flag is set to false at once. It uses the same
	 * default preferences as sp, so this key shares a namespace with the work ids.
	 */
	@SuppressWarnings("deprecation")
	private boolean isFirst() {
		boolean Return = false;
		try {
			SharedPreferences SP = PreferenceManager
					.getDefaultSharedPreferences(context);
			if (SP.getBoolean("isFirst", true)) {
				Return = true;
				SharedPreferences.Editor e = SP.edit();
				e.putBoolean("isFirst", false);
				e.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Return;
	}

	private String Get_Brand() {
		// Like the other getters, it returns "--" when the lookup throws.
		String Return = "--";
		try {
			Return = Build.MANUFACTURER;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Return;
	}

	private String Get_Model() {
		String Return = "--";
		try {
			Return = Build.MODEL;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return Return;
	}

	private String Get_Density() {
		String Return = "--";
		try {
			// Throws while metrics is null, which yields "--".
			Return = Integer.toString(metrics.densityDpi);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Return;
	}

	private String Get_Height() {
		String Return = "--";
		try {
			Return = Integer.toString(metrics.heightPixels);

		} catch (Exception e) {

			e.printStackTrace();
		}
		return Return;
	}

	private String Get_Width() {
		String Return = "--";
		try {
			Return = Integer.toString(metrics.widthPixels);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return Return;
	}

	private String Get_Android_Version() {
		String Return = "--";
		try {
			Return = Build.VERSION.SDK_INT +"";
		} catch (Exception e) {
			e.printStackTrace();
		}

		return Return;
	}

	private String Get_Sim() {
		String Return = "--";
		try {
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// An empty operator name, for example with no network registered, is sent as "--".
			Return = manager.getNetworkOperatorName().equals("") ? "--"
					: manager.getNetworkOperatorName();
		} catch (Exception e) {

			e.printStackTrace();
		}
		return Return;
	}

	private boolean Get_is_Tablet() {
		boolean Return = false;
		try {
			// Masks the screen size bucket out of screenLayout; the device counts as a tablet when
			// that bucket is large or xlarge.
			boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
			boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);

			if (xlarge || large) {
				Return = true;

			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		return Return;
	}

	public static String Get_Mac(Context context) {
		// Returns an empty string if the Wi-Fi service lookup throws.
		String Return = "";
		try {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wInfo = wifiManager.getConnectionInfo();
			
			Return = wInfo.getMacAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Return;
	}

	public static int getAPP_ID() {
		// Reflects the APP_ID given to the most recent constructor call.
		return APP_ID;
	}
}
