/*
 * Robolectric tests for the game screen, reached as a user reaches it. start() writes a list,
 * picks a mode in MainActivity and launches ValviFenActivity from the intent that the arrow
 * starts. The helpers read the question and the four answer buttons as one pipe-joined string.
 * They find answers by turning wordK into palabraK or back, and they check that each tap moves
 * that word's tally in GlobalClass by one. The tests cover Timed strikes and scores, the start,
 * options, content and menu-key menus, saving on pause, and refusals for short lists and no
 * network.
 */
package com.valvifen.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ValviFenActivityTest {
	/**
	 * These are positions in the main menu's mode spinner, in the order it lists them.
	 */
	static final int REVIEW = 0, LEARN = 1, PRACTICE = 2, TIMED = 3, GAME = 4;
	static final int[] ANSWERS = { R.id.buttona, R.id.buttonb, R.id.buttonc, R.id.buttond };

	// Writes spanish/animals with `words` pairs (and `extra` tags), picks `mode` in the main menu and
	// follows the arrow into the game screen.
	static ActivityController<ValviFenActivity> start(int mode, int words, String extra) throws Exception {
		File list = TestLists.writeList("spanish", "animals", TestLists.pairs(words));
		// The extra tags go right after the opening list tag, so start(TIMED, 12,
		// "<exphighscore>500</exphighscore>") gives the list a saved high score of 500.
		Files.write(list.toPath(), new String(Files.readAllBytes(list.toPath())).replace("<list>", "<list>" + extra).getBytes());
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		((Spinner) main.get().findViewById(R.id.modespinner)).setSelection(mode);
		main.windowFocusChanged(true);
		main.get().findViewById(R.id.ivbluearrow).performClick();
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(ValviFenActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ValviFenActivity.class, intent).setup();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String texts(ValviFenActivity a) {
		// The question and the answers are joined with "|" so one assertion checks all five, and a
		// blank field shows as "||".
		return text(a, R.id.textViewQuestion) + "|" + text(a, R.id.buttona) + "|" + text(a, R.id.buttonb) + "|"
				+ text(a, R.id.buttonc) + "|" + text(a, R.id.buttond);
	}

	static void click(ValviFenActivity a, int... ids) {
		for (int id : ids)
			a.findViewById(id).performClick();
	}

	// The asked word (side A), taken from the question.
	static String asked(ValviFenActivity a) {
		// The question text ends in a space, as the expected "Start Menu |" shows, so it is
		// trimmed.
		return text(a, R.id.textViewQuestion).trim();
	}

	// Taps the right or a wrong answer to the current question (either direction) and checks that the
	// word's tally rose or fell by one; returns the word asked.
	static String answer(ValviFenActivity a, boolean right) {
		String word = asked(a);
		// This works in either direction: asked "word3" wants "palabra3", and asked "palabra3"
		// wants "word3".
		String wanted = word.startsWith("word") ? word.replace("word", "palabra") : word.replace("palabra", "word");
		int before = tally(word);
		for (int id : ANSWERS)
			if (text(a, id).equals(wanted) == right) {
				click(a, id);
				// The tally is read before and after the click, so each answer must raise it by
				// one when right and lower it by one when wrong.
				assertEquals(before + (right ? 1 : -1), tally(word));
				return word;
			}
		// This is reached only when no button fits, for example when a menu is on screen instead
		// of a question.
		throw new AssertionError("no such answer: " + texts(a));
	}

	static int tally(String word) {
		// This matches either side, so it still finds the word after a swap has put side B in the
		// question.
		for (int i = 0; i < GlobalClass.size(); i++)
			if (GlobalClass.getTextA(i).equals(word) || GlobalClass.getTextB(i).equals(word))
				return GlobalClass.getTally(i);
		throw new AssertionError(word);
	}

	// Every word's tally, by word.
	static String tallies() {
		// The map is keyed and sorted by side A, so two snapshots compare equal whatever order the
		// list has after a reload.
		Map<String, Integer> all = new TreeMap<String, Integer>();
		for (int i = 0; i < GlobalClass.size(); i++)
			all.put(GlobalClass.getTextA(i), GlobalClass.getTally(i));
		return all.toString();
	}

	static void assertNoProgress() {
		for (int i = 0; i < GlobalClass.size(); i++)
			assertEquals(0, GlobalClass.getTally(i));
	}

	static int drawable(Activity a, int id) {
		// Returns the resource id the image's drawable was created from, so strike markers are
		// compared by resource.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static Intent started(ValviFenActivity a) {
		// getNextStartedActivity removes the intent it returns, so each call sees the next start
		// and null means nothing was started.
		return shadowOf(a).getNextStartedActivity();
	}

	// Timed from the main menu: a timeout and wrong answers are strikes, a right answer scores and
	// raises the tally, five strikes end the game; onPause saves tallies and high score.
	@Test
	public void timedFromMainMenu() throws Exception {
		ActivityController<ValviFenActivity> controller = start(TIMED, 12, "<exphighscore>500</exphighscore>");
		ValviFenActivity a = controller.get();
		// Counts "palabra" in the joined text: "word5 |palabra2|palabra5|palabra9|palabra1" splits
		// into five pieces, so there are four answers, all on side B.
		assertEquals(4, texts(a).split("palabra").length - 1);
		// Sleeping past the 5 s limit and then idling the main looper lets the timeout run, which
		// marks the first strike.
		Thread.sleep(5600); // Timed allows 5 s per question
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.redx, drawable(a, R.id.incorrect1));
		answer(a, true);
		assertTrue(text(a, R.id.textViewCurrentContent), text(a, R.id.textViewCurrentContent).endsWith("Score: 10"));
		for (int i = 0; i < 4; i++)
			answer(a, false);
		assertEquals(R.drawable.redx, drawable(a, R.id.incorrect5));
		// The 10 scored is below the list's saved 500, so the high score stays at 500.
		assertEquals("Game Over |Total Score 10|High Score 500||Play Again?", texts(a));

		String played = tallies();
		// Pausing saves; the reloaded file must give back the high score and exactly the tallies
		// seen during play.
		controller.pause();
		assertTrue(GlobalClass.loadFromFile("spanish", "animals"));
		assertEquals(500, GlobalClass.getExpHighScore());
		assertEquals(played, tallies());
	}

	// Learn from the main menu, then Practice and Timed from the screen's own start menu; Timed
	// leaves the practice tallies as they were, and its new high score is saved.
	@Test
	public void startMenuModes() throws Exception {
		ActivityController<ValviFenActivity> controller = start(LEARN, 12, "");
		ValviFenActivity a = controller.get();
		answer(a, true);
		answer(a, false);
		// Learn marks no strike, even though the wrong answer lowered the tally.
		assertEquals(R.drawable.transparent, drawable(a, R.id.incorrect1)); // no strikes in Learn

		click(a, R.id.buttonrestart);
		assertEquals("Start Menu |Learn|Practice|Timed|Game", texts(a));
		click(a, R.id.buttonb); // Practice
		answer(a, true);
		assertEquals(2, ((ProgressBar) a.findViewById(R.id.ProgressBar1)).getProgress()); // tallies sum to 1 of 12 * 3
		String missed = answer(a, false);
		// A wrong Practice answer shows the correct side-B word in a toast.
		assertEquals("Correct Answer " + missed.replace("word", "palabra"), ShadowToast.getTextOfLatestToast());
		String practised = tallies();

		click(a, R.id.buttonrestart, R.id.buttonc); // Timed
		assertEquals(R.drawable.grayx, drawable(a, R.id.incorrect5));
		answer(a, true);
		// One right and five wrong answers give five strikes and a score of 10, which becomes the
		// high score because this list had no high score tag.
		for (int i = 0; i < 5; i++)
			answer(a, false);
		assertEquals("Game Over |Total Score 10|High Score 10||Play Again?", texts(a));

		controller.pause();
		assertTrue(GlobalClass.loadFromFile("spanish", "animals"));
		assertEquals(10, GlobalClass.getExpHighScore());
		// The reloaded tallies must match those captured before Timed, even though answer() saw
		// them move during Timed.
		assertEquals(practised, tallies());
	}

	// The on-screen options menu and its audio and text submenus.
	@Test
	public void optionsMenu() throws Exception {
		ValviFenActivity a = start(PRACTICE, 12, "").get();
		click(a, R.id.button_options);
		assertEquals("Option Menu |Audio|Text|Swap|Clear Progress", texts(a));
		click(a, R.id.buttona);
		assertEquals("Audio Settings |Disable Voice|Disable Sound Effects|Choose Language|Speech Rate", texts(a));
		click(a, R.id.buttona);
		assertFalse(GlobalClass.PlayAudio());
		click(a, R.id.button_options, R.id.buttona);
		// With voice off, the first entry reads Enable Voice and Choose Language is blank.
		assertEquals("Audio Settings |Enable Voice|Disable Sound Effects||Speech Rate", texts(a));
		click(a, R.id.buttonb);
		assertFalse(GlobalClass.PlaySoundEffects());
		click(a, R.id.button_options, R.id.buttona, R.id.buttona);
		assertTrue(GlobalClass.PlayAudio());

		click(a, R.id.button_options, R.id.buttona, R.id.buttond);
		assertEquals("Speech Rate Settings |Increase|Decrease||", texts(a));
		click(a, R.id.buttona);
		// One Increase from the starting rate gives 1.2.
		assertEquals(1.2f, GlobalClass.SpeechRate(), 0.001f);
		// At the top rate of 2, or at the bottom rate of 0.4 below, the button only shows a toast
		// and leaves the rate unchanged.
		GlobalClass.setSpeechRate(2f);
		click(a, R.id.button_options, R.id.buttona, R.id.buttond, R.id.buttona);
		assertEquals("Speech rate is at its maximum", ShadowToast.getTextOfLatestToast());
		assertEquals(2f, GlobalClass.SpeechRate(), 0.001f);
		GlobalClass.setSpeechRate(0.4f);
		click(a, R.id.button_options, R.id.buttona, R.id.buttond, R.id.buttonb);
		assertEquals("Speech rate is at its minimum", ShadowToast.getTextOfLatestToast());
		assertEquals(0.4f, GlobalClass.SpeechRate(), 0.001f);

		click(a, R.id.button_options, R.id.buttonb);
		assertEquals("Text Settings |Hide Answers|Hide Question|Show Special Effects|Hide Special Effects", texts(a));
		click(a, R.id.buttona);
		// With answers hidden, the first two buttons are blank and the last two offer Repeat
		// Question and Show Answers.
		assertEquals(asked(a) + " |||Repeat Question|Show Answers", texts(a));
		click(a, R.id.buttonc); // repeats the question aloud
		assertEquals(asked(a), shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
		click(a, R.id.buttond); // reveals this question's answers
		answer(a, true);
		// Choosing Hide Answers again brings all four answers back.
		click(a, R.id.button_options, R.id.buttonb, R.id.buttona);
		assertEquals(4, texts(a).split("palabra").length - 1);
		// Hide Question toggles: the first tap blanks the question and the second restores a
		// side-A word.
		click(a, R.id.button_options, R.id.buttonb, R.id.buttonb);
		assertEquals("", text(a, R.id.textViewQuestion));
		click(a, R.id.button_options, R.id.buttonb, R.id.buttonb);
		assertTrue(asked(a).startsWith("word"));
		click(a, R.id.button_options, R.id.buttonb, R.id.buttond);
		assertFalse(GlobalClass.ShowSpecialEffects());
		click(a, R.id.button_options, R.id.buttonb, R.id.buttonc);
		assertTrue(GlobalClass.ShowSpecialEffects());

		click(a, R.id.button_options, R.id.buttonc); // swap: side B is asked
		assertTrue(texts(a), asked(a).startsWith("palabra"));
		answer(a, true);
		click(a, R.id.button_options, R.id.buttond); // clear progress
		assertNoProgress();
	}

	// The menu key's items act like the on-screen options.
	@Test
	public void menuKeyItems() throws Exception {
		ValviFenActivity a = start(PRACTICE, 12, "").get();
		ShadowActivity menu = shadowOf(a);
		menu.clickMenuItem(R.id.item_voicetts);
		assertFalse(GlobalClass.PlayAudio());
		// The options menu is built on a popup's Menu so that its titles and enabled states can be
		// read after onPrepareOptionsMenu.
		Menu options = new PopupMenu(a, a.findViewById(R.id.button_options)).getMenu();
		a.onCreateOptionsMenu(options);
		a.onPrepareOptionsMenu(options);
		assertEquals("Enable Voice", options.findItem(R.id.item_voicetts).getTitle());
		// With voice off, the question-text item is disabled.
		assertFalse(options.findItem(R.id.item_question_text).isEnabled());
		menu.clickMenuItem(R.id.item_voicetts);
		menu.clickMenuItem(R.id.item_sound_effects);
		assertFalse(GlobalClass.PlaySoundEffects());
		menu.clickMenuItem(R.id.item_question_text);
		assertEquals("", text(a, R.id.textViewQuestion));
		menu.clickMenuItem(R.id.item_question_text);
		menu.clickMenuItem(R.id.item_answer_text);
		assertEquals(asked(a) + " |||Repeat Question|Show Answers", texts(a));
		menu.clickMenuItem(R.id.item_answer_text);
		menu.clickMenuItem(R.id.item_swap_direction);
		assertTrue(texts(a), asked(a).startsWith("palabra"));
		answer(a, true);
		menu.clickMenuItem(R.id.item_clear_content);
		assertNoProgress();
		// Each of these items starts its own screen, and each is read from the started queue in
		// turn.
		menu.clickMenuItem(R.id.item_load_list);
		assertEquals(LocalCategoryActivity.class.getName(), started(a).getComponent().getClassName());
		menu.clickMenuItem(R.id.item_edit_content);
		assertEquals(EditCategoryActivity.class.getName(), started(a).getComponent().getClassName());
		menu.clickMenuItem(R.id.item_choose_language);
		assertEquals(ChooseLanguageActivity.class.getName(), started(a).getComponent().getClassName());
	}

	// The question opens the word in the browser; the sound icon speaks it.
	@Test
	public void questionAndSoundIcon() throws Exception {
		ValviFenActivity a = start(PRACTICE, 12, "").get();
		String word = asked(a);
		click(a, R.id.ivsound);
		assertEquals(word, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
		// Tapping the question starts ACTION_VIEW on a lookup address that ends with the asked
		// word.
		click(a, R.id.textViewQuestion);
		Intent view = started(a);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.wordreference.com/es/translation.asp?tranword=" + word, view.getDataString());
	}

	// The content menu starts the load, download and edit screens and sends the list.
	@Test
	public void contentMenu() throws Exception {
		ValviFenActivity a = start(PRACTICE, 12, "").get();
		click(a, R.id.buttonmaincontent);
		assertEquals("Content Menu |Load List|Download List|Edit List|Send List", texts(a));
		click(a, R.id.buttona);
		assertEquals(LocalCategoryActivity.class.getName(), started(a).getComponent().getClassName());
		click(a, R.id.buttonmaincontent, R.id.buttonb);
		assertEquals(InternetCategoryActivity.class.getName(), started(a).getComponent().getClassName());
		click(a, R.id.buttonmaincontent, R.id.buttonc);
		assertEquals(EditCategoryActivity.class.getName(), started(a).getComponent().getClassName());
		click(a, R.id.buttonmaincontent, R.id.buttond);
		Intent chooser = started(a);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The sent stream points at the list file itself under ValviFen/content.
		Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(file.toString(), file.getPath().endsWith("/ValviFen/content/spanish/animals.xml"));
	}

	// Refusals: a list under 10 words is not played or sent; no download while offline.
	@Test
	public void shortListAndOffline() throws Exception {
		// Six pairs is below the ten a list needs, so the screen opens on the content menu with a
		// toast.
		ValviFenActivity a = start(PRACTICE, 6, "").get();
		assertEquals("A list needs at least 10 words", ShadowToast.getTextOfLatestToast());
		assertEquals("Content Menu |Load List|Download List|Edit List|Send List", texts(a));
		// The reset means the next toast checked must come from the Send tap.
		ShadowToast.reset();
		click(a, R.id.buttond);
		assertEquals("A list needs at least 10 words", ShadowToast.getTextOfLatestToast());
		assertNull(started(a));
		click(a, R.id.textViewQuestion); // no word to look up
		assertNull(started(a));
		// With no active network, the download entry refuses with a toast instead of starting a
		// screen.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(a, R.id.buttonmaincontent, R.id.buttonb);
		assertEquals("Internet not connected", ShadowToast.getTextOfLatestToast());
		assertEquals("Content Menu |Load List|Download List|Edit List|Send List", texts(a));
		assertNull(started(a));
	}

	// Words are compared as text, so symbols such as "+" are plain words.
	@Test
	public void wordsComparedAsText() throws Exception {
		String symbols = "<item><itemA>plus</itemA><itemB>+</itemB></item><item><itemA>times</itemA><itemB>*</itemB></item>";
		ValviFenActivity a = start(PRACTICE, 12, symbols).get();
		// No field in the question or the answers is empty, so symbol pairs show as plain text.
		assertFalse(texts(a), texts(a).contains("||"));
	}
}
