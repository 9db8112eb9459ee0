/*
 * Covers the background download started by a connectivity change, the server works run in-app
 * from the main screen, the trimming of the text table at app start, and the relative-time labels.
 * Network state is set through Robolectric's ConnectivityManager shadow and announced with a
 * CONNECTIVITY_ACTION broadcast. The RunGet preference shows whether a download run is still
 * active.
 */
package com.dortelin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import fragments.catSlidingFrag;

import conn.Connection_2;

import helper.TimeAgo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class BackgroundTest extends AppTest {
	static final String WORKS = "[{'id':11,'type':3,'duplicate':'0','wifi':0,'message':'once'},"
			+ "{'id':12,'type':1,'duplicate':'0','wifi':2,'title':'T','message':'M','buttons':{"
			+ "'value1':'open@@NEXT@@1@@NEXT@@http://site.example@@NEXT@@1',"
			+ "'value2':'later@@NEXT@@4@@NEXT@@-@@NEXT@@1','value3':'close@@NEXT@@2@@NEXT@@-@@NEXT@@1'}},"
			+ "{'id':13,'type':5,'duplicate':'1','wifi':2,'title':'Q','message':'thanks','switch':['a','b']},"
			+ "{'id':14,'type':3,'duplicate':'0','wifi':1,'message':'background'},"
			+ "{'id':15,'type':2,'duplicate':'1','wifi':1,'title':'N','message':'news',"
			+ "'value':'http://news.example@@NEXT@@1'},"
			+ "{'id':16,'type':4,'duplicate':'0','wifi':0}]";

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * idle runs the receivers that the broadcast reaches on the main looper.
	 */
	private static void broadcast() throws Exception {
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
	}

	private static void network(NetworkInfo info) {
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	private static NetworkInfo connected(int type) {
		// A network of the given type that is both connected and available.
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
	}

	private static boolean running() {
		return G.sharedPreference.getBoolean("RunGet", false);
	}

	@Test
	public void connectivityBroadcastDownloadsWhileAllowedUpToTheCount() throws Exception {
		server.data.put("works", new JSONArray(WORKS));
		G.sharedPreference.edit().putBoolean("isFirst", false).commit();
		network(connected(ConnectivityManager.TYPE_MOBILE));
		// On mobile data with the default settings, the broadcast downloads nothing; this is
		// checked after a short sleep.
		broadcast();
		Thread.sleep(300);
		assertEquals(0, count("SELECT count(*) FROM text"));
		network(connected(ConnectivityManager.TYPE_WIFI));
		broadcast();
		// On Wi-Fi the run stores all four categories and 37 texts, then clears RunGet when it
		// ends.
		waitFor(() -> count("SELECT count(*) FROM text") == 37 && count("SELECT count(*) FROM cat") == 4 && !running());
		NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Only work 15 posts a notification, and its content intent opens its link. The latest
		// toast comes from the Wi-Fi work 14.
		waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1);
		idle();
		Notification news = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("http://news.example", shadowOf(news.contentIntent).getSavedIntent().getDataString());
		assertEquals("background", ShadowToast.getTextOfLatestToast());
		// A later run counts from zero: with GetDataType 2 on mobile data it stops past MassegeCount.
		G.database.execSQL("DELETE FROM text");
		G.sharedPreference.edit().putString("GetDataType", "2").putString("MassegeCount", "10").commit();
		network(connected(ConnectivityManager.TYPE_MOBILE));
		broadcast();
		// With MassegeCount 10 the run stops at 20 texts and gets no further even after a pause.
		// So the limit is checked only after a whole batch is stored, and RunGet stays true
		// because the run did not end.
		waitFor(() -> count("SELECT count(*) FROM text") == 20);
		Thread.sleep(300);
		assertEquals(20, count("SELECT count(*) FROM text"));
		assertTrue(running());
		// Losing the network ends the waiting run, and RunGet is cleared.
		network(null);
		broadcast();
		assertFalse(running());
	}

	@Test
	public void mainScreenRunsTheServerWorksInApp() throws Exception {
		server.data.put("works", new JSONArray(WORKS));
		Activity main = Robolectric.buildActivity(catSlidingFrag.class).setup().get();
		// Both dialogs (the alert of work 12 and the poll of work 13) show up, and the screen
		// finishes, all from the Connection_2 run that onCreate starts.
		waitFor(() -> ShadowDialog.getShownDialogs().size() == 2 && main.isFinishing());
		assertTrue(server.received.get(0).startsWith("id=2: "));
		assertEquals("once", ShadowToast.getTextOfLatestToast());
		// Only work 11 toasts in-app; work 14 is skipped here.
		assertEquals(1, ShadowToast.shownToastCount());
		AlertDialog alert = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
		assertEquals("T M", ((ShadowAlertDialog) shadowOf(alert)).getTitle() + " " + shadowOf(alert).getMessage());
		// The positive button starts a VIEW intent for the link packed in its first button value.
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://site.example", open.getAction() + " " + open.getDataString());
		alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		AlertDialog poll = (AlertDialog) ShadowDialog.getShownDialogs().get(1);
		// Choosing item 1 and confirming sends pollans=1 and then shows the poll's thank-you
		// message.
		shadowOf(poll).clickOnItem(1);
		idle();
		poll.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("thanks", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		waitFor(() -> server.received.size() == 5);
		// The five requests come from different threads, so they are sorted before matching. They
		// are one id=2 call, one id=4 poll answer, and an id=5 done report for each once-only
		// work: 11, 12 and 16.
		List<String> received = new ArrayList<String>(server.received);
		Collections.sort(received);
		assertTrue(String.join("\n", received).matches("id=2: .*\nid=4: IMEI=[^&]*&appid=1&pollid=13&pollans=1\n"
				+ "id=5: IMEI=[^&]*&work_id=11\nid=5: IMEI=[^&]*&work_id=12\nid=5: IMEI=[^&]*&work_id=16"));
		// Once-only works stay done, but "show another time" lets the alert come back.
		ShadowToast.reset();
		ShadowDialog.reset();
		// A second main screen runs the works again. Once-only work 11 no longer toasts and the
		// screen no longer finishes, while the alert and the poll show again.
		Activity again = Robolectric.buildActivity(catSlidingFrag.class).setup().get();
		waitFor(() -> ShadowDialog.getShownDialogs().size() == 2);
		Thread.sleep(300);
		idle();
		assertEquals(0, ShadowToast.shownToastCount());
		assertFalse(again.isFinishing());
		// A poll sent with no answer chosen sends none.
		AlertDialog unanswered = (AlertDialog) ShadowDialog.getShownDialogs().get(1);
		unanswered.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> server.received.size() == 7);
		// Two more requests arrive, and the last one is the poll answer with -1.
		assertTrue(server.received.get(6).endsWith("pollid=13&pollans=-1"));
		// The once-only Wi-Fi work skipped in-app still runs on Wi-Fi.
		new Connection_2(again, false, true, G.APP_ID);
		// With true as the third argument, the works run as in the background, so work 14, skipped
		// in-app, now shows its toast.
		waitFor(() -> "background".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void startTrimsTheTextTablePastTotalCount() throws Exception {
		// Thirty texts with ids 1 to 30, where a higher id has an older time: id 1 has time 1999
		// and id 30 has time 1970.
		for (int i = 1; i <= 30; i++)
			G.database.execSQL("INSERT INTO text (id,text,catid,time,liked,owner) VALUES (?,'t',1,?,0,'o')",
					new Object[] { i, 2000 - i });
		G.sharedPreference.edit().putString("TotalCount", "25").commit();
		((G) app()).onCreate();
		// Calling the application's onCreate again repeats app start, and the test expects that
		// start to trim the table down to TotalCount.
		waitFor(() -> count("SELECT count(*) FROM text") == 25);
		// The five oldest texts, ids 26 to 30, are deleted, so 25 is the highest id left.
		assertEquals(25, count("SELECT max(id) FROM text"));
	}

	@Test
	public void timeAgoNamesTheLargestWholeUnit() {
		// Times are in seconds, and each label is truncated to its largest whole unit: 320 s gives
		// 5 minutes, 15 days gives 2 weeks, 125 days gives 4 months, and 400 days gives 1 year.
		long now = System.currentTimeMillis() / 1000;
		assertEquals("همین حالا", TimeAgo.timeAgo(now));
		assertEquals("چند ثانیه قبل", TimeAgo.timeAgo(now - 30));
		assertEquals("5 دقیقه قبل", TimeAgo.timeAgo(now - 5 * 60 - 20));
		assertEquals("3 ساعت قبل", TimeAgo.timeAgo(now - 3 * 3600));
		assertEquals("2 روز قبل", TimeAgo.timeAgo(now - 2 * 86400));
		assertEquals("2 هفته قبل", TimeAgo.timeAgo(now - 15 * 86400));
		assertEquals("4 ماه قبل", TimeAgo.timeAgo(now - 125 * 86400));
		assertEquals("1 سال قبل", TimeAgo.timeAgo(now - 400 * 86400));
	}
}
