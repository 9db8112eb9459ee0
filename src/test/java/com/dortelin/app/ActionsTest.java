/*
 * Exercises the per-text actions and the settings screen against the stub server, using AppTest's
 * helpers. The like, sms and share tests first seed one category and open its list through
 * firstRow. The report and settings tests seed a text row directly. Each test uses waitFor until
 * the app's background work has reached both the local tables and the server's recorded state.
 */
package com.dortelin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Structure.jokStructure;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.preference.ListPreference;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import fragments.catSlidingFrag;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pref.Preference;
import stubserver.StubServer;

public class ActionsTest extends AppTest {

	/**
	 * Category 1 with count 25 makes the first page show 24 adapter items, which JokesTest shows
	 * to be 20 texts plus ad rows.
	 */
	private View firstRow() throws Exception {
		G.database.execSQL("INSERT INTO cat (id,name,count,star,state) VALUES (1,'a',25,0,1)");
		openFirstList();
		waitFor(() -> texts.getCount() == 24);
		return texts.getView(0, null, list);
	}

	private static String fontOf(TextView view) {
		return shadowOf(view.getTypeface()).getFontDescription().getFamilyName();
	}

	@Test
	public void likeTogglesStoresAndSendsAndAFailedSendStaysQueued() throws Exception {
		View row = firstRow();
		int id = ((jokStructure) texts.getItem(0)).getId(), liked = ((jokStructure) texts.getItem(0)).getLikeCount();
		ImageView heart = (ImageView) row.findViewById(R.id.imgLike);
		heart.performClick();
		// The server keeps each text's like count at index 4. An empty like table means the queued
		// like was sent and removed.
		waitFor(() -> server.texts.get(id - 1).getInt(4) == liked + 1 && count("SELECT count(*) FROM like") == 0);
		assertEquals(R.drawable.like_on, shadowOf(heart.getDrawable()).getCreatedFromResId());
		assertEquals("" + (liked + 1), ((TextView) row.findViewById(R.id.txtLiked)).getText().toString());
		assertEquals(liked + 1, count("SELECT liked FROM text WHERE isLike=1 AND id=" + id));
		// With the server gone, the second tap still updates the icon, the count and isLike
		// locally, but it leaves a type 0 row queued in the like table.
		server.stop();
		heart.performClick();
		idle();
		assertEquals(R.drawable.like_off, shadowOf(heart.getDrawable()).getCreatedFromResId());
		assertEquals(liked, count("SELECT liked FROM text WHERE isLike=0 AND id=" + id));
		waitFor(() -> count("SELECT count(*) FROM like WHERE type=0 AND id=" + id) == 1);
		server = new StubServer(0).proxy();
		// The new server starts from its original counts, so the replayed unlike brings it to
		// liked - 1. Running G.OpenTables again is what sends the queued row, and the emptied like
		// table shows it was drained.
		G.OpenTables(RuntimeEnvironment.getApplication());
		waitFor(() -> server.texts.get(id - 1).getInt(4) == liked - 1 && count("SELECT count(*) FROM like") == 0);
	}

