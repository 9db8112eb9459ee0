/*
 * Settings screen built from the preference XML that wires click handlers for five entries.
 * DeleteAll asks for confirmation, then empties the text table on a background task behind a
 * progress dialog. Font and Size open the same six-button dialog layout, where each button
 * previews one choice and writes it to G.sharedPreference when tapped. Contact and Site launch
 * external intents. Choices are stored under the keys Font (a font name string) and Size (an int).
 */
package pref;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.dortelin.app.G;
import com.dortelin.app.R;

import java.util.ArrayList;

public class Preference extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// The findPreference calls below need these keys in the resource; a missing key gives
			// null, and the exception goes to the outer catch, so the remaining handlers are not
			// wired.
			addPreferencesFromResource(R.xml.preference);

			// --------- PREF Delete All --------------//

			findPreference("DeleteAll")
					.setOnPreferenceClickListener(
							new android.preference.Preference.OnPreferenceClickListener() {

								@Override
								public boolean onPreferenceClick(
										android.preference.Preference preference) {

									try {
										AlertDialog.Builder deleteDialog = new AlertDialog.Builder(
												Preference.this);

										// The positive button starts the delete; AlertDialog
										// closes itself after either button.
										deleteDialog.setPositiveButton("بله",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {

														// A new task is created on each tap because an
														// AsyncTask instance can execute only once. Running
														// it in the background keeps the SQL delete off the
														// UI thread.
														new deleteAll()
																.execute("");

													}

												});

										deleteDialog.setNegativeButton("خیر",
												new DialogInterface.OnClickListener() {

													public void onClick(
															DialogInterface dialog,
															int which) {

														// Only closes the dialog; nothing is deleted.
														dialog.cancel();
													}
												});

										deleteDialog
												.setMessage("برای حذف تمامی پیام ها مطمئنید؟");

										deleteDialog.show();

									} catch (Exception e) {
										e.printStackTrace();
									}
									// Returning false leaves the click unconsumed, so default
									// preference handling still runs.
									return false;
								}
							});

			// --------- PREF Change Font --------------//

			findPreference("Font")
					.setOnPreferenceClickListener(
							new android.preference.Preference.OnPreferenceClickListener() {

								@Override
								public boolean onPreferenceClick(
										android.preference.Preference preference) {

									try {
										// A new Dialog is built on each tap, so its buttons and
										// listeners last for one selection only.
										final Dialog FontDialog = new Dialog(
												Preference.this);
										FontDialog
												.requestWindowFeature(Window.FEATURE_NO_TITLE);
										FontDialog
												.setContentView(R.layout.dialog_font);

										// The loop below indexes G.FontsArray by button position,
										// so the array needs at least six entries; with fewer, it
										// throws before show() and the dialog never appears.
										final ArrayList<Button> FontText = new ArrayList<Button>();

										FontText.add((Button) FontDialog
												.findViewById(R.id.txtfont1));
										FontText.add((Button) FontDialog
												.findViewById(R.id.txtfont2));
										FontText.add((Button) FontDialog
												.findViewById(R.id.txtfont3));
										FontText.add((Button) FontDialog
												.findViewById(R.id.txtfont4));
										FontText.add((Button) FontDialog
												.findViewById(R.id.txtfont5));
										FontText.add((Button) FontDialog
												.findViewById(R.id.txtfont6));

										for (int i = 0; i < FontText.size(); i++) {

											// Each button is drawn in its own typeface, loaded
											// from assets at font/<name>.ttf, so the user previews
											// the font before choosing.
											Typeface face = Typeface
													.createFromAsset(
															getAssets(),
															"font/"
																	+ G.FontsArray[i]
																	+ ".ttf");

											// The tag carries the font name to the click listener,
											// which reads it back from the clicked view.
											FontText.get(i).setTag(
													G.FontsArray[i]);
											FontText.get(i).setTypeface(face);

											FontText.get(i).setText(
													"انتخاب این فونت به عنوان پیشفرض");

											FontText.get(i).setTextSize(
													25);

											FontText.get(i)
													.setOnClickListener(
															new View.OnClickListener() {

																@SuppressLint("CommitPrefEdits")
																@Override
																public void onClick(
																		View v) {
																	// Stores the tapped button's font name under Font
																	// with a synchronous commit, then closes the dialog.
																	SharedPreferences.Editor editor = G.sharedPreference
																			.edit();
																	editor.putString(
																			"Font",
																			v.getTag()
																					.toString());
																	editor.commit();
																	FontDialog
																			.dismiss();
																}
															});
										}

										FontDialog.setTitle("انتخاب یک فونت");
										FontDialog.show();
									} catch (Exception e) {
										e.printStackTrace();
									}

									return false;
								}
							});

			// --------- PREF Change Size --------------//

			findPreference("Size")
					.setOnPreferenceClickListener(
							new android.preference.Preference.OnPreferenceClickListener() {

								@Override
								public boolean onPreferenceClick(
										android.preference.Preference preference) {

									try {
										final Dialog FontDialog = new Dialog(
												Preference.this);
										FontDialog
												.requestWindowFeature(Window.FEATURE_NO_TITLE);
										FontDialog
												.setContentView(R.layout.dialog_font);

										// Reuses the font dialog layout; here each button shows a
										// size from G.SizeFontsArray in the current font from
										// G.getFont.
										final ArrayList<Button> FontText = new ArrayList<Button>();

										FontText.add((Button) FontDialog
												.findViewById(R.id.txtfont1));
										FontText.add((Button) FontDialog
												.findViewById(R.id.txtfont2));
										FontText.add((Button) FontDialog
												.findViewById(R.id.txtfont3));
										FontText.add((Button) FontDialog
												.findViewById(R.id.txtfont4));
										FontText.add((Button) FontDialog
												.findViewById(R.id.txtfont5));
										FontText.add((Button) FontDialog
												.findViewById(R.id.txtfont6));

										for (int i = 0; i < FontText.size(); i++) {

											FontText.get(i).setText(
													"انتخاب این سایز به عنوان پیشفرض");

											FontText.get(i).setTextSize(
													G.SizeFontsArray[i]);
											FontText.get(i).setTypeface(
													G.getFont(Preference.this));
											// The listener casts this tag to Integer for putInt,
											// so an element that does not box to Integer throws
											// ClassCastException on tap.
											FontText.get(i).setTag(
													G.SizeFontsArray[i]);

											FontText.get(i)
													.setOnClickListener(
															new View.OnClickListener() {

																@SuppressLint("CommitPrefEdits")
																@Override
																public void onClick(
																		View v) {
																	// Saves the chosen size under Size and closes the
																	// dialog, the same way the font listener does.
																	SharedPreferences.Editor editor = G.sharedPreference
																			.edit();
																	editor.putInt(
																			"Size",
																			(Integer) v
																					.getTag());
																	editor.commit();
																	FontDialog
																			.dismiss();
																}
															});
										}

										FontDialog.setTitle("انتخاب یک فونت");
										FontDialog.show();
									} catch (Exception e) {
										e.printStackTrace();
									}

									return false;
								}
							});

			// --------- Open Market Page --------------//

			findPreference("Contact")
					.setOnPreferenceClickListener(
							new android.preference.Preference.OnPreferenceClickListener() {

								@Override
								public boolean onPreferenceClick(
										android.preference.Preference preference) {

									try {
										// Opens the app's store page through a store-specific URI
										// scheme; if no app handles it, startActivity throws and
										// the empty catch drops the error silently.
										Intent intent = new Intent(Intent.ACTION_EDIT);
										Uri url = Uri.parse("bazaar://details?id=com.dortelin.app");
										intent.setData(url);

										startActivity(intent);
									} catch (Exception e) {
									}

									return false;
								}
							});

			// --------- Open Site --------------//

			findPreference("Site")
					.setOnPreferenceClickListener(
							new android.preference.Preference.OnPreferenceClickListener() {

								@Override
								public boolean onPreferenceClick(
										android.preference.Preference preference) {

									try {
										// ACTION_VIEW hands the web address to whatever app the
										// system picks; a failure is ignored, as above.
										Intent intent = new Intent(Intent.ACTION_VIEW);
										Uri url = Uri.parse("http://appsite.example");
										intent.setData(url);

										startActivity(intent);
									} catch (Exception e) {
									}

									return false;
								}
							});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// **************** Class Delete All Massege ***************//

	private class deleteAll extends AsyncTask<String, Void, String> {

		/**
		 * Created in onPreExecute and closed in onPostExecute, both on the UI thread, with
		 * doInBackground running between them.
		 */
		ProgressDialog pg;

		@Override
		protected String doInBackground(String... params) {

			try {
				// Removes every row from the text table in one statement. An error is printed, and
				// the task still returns normally, so the dialog is still dismissed.
				G.database.execSQL("delete from text");
			} catch (Exception e) {
				e.printStackTrace();
			}

			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {
			// Closes the progress dialog, which the user cannot dismiss on their own.
			pg.cancel();
		}

		@Override
		protected void onPreExecute() {
			try {
				pg = new ProgressDialog(Preference.this);

				pg.setMessage("بر روی آن کار می کنیم . . .");
				// Both flags stop back presses and outside taps from hiding the dialog while rows
				// are being deleted.
				pg.setCancelable(false);
				pg.setCanceledOnTouchOutside(false);

				pg.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * publishProgress is never called in this task, so this method does not run.
		 */
		@Override
		protected void onProgressUpdate(Void... values) {

		}
	}

}
