/*
 * Drives the three games end to end in Robolectric: helpers start the game screen, answer its
 * chooser and hand the result back, while the frame helpers pause the choreographer and step the
 * main looper 16 ms at a time so view animations run on demand. Each test then taps buttons and
 * keys as a user would and checks the texts, drawables, saved tallies and preferences that follow.
 */
package com.valvifen.text;

import static com.valvifen.text.ValviFenActivityTest.GAME;
import static com.valvifen.text.ValviFenActivityTest.drawable;
import static com.valvifen.text.ValviFenActivityTest.start;
import static com.valvifen.text.ValviFenActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowTextToSpeech;

// The games, reached as a user reaches them: main menu, mode Game, blue arrow; the game screen opens
// the game chooser, and the chosen game plays on the game screen or in its own screen.
@RunWith(RobolectricTestRunner.class)
public class GamesTest {

	// The game screen for a list of n word pairs (wordK / palabraK), started from the main menu in
	// mode Game; it has just started the chooser.
	static ValviFenActivity gameScreen(int words) throws Exception {
		return start(GAME, words, "").get();
	}

	// Opens the chooser the game screen started, taps the named game (null: Cancel), and hands the
	// result back to the game screen.
	static ChooseGameActivity choose(ValviFenActivity screen, String game) {
		// Takes the chooser intent the game screen queued; it leaves the queue, so the game
		// started afterwards is the next one found.
		Intent intent = shadowOf(screen).getNextStartedActivity();
		ChooseGameActivity chooser = Robolectric.buildActivity(ChooseGameActivity.class, intent).setup().get();
		ListView list = chooser.findViewById(R.id.listviewchoosegame);
		if (game == null)
			chooser.findViewById(R.id.buttonchoosegamecancel).performClick();
		for (int i = 0; game != null && i < list.getCount(); i++)
			if (list.getItemAtPosition(i).equals(game))
				list.performItemClick(list.getChildAt(i), i, i);
		assertTrue(chooser.isFinishing());
		// The result carries no data and is RESULT_CANCELED either way; the tests read the choice
		// from the chooser's sGameChoice preference.
		shadowOf(screen).receiveResult(intent, Activity.RESULT_CANCELED, null);
		return chooser;
	}

	// View animations then move only with the clock: play(ms) steps it a frame at a time.
	static void pauseFrames() {
		ShadowChoreographer.setPaused(true);
		// Each frame is 16 ms, the same step play uses.
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
	}

	static void play(long ms) {
		// Steps in whole frames, rounding up: play(100) runs 7 steps, or 112 ms, and play(600)
		// runs 38, or 608 ms.
		for (long t = 0; t < ms; t += 16)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
	}

	static void keys(Activity a, String letters) {
		// Each letter becomes an id name such as ButtonZ, so callers pass capitals.
		for (char c : letters.toCharArray())
			a.findViewById(a.getResources().getIdentifier("Button" + c, "id", a.getPackageName())).performClick();
	}

