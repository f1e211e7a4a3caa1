/*
 * Shows the active study list of word pairs in a grid and speaks a tapped pair aloud, side A in
 * language A, then side B in language B about 1500 ms later. onCreate reads the category, content
 * name and sorted pair array from GlobalClass, binds the array to the grid and starts the speech
 * engine, whose onInit picks the first locale from the study direction. Delayed speech runs on one
 * shared Timer, and each task posts back through a Handler so speak calls happen on the main
 * thread. onDestroy shuts the engine down and cancels the Timer, and the two buttons set
 * GlobalClass mode flags before closing the screen.
 */
package com.valvifen.text;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class ReviewListActivity extends Activity implements OnInitListener {

	/**
	 * Color codes compared by setButtonTextColor; any other value leaves the button's color
	 * unchanged.
	 */
	private static int White = 0;
	private static int Black = 1;
	private static int Gray = 2;

	String[] aTemp;

	private TextToSpeech talker;

	TimerTask onSpeakTask;
	/**
	 * Shared by every delayed speech task; once onDestroy cancels it, Timer rejects further
	 * schedule calls with IllegalStateException.
	 */
	Timer st = new Timer();

	/**
	 * Created while the activity is constructed on the main thread, so runnables posted from Timer
	 * threads run on the main thread.
	 */
	final Handler handler = new Handler();

	GlobalClass global = ((GlobalClass) this.getApplication());

	GridView gridView;
	TextView contentname;
	TextView texta, textb;
	Button btneditcontent, btneditstart;
	String sCurrentA;
	String sCurrentB;
	Integer nCurrentIndex = 0;

	/**
	 * Each entry holds side A text at index 0 and side B text at index 1, which is the layout
	 * findCurrentIndex relies on.
	 */
	private ArrayList<String[]> tempContentArray = new ArrayList<String[]>();

	SharedPreferences sPrefs;

	String stapjoysecretkey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.setThemeToActivity(this);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Must come before setContentView or Android throws, and the left icon can only be set
		// once the feature has been requested.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.activity_review_list);
		setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				R.drawable.ic_launcher);

		gridView = (GridView) findViewById(R.id.reviewlistgridview);
		contentname = (TextView) findViewById(R.id.textViewCurrentContent);
		btneditcontent = (Button) findViewById(R.id.editcontent);
		btneditstart = (Button) findViewById(R.id.editstart);

		// For example, a content name "basic_words" is shown as "Basic Words".
		contentname.setText(convertToTitle(GlobalClass.getCurrentCategory())
				+ " - "
				+ convertToTitle(GlobalClass.getCurrentContentName()));

		// Load the appropriate list of content into the array
		GlobalClass.StudyList(false);
		// The list is loaded and sorted here, before getActiveContentArray below reads it, so the
		// grid shows the sorted order.
		GlobalClass.sortOrder();

		if (GlobalClass.getCurrentTheme().matches("Black")) {

		} else if (GlobalClass.getCurrentTheme().matches("White")) {

		}

		// Reset the current pair
		sCurrentA = "";
		sCurrentB = "";

		// Load the active content
		tempContentArray = GlobalClass.getActiveContentArray();
		nCurrentIndex = GlobalClass.size();

		// The engine starts asynchronously and calls onInit later; until then speak returns ERROR.
		talker = new TextToSpeech(this, this);

		gridView.invalidate();
		gridView.setAdapter(new GridAdapter(this, tempContentArray));
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The pair is read from the tapped cell's two labels rather than by position, and
				// findCurrentIndex then maps the text back to an array index.
				sCurrentA = ((TextView) v.findViewById(R.id.grid_item_label1))
						.getText().toString();
				sCurrentB = ((TextView) v.findViewById(R.id.grid_item_label2))
						.getText().toString();

				// Determine where the item is in the content array
				nCurrentIndex = findCurrentIndex(sCurrentA, sCurrentB);

				// Speak first language
				String sTempA = GlobalClass.getLanguageA();
				String sTempB = GlobalClass.getLanguageB();

				setLanguage(sTempA);
				Integer speakValue = 0;

				// say uses QUEUE_FLUSH, so a new tap cuts off anything still being spoken from an
				// earlier tap.
				speakValue = say(sCurrentA);

				// If speaking A fails, a task 1500 ms later says A again, switches to language B
				// and queues B behind it; if that queue call also fails, one last task another
				// 1500 ms later says B alone.
				if (speakValue == TextToSpeech.ERROR) {

					// Retry the first language, then speak the second
					onSpeakTask = new TimerTask() {
						@Override
						public void run() {
							handler.post(new Runnable() {

								@Override
								public void run() {

									// Speak second language
									String sTempB = GlobalClass.getLanguageB();
									Integer speakValue2 = 0;

									speakValue2 = say(sCurrentA);

									setLanguage(sTempB);
									speakValue2 = talker.speak(sCurrentB, TextToSpeech.QUEUE_ADD, null);

									if (speakValue2 == TextToSpeech.ERROR) {

										// Retry the second language
										onSpeakTask = new TimerTask() {
											@Override
											public void run() {
												handler.post(new Runnable() {

													@Override
													public void run() {

														// Speak second
														// language
														say(sCurrentB);
													}
												});
											}
										};

										// This retry flushes the queue, so it replaces any A still
										// playing.
										st.schedule(onSpeakTask, 1500);
									}
								}
							});
						}
					};

					// Schedule the second speaking task
					st.schedule(onSpeakTask, 1500);

				} else {
					// The language is switched to B straight away, but B itself is only queued
					// behind A when the delayed task runs 1500 ms later.
					setLanguage(sTempB);
					onSpeakTask = new TimerTask() {
						@Override
						public void run() {
							handler.post(new Runnable() {

								@Override
								public void run() {

									talker.speak(sCurrentB, TextToSpeech.QUEUE_ADD, null);

								}
							});
						}
					};
					st.schedule(onSpeakTask, 1500);

				}

			}
		});

		// Only for the A-to-B direction; onInit makes the same choice again once the engine is
		// ready.
		if (GlobalClass.DirectionAtoB())
			setLanguage(GlobalClass.getLanguageA());

	}

	/**
	 * Dispatches on the view id; both branches set GlobalClass mode flags and then finish, closing
	 * this screen.
	 */
	public void onClick(View view) {

		if (view.getId() == R.id.editstart) {

			GlobalClass.ModeMode(true);
			finish();

		}

		if (view.getId() == R.id.editcontent) {

			GlobalClass.ModeMode(false);
			GlobalClass.ContentMode(true);
			finish();

		}

	}

	/**
	 * Picks one of three framework colors by code; the checks are independent ifs, but the codes
	 * are distinct so at most one applies.
	 */
	private void setButtonTextColor(Button btnTemp, int nColor) {

		if (nColor == White)
			btnTemp.setTextColor(getApplication().getResources().getColor(
					android.R.color.white));
		if (nColor == Black)
			btnTemp.setTextColor(getApplication().getResources().getColor(
					android.R.color.black));
		if (nColor == Gray)
			btnTemp.setTextColor(getApplication().getResources().getColor(
					android.R.color.darker_gray));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.review_list, menu);
		return true;
	}

	/**
	 * Linear scan that returns the first pair whose two sides both match exactly, so duplicates
	 * resolve to the earliest index. When nothing matches it returns the list size, one past the
	 * last index; with 3 pairs and no match the result is 3.
	 */
	public Integer findCurrentIndex(String A, String B) {

		for (int i = 0; i < tempContentArray.size(); i++) {

			if ((tempContentArray.get(i)[0].equals(A))
					&& (tempContentArray.get(i)[1].equals(B)))
				return i;
		}

		return tempContentArray.size();
	}

	/**
	 * Chooses language A for the A-to-B direction and language B otherwise. Names not listed leave
	 * the engine's default locale, and the speech rate is applied whenever initialisation
	 * succeeds.
	 */
	@Override
	public void onInit(int status) {

		// check for successful instantiation

		if (status == TextToSpeech.SUCCESS) {

			String sTemp = "";

			if (GlobalClass.DirectionAtoB())
				sTemp = GlobalClass.getLanguageA();
			else
				sTemp = GlobalClass.getLanguageB();

			if (sTemp.matches("English"))
				talker.setLanguage(Locale.US);
			else if (sTemp.matches("Spanish")) {
				Locale loc = new Locale("spa", "ESP");
				talker.setLanguage(loc);
			}

			else if (sTemp.matches("French"))
				talker.setLanguage(Locale.FRENCH);

			else if (sTemp.matches("German"))
				talker.setLanguage(Locale.GERMANY);

			else if (sTemp.matches("Italian"))
				talker.setLanguage(Locale.ITALY);

			else if (sTemp.matches("Russian")) {
				Locale loc = new Locale("ru", "RU");
				talker.setLanguage(loc);
			}

			else if (sTemp.matches("Chinese \\(Simplified\\)")) {
				Locale loc = new Locale("zh", "CN");
				talker.setLanguage(loc);
			} else if (sTemp.matches("Chinese \\(Traditional\\)")) {
				Locale loc = new Locale("zh", "TW");
				talker.setLanguage(loc);
			}

			else if (sTemp.matches("Dutch")) {
				Locale loc = new Locale("nl", "NL");
				talker.setLanguage(loc);
			}

			else if (sTemp.matches("Hebrew")) {
				// "iw" is the older code that Java's Locale uses for Hebrew.
				Locale loc = new Locale("iw", "IL");
				talker.setLanguage(loc);
			}

			else if (sTemp.matches("Hindi")) {
				Locale loc = new Locale("hi", "IN");
				talker.setLanguage(loc);
			}

			else if (sTemp.matches("Hungarian")) {
				Locale loc = new Locale("hu", "HU");
				talker.setLanguage(loc);
			}

			else if (sTemp.matches("Japanese")) {
				Locale loc = new Locale("ja", "JP");
				talker.setLanguage(loc);
			}

			else if (sTemp.matches("Korean")) {
				Locale loc = new Locale("ko", "KR");
				talker.setLanguage(loc);
			}

			else if (sTemp.matches("Norwegian")) {
				Locale loc = new Locale("no", "NO");
				talker.setLanguage(loc);
			}

			else if (sTemp.matches("Swedish")) {
				Locale loc = new Locale("sv", "SE");
				talker.setLanguage(loc);
			}

			else if (sTemp.matches("Thai")) {
				Locale loc = new Locale("th", "TH");
				talker.setLanguage(loc);
			}

			talker.setSpeechRate(GlobalClass.SpeechRate());

		}

	}

	/**
	 * Uses the same name-to-locale table as onInit. The names are regular expressions, hence the
	 * escaped parentheses in the Chinese entries; an unlisted name keeps whatever locale was set
	 * last. The speech rate is reapplied on every call.
	 */
	void setLanguage(String sTemp) {

		if (sTemp.matches("English"))
			talker.setLanguage(Locale.US);
		else if (sTemp.matches("Spanish")) {
			Locale loc = new Locale("spa", "ESP");
			talker.setLanguage(loc);
		}

		else if (sTemp.matches("French"))
			talker.setLanguage(Locale.FRENCH);

		else if (sTemp.matches("German"))
			talker.setLanguage(Locale.GERMANY);

		else if (sTemp.matches("Italian"))
			talker.setLanguage(Locale.ITALY);

		else if (sTemp.matches("Russian")) {
			Locale loc = new Locale("ru", "RU");
			talker.setLanguage(loc);
		}

		else if (sTemp.matches("Chinese \\(Simplified\\)")) {
			Locale loc = new Locale("zh", "CN");
			talker.setLanguage(loc);
		} else if (sTemp.matches("Chinese \\(Traditional\\)")) {
			Locale loc = new Locale("zh", "TW");
			talker.setLanguage(loc);
		}

		else if (sTemp.matches("Dutch")) {
			Locale loc = new Locale("nl", "NL");
			talker.setLanguage(loc);
		}

		else if (sTemp.matches("Hebrew")) {
			Locale loc = new Locale("iw", "IL");
			talker.setLanguage(loc);
		}

		else if (sTemp.matches("Hindi")) {
			Locale loc = new Locale("hi", "IN");
			talker.setLanguage(loc);
		}

		else if (sTemp.matches("Hungarian")) {
			Locale loc = new Locale("hu", "HU");
			talker.setLanguage(loc);
		}

		else if (sTemp.matches("Japanese")) {
			Locale loc = new Locale("ja", "JP");
			talker.setLanguage(loc);
		}

		else if (sTemp.matches("Korean")) {
			Locale loc = new Locale("ko", "KR");
			talker.setLanguage(loc);
		}

		else if (sTemp.matches("Norwegian")) {
			Locale loc = new Locale("no", "NO");
			talker.setLanguage(loc);
		}

		else if (sTemp.matches("Swedish")) {
			Locale loc = new Locale("sv", "SE");
			talker.setLanguage(loc);
		}

		else if (sTemp.matches("Thai")) {
			Locale loc = new Locale("th", "TH");
			talker.setLanguage(loc);
		}

		talker.setSpeechRate(GlobalClass.SpeechRate());

	}

	/**
	 * Builds a new engine and assigns it to talker; onInit runs again when it is ready. Always
	 * returns true.
	 */
	public boolean startTalk(View v) {
		talker = new TextToSpeech(this, this);
		return true;
	}

	/**
	 * Returns the engine's status code, which the click handler compares with TextToSpeech.ERROR
	 * to decide whether to retry.
	 */
	public int say(String text2say) {

		return talker.speak(text2say, TextToSpeech.QUEUE_FLUSH, null);

	}

	public void makeToastCenter(final String message) {
		// Posting through runOnUiThread lets Timer threads call this, since toasts must be shown
		// on the main thread.
		runOnUiThread(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(ReviewListActivity.this
						.getBaseContext(), message, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}

	/**
	 * "_" becomes a space and capitalises the next character; "^" is dropped and capitalises every
	 * following character until the next "_". Tracing "^ab_cd": "^" consumes the initial capital
	 * flag and switches on all-caps, "a" and "b" become "AB", "_" adds a space and ends all-caps,
	 * "c" becomes "C" and "d" stays lower, giving "AB Cd". An empty input returns "".
	 */
	public String convertToTitle(String sOriginal) {

		String sConverted = "";
		Boolean bToUpper = true;
		Boolean bAllToUpper = false;

		for (char c : sOriginal.toCharArray()) {

			String sTemp = Character.toString(c);

			if (bToUpper || bAllToUpper) {

				sTemp = sTemp.toUpperCase();
				bToUpper = false;

			}

			// The capitalise step above runs first, but uppercasing "_" leaves it unchanged, so
			// this match still succeeds.
			if (sTemp.matches("_")) {
				bToUpper = true;
				bAllToUpper = false;
				sTemp = " ";

			}

			if (c == '^') {
				bAllToUpper = true;
				sTemp = "";
			}

			sConverted = sConverted + sTemp;

		}

		return (sConverted);

	}

	@Override
	protected void onDestroy() {
		// stop ends the current speech and shutdown releases the engine; talker can only be null
		// here if onCreate did not reach its creation.
		if (talker != null) {
			talker.stop();
			talker.shutdown();
		}
		// Cancelling drops pending Timer tasks so none of them speak after the engine is shut
		// down.
		st.cancel();

		super.onDestroy();

	}

}