	@Test
	public void smsAndShareButtonsSendTheTextWithNewLinesAndTheTagLine() throws Exception {
		View row = firstRow();
		Activity pager = (Activity) list.getContext();
		row.findViewById(R.id.imgSms).performClick();
		Intent sms = shadowOf(pager).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("sms:", sms.getDataString());
		String body = sms.getStringExtra("sms_body");
		// The sms body must carry line breaks as newlines, not <br> tags, and must end with the
		// tag line.
		assertTrue(body.contains("\nو من") && !body.contains("<br>") && body.endsWith("\n#وات فاز"));
		row.findViewById(R.id.imgShare).performClick();
		Intent chooser = shadowOf(pager).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// Share wraps a text/plain send intent in a chooser, and that intent must carry exactly
		// the same body as the sms.
		assertEquals(Intent.ACTION_CHOOSER + " text/plain " + body, chooser.getAction() + " " + send.getType() + " "
				+ send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void reportIsQueuedOnceAndSentAsTypeTwo() throws Exception {
		G.database.execSQL("INSERT INTO text (id,text,catid,time,liked,owner) VALUES (3,'t',1,0,0,'o')");
		G.Report(RuntimeEnvironment.getApplication(), 3);
		assertEquals(G.ReportMessage, ShadowToast.getTextOfLatestToast());
		assertEquals(1, count("SELECT isReport FROM text WHERE id=3"));
		waitFor(() -> server.reported.size() == 1 && count("SELECT count(*) FROM report") == 0);
		ShadowToast.reset();
		// A second report of the same text still shows the toast, but it queues nothing and sends
		// nothing; a short sleep gives any late send a chance to show up.
		G.Report(RuntimeEnvironment.getApplication(), 3);
		assertEquals(G.ReportMessage, ShadowToast.getTextOfLatestToast());
		assertEquals(0, count("SELECT count(*) FROM report"));
		Thread.sleep(300);
		assertEquals(1, server.reported.size());
	}

	@SuppressWarnings("deprecation")
	@Test
	public void settingsDeleteFontSizeLinksAndDownloadChoices() throws Exception {
		G.database.execSQL("INSERT INTO text (id,text,catid,time,liked,owner) VALUES (3,'t',1,0,0,'o')");
		Activity main = Robolectric.buildActivity(catSlidingFrag.class).setup().get();
		main.findViewById(R.id.btnSetting).performClick();
		Preference settings = next(main, Preference.class).get();
		// DeleteAll is clicked twice, so two confirm dialogs open at indexes 0 and 1. Font and
		// Size add dialogs 2 and 3, and Contact and Site start activities.
		for (String key : new String[] { "DeleteAll", "DeleteAll", "Font", "Size", "Contact", "Site" }) {
			android.preference.Preference item = settings.findPreference(key);
			item.getOnPreferenceClickListener().onPreferenceClick(item);
		}
		// getNextStartedActivity returns the latest start first, so Site, clicked last, is read
		// before Contact.
		Intent site = shadowOf(settings).getNextStartedActivity(), contact = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT + " bazaar://details?id=com.dortelin.app", contact.getAction() + " " + contact.getDataString());
		assertEquals(Intent.ACTION_VIEW + " http://appsite.example", site.getAction() + " " + site.getDataString());
		// The size dialog's fourth button must set the stored font size to 25.
		Dialog sizes = ShadowDialog.getShownDialogs().get(3);
		((Button) sizes.findViewById(R.id.txtfont4)).performClick();
		assertEquals(25, G.getFontSize(settings));
		Dialog fonts = ShadowDialog.getShownDialogs().get(2);
		// Each of the six font buttons is drawn in its own font file, in G.FontsArray order.
		for (int i = 0; i < 6; i++)
			assertEquals("font/" + G.FontsArray[i] + ".ttf", fontOf((Button) fonts.findViewById(R.id.txtfont1 + i)));
		((Button) fonts.findViewById(R.id.txtfont2)).performClick();
		assertEquals("bzar", G.sharedPreference.getString("Font", ""));
		((AlertDialog) ShadowDialog.getShownDialogs().get(0)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		Thread.sleep(300);
		// Declining the first delete dialog must leave the seeded text in place; this is checked
		// after a pause for any background delete.
		assertEquals(1, count("SELECT count(*) FROM text"));
		((AlertDialog) ShadowDialog.getShownDialogs().get(1)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Accepting the second delete dialog empties the text table in the background.
		waitFor(() -> count("SELECT count(*) FROM text") == 0);
		// Each row gives a list setting, a value it must offer, and the value to set. setValue
		// must write through to G.sharedPreference under the same key.
		String[][] choices = { { "GetDataType", "1", "2" }, { "MassegeCount", "100", "200" }, { "TotalCount", "5000", "1000" } };
		for (String[] choice : choices) {
			ListPreference list = (ListPreference) settings.findPreference(choice[0]);
			assertTrue(list.findIndexOfValue(choice[1]) >= 0 && list.findIndexOfValue(choice[2]) >= 0);
			list.setValue(choice[2]);
			assertEquals(choice[2], G.sharedPreference.getString(choice[0], ""));
		}
	}

	@Test
	public void chosenFontAndSizeReachTheTexts() throws Exception {
		// commit writes synchronously, so the list built next already sees font bzar and size 30.
		G.sharedPreference.edit().putString("Font", "bzar").putInt("Size", 30).commit();
		TextView text = (TextView) firstRow().findViewById(R.id.txtText);
		assertEquals("font/bzar.ttf", fontOf(text));
		assertEquals(30f, text.getTextSize(), 0.01f);
	}
}