	@Test
	public void chooserListsTheThreeGamesStoresATapAndCancelStoresNothing() throws Exception {
		ValviFenActivity screen = gameScreen(4);
		// Cancel stores an empty choice and leaves the screen on its start menu.
		assertEquals("", choose(screen, null).sPrefs.getString("sGameChoice", "?"));
		assertEquals("Start Menu ", text(screen, R.id.textViewQuestion));

		// The fourth answer on the start menu opens the chooser again, whose intent choose takes
		// next.
		screen.findViewById(R.id.buttond).performClick();
		ChooseGameActivity chooser = choose(screen, "Invaders");
		ListView list = chooser.findViewById(R.id.listviewchoosegame);
		List<Object> games = new ArrayList<Object>();
		for (int i = 0; i < list.getCount(); i++)
			games.add(list.getItemAtPosition(i));
		assertEquals(Arrays.asList("Hangman", "Hidden Letters", "Invaders"), games);
		assertEquals("game1", chooser.sPrefs.getString("sGameChoice", ""));
		// Four words are too few for a game: back to the content menu, no game started.
		assertEquals("Content Menu ", text(screen, R.id.textViewQuestion));
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void hiddenLettersHideLettersRevealThemOverTimeAndScoreTheBonus() throws Exception {
		ValviFenActivity screen = gameScreen(12);
		choose(screen, "Hidden Letters");
		// Each step pairs the letters expected to be hidden with the score expected after a right
		// answer: 30 at first, then 30 + 20 = 50.
		for (String[] step : new String[][] { { "[a-o]", "30" }, { "[a-e]", "50" } }) {
			String question = text(screen, R.id.textViewQuestion).trim();
			// With word7 the answer is palabra7, shown masked as p_ _ _ _ r_ 7 under [a-o] and as
			// p_ l_ _ r_ 7 under [a-e].
			String answer = question.replace("word", "palabra");
			if (step[0].equals("[a-e]")) {
				// After 4 s only a to e stay hidden and a right answer is worth 2 instead of 3.
				Thread.sleep(4300);
				// The wait is real time; idle then runs whatever was posted to the main looper
				// meanwhile.
				shadowOf(Looper.getMainLooper()).idle();
			}
			TextView right = null;
			// The right button is the one whose text equals the masked answer; if none matches,
			// right stays null and the click throws.
			for (int id : new int[] { R.id.buttona, R.id.buttonb, R.id.buttonc, R.id.buttond })
				if (text(screen, id).equals(answer.replaceAll(step[0], "_ ")))
					right = screen.findViewById(id);
			right.performClick();
			// The message shows the whole content line on failure.
			assertTrue(text(screen, R.id.textViewCurrentContent), text(screen, R.id.textViewCurrentContent).endsWith("Score: " + step[1]));
		}
	}

	@Test
	public void hangmanWinsLosesSavesTheTalliesAndTheGameScreenCountsTheResult() throws Exception {
		ValviFenActivity screen = gameScreen(6);
		choose(screen, "Hangman");
		// Paused before the hangman screen is built, so its animations wait for the clock.
		pauseFrames();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		ActivityController<HangmanActivity> controller = Robolectric.buildActivity(HangmanActivity.class, intent).setup();
		HangmanActivity hangman = controller.get();

		String masked = text(hangman, R.id.answer);
		// Four hidden letters, then the digit shown, e.g. _ _ _ _ 3 for word3.
		assertTrue(masked, masked.matches("(_ ){4}\\d "));
		// Index 8 is the digit, after four two-character blanks.
		String number = masked.substring(8, 9);
		hangman.findViewById(R.id.hint).performClick();
		assertEquals("palabra" + number, text(hangman, R.id.hint));
		// Z is not in wordN, so this miss draws the head and disables its key.
		keys(hangman, "Z");
		assertEquals(R.drawable.hangmanhead, drawable(hangman, R.id.hangmanimage));
		assertFalse(hangman.findViewById(R.id.ButtonZ).isEnabled());
		keys(hangman, "WORD");
		assertEquals("W O R D " + number + " ", text(hangman, R.id.answer));
		// One win in tvplus and one of the six words done.
		assertEquals(" 1", text(hangman, R.id.tvplus));
		assertEquals("1 of 6 ", text(hangman, R.id.tvwordscompletedtop));

		hangman.findViewById(R.id.playagain).performClick();
		masked = text(hangman, R.id.answer);
		// Play again picks a different word.
		assertNotEquals(number, masked.substring(8, 9));
		// Easy gives two free letters.
		hangman.findViewById(R.id.ButtonPlus).performClick();
		// After the first tap the button shows +; a second tap uses it up and disables it.
		assertEquals("+", text(hangman, R.id.ButtonPlus));
		hangman.findViewById(R.id.ButtonPlus).performClick();
		assertFalse(hangman.findViewById(R.id.ButtonPlus).isEnabled());
		// Two of the four letters remain hidden after the two free letters.
		assertEquals(2, text(hangman, R.id.answer).replaceAll("[^_]", "").length());
		// Five misses reach the foot; the sixth, V, is the loss, counted in tvminus.
		keys(hangman, "ZXQJK");
		assertEquals(R.drawable.hangmanfoot, drawable(hangman, R.id.hangmanimage));
		keys(hangman, "V");
		assertEquals(R.drawable.hangmandead, drawable(hangman, R.id.hangmanimage));
		assertEquals(" 1", text(hangman, R.id.tvminus));

		// A resume shuts down the speech engine of the one before.
		TextToSpeech talker = ShadowTextToSpeech.getLastTextToSpeechInstance();
		controller.pause().resume();
		assertTrue(shadowOf(talker).isShutdown());
		controller.pause().stop().destroy();
		// After destroy the file holds easy tallies of 1 and -1, one per word played: the win and
		// the loss.
		String saved = new String(Files.readAllBytes(new File(TestLists.contentDir(), "spanish/animals.xml").toPath()));
		assertTrue(saved.contains("<hmeasytally>1</hmeasytally>"));
		assertTrue(saved.contains("<hmeasytally>-1</hmeasytally>"));
		shadowOf(screen).receiveResult(intent, Activity.RESULT_CANCELED, null);
		assertEquals("Game Over ", text(screen, R.id.textViewQuestion));
		assertEquals("Wins = 0", text(screen, R.id.buttona));
		assertEquals("Losses = 1", text(screen, R.id.buttonb));
	}

	// Moderate and hard are set through the stored mode, as the main menu of the hangman builds does.
	static HangmanActivity hangmanAt(String level) throws Exception {
		TestLists.writeList("spanish", "animals", TestLists.pairs(6));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The level goes into the com.valvifen preferences under mode before the hangman screen is
		// built.
		main.getSharedPreferences("com.valvifen", 0).edit().putString("mode", level).commit();
		pauseFrames();
		// A plain intent from the main menu, with no extras.
		return Robolectric.buildActivity(HangmanActivity.class, new Intent(main, HangmanActivity.class)).setup().get();
	}

	@Test
	public void moderateGivesOneFreeLetterAndNoHintAndResetClearsItsTallies() throws Exception {
		HangmanActivity hangman = hangmanAt("Moderate");
		hangman.findViewById(R.id.hint).performClick();
		// The hint label stays empty after the tap.
		assertEquals("", text(hangman, R.id.hint));
		assertEquals("+", text(hangman, R.id.ButtonPlus));
		hangman.findViewById(R.id.ButtonPlus).performClick();
		assertFalse(hangman.findViewById(R.id.ButtonPlus).isEnabled());
		// One free letter leaves three of the four hidden.
		assertEquals(3, text(hangman, R.id.answer).replaceAll("[^_]", "").length());
		keys(hangman, "WORD");
		assertEquals(" 1", text(hangman, R.id.tvplus));

		// Tapping the words-completed image resets the wins, the done count and every row's
		// moderate tally.
		hangman.findViewById(R.id.ivwordscompleted).performClick();
		assertEquals(" 0", text(hangman, R.id.tvplus));
		assertEquals("0 of 6 ", text(hangman, R.id.tvwordscompletedtop));
		for (int i = 0; i < GlobalClass.size(); i++)
			assertEquals(0, GlobalClass.getHangmanModerateTally(i));
	}

	@Test
	public void hardHasNoFreeLetterAndLosesOnTheFifthMiss() throws Exception {
		HangmanActivity hangman = hangmanAt("Hard");
		// Hard starts with the plus button off and the head already drawn, so it loses after fewer
		// misses than easy's six.
		assertFalse(hangman.findViewById(R.id.ButtonPlus).isEnabled());
		assertEquals(R.drawable.hangmanhead, drawable(hangman, R.id.hangmanimage));
		keys(hangman, "ZXQJ");
		assertEquals(" 0", text(hangman, R.id.tvminus));
		keys(hangman, "K");
		assertEquals(R.drawable.hangmandead, drawable(hangman, R.id.hangmanimage));
		assertEquals(" 1", text(hangman, R.id.tvminus));
		// The loss is also stored as hangmanresult -1 in the screen's preferences.
		assertEquals(-1, hangman.sPrefs.getInt("hangmanresult", 0));
	}

	// Questions with a question mark are kept apart as plain text.
	@Test
	public void invaderQuestionsWithAQuestionMarkStayDistinctAndKeepTheSelection() {
		Target targets = new Target();
		// Adding Who?, Who? again and What? returns false; only Why?, the third distinct question,
		// returns true.
		assertFalse(targets.addActiveQuestion("Who?"));
		assertFalse(targets.addActiveQuestion("Who?"));
		assertFalse(targets.addActiveQuestion("What?"));
		assertTrue(targets.addActiveQuestion("Why?"));

		targets = new Target();
		// Each question is paired with the same text plus !, giving four inactive targets a? to
		// d?.
		for (String q : new String[] { "a?", "b?", "c?", "d?" })
			targets.addInactiveTargets(new String[] { q, q + "!" });
		assertEquals("c?", targets.getPastQuestion());
		targets = new Target();
		// Three targets, a? to c?, at indices 0 to 2 with zero positions and the numbers 10 and
		// 1000.
		for (int i = 0; i < 3; i++)
			targets.add(new String[] { "abc".charAt(i) + "?", "" }, i, new int[] { 0, 0 }, new int[] { 0, 0 }, 10, 1000);
		targets.updateActualQuestions();
		targets.getNextQuestion();
		// The second call to getNextQuestion returns the third question, c?.
		assertEquals("c?", targets.getNextQuestion());
		targets.remove(0);
		targets.add(new String[] { "d?", "" }, 3, new int[] { 0, 0 }, new int[] { 0, 0 }, 10, 1000);
		// After index 0 goes and d? joins, updateActualQuestions returns false and c? stays
		// current.
		assertFalse(targets.updateActualQuestions());
		assertEquals("c?", targets.getCurrentQuestion());
		assertEquals("d?", targets.getFutureQuestion());
	}

	@Test
	public void invadersScoreARightHitMarkAWrongOneAndEndWithTheScoreOnTheGameScreen() throws Exception {
		ValviFenActivity screen = gameScreen(6);
		choose(screen, "Invaders");
		pauseFrames();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		ActivityController<InvaderActivity> controller = Robolectric.buildActivity(InvaderActivity.class, intent).setup();
		InvaderActivity invader = controller.get();
		// A few frames first, then window focus, which Robolectric's setup never gives by itself.
		play(100);
		controller.windowFocusChanged(true);
		// The first word slides in and is released on its parachute.
		play(1100);
		String word = text(invader, R.id.answer0);
		assertEquals(R.drawable.americanparachute, drawable(invader, R.id.parachute0));
		// Up to three taps on next bring up the Spanish question for the falling word.
		for (int i = 0; i < 3 && !text(invader, R.id.invaderQuestion).equals(word.replace("word", "palabra")); i++)
			invader.findViewById(R.id.nextbutton).performClick();
		assertEquals(word.replace("word", "palabra"), text(invader, R.id.invaderQuestion));
		assertNotEquals(text(invader, R.id.prevbutton), text(invader, R.id.nextbutton));
		// The cannon to the left edge, where the words start, and fire.
		int start = invader.nBulletXLocation;
		for (int i = 0; i < 20; i++)
			invader.findViewById(R.id.lleftbutton).performClick();
		// The cannon's x position, read straight from the screen's field, has moved left.
		assertTrue(invader.nBulletXLocation < start);
		invader.findViewById(R.id.firebutton).performClick();
		// 600 ms of frames let the shot reach the word.
		play(600);
		assertTrue(text(invader, R.id.title), text(invader, R.id.title).endsWith("Score = 10"));
		assertEquals(R.drawable.americanparachuteburst, drawable(invader, R.id.parachute0));

		// Another question, and the next copy of the word: a wrong hit.
		invader.findViewById(R.id.prevbutton).performClick();
		// 3.5 s of frames bring the next copy of the word into the line of fire.
		play(3500);
		invader.findViewById(R.id.firebutton).performClick();
		play(600);
		assertEquals(R.drawable.bigredx, drawable(invader, R.id.centerscreen));
		assertTrue(text(invader, R.id.title).endsWith("Score = 10"));

		// At most 60 rounds of 5 s of frames, 300 s in all, for the game to finish.
		for (int i = 0; i < 60 && !invader.isFinishing(); i++)
			play(5000);
		assertTrue(invader.isFinishing());
		// The final score is saved as invaderscore, and the game screen shows it as both total and
		// high score.
		assertEquals(10, invader.sPrefs.getInt("invaderscore", 0));
		controller.pause().stop().destroy();
		shadowOf(screen).receiveResult(intent, Activity.RESULT_CANCELED, null);
		assertEquals("Game Over ", text(screen, R.id.textViewQuestion));
		assertEquals("Total Score 10", text(screen, R.id.buttona));
		assertEquals("High Score 10", text(screen, R.id.buttonb));
	}
}
