/*
 * Robolectric tests for the language, theme and feedback screens and for the option spinner's
 * toggles, starting from a three-pair animals list. Text-to-speech engines are Robolectric
 * shadows: a test calls each engine's init listener itself with SUCCESS and only then checks the
 * engine's language. Settings are read back from GlobalClass, and the language choice is also
 * round-tripped through the list file.
 */
package com.valvifen.text;

import static com.valvifen.text.LocalListsTest.game;
import static com.valvifen.text.LocalListsTest.items;
import static com.valvifen.text.LocalListsTest.next;
import static com.valvifen.text.LocalListsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

// The speech language, theme and feedback screens.
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
	/**
	 * Every test uses the spanish/animals name, so a test that needs more pairs rewrites this
	 * file.
	 */
	@Before
	public void lists() throws Exception {
		TestLists.writeList("spanish", "animals", TestLists.pairs(3));
	}

	@Test
	public void audioMenuChoosesTheVoiceOfTheAskedSideAndTheListKeepsIt() {
		ValviFenActivity game = game();
		assertTrue(GlobalClass.PlayAudio()); // the list has no playaudio tag: voice on
		game.findViewById(R.id.button_options).performClick();
		// This taps Options, then Audio, then its third entry, Choose Language.
		game.findViewById(R.id.buttona).performClick();
		game.findViewById(R.id.buttonc).performClick();
		ChooseLanguageActivity language = next(game, ChooseLanguageActivity.class);
		assertEquals(17, items(language, R.id.listviewchooselanguage).size());

		TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
		tap(language, R.id.listviewchooselanguage, "Chinese (Simplified)");
		assertTrue(shadowOf(first).isShutdown()); // a tap's new engine replaces it
		TextToSpeech talker = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// The app's init listener is called by hand with SUCCESS; the locale is only expected to
		// be set after it has run.
		shadowOf(talker).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals(new Locale("zh", "CN"), shadowOf(talker).getCurrentLanguage());
		assertEquals("Chinese (Simplified)", GlobalClass.getLanguageA()); // A is asked
		assertEquals("Spanish", GlobalClass.getLanguageB());
		// The test button speaks the chosen language's name through the current engine.
		language.findViewById(R.id.buttontestvolume).performClick();
		assertEquals("Chinese (Simplified)", shadowOf(talker).getLastSpokenText());
		tap(language, R.id.listviewchooselanguage, "Japanese"); // one of the ten later languages
		talker = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(talker).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals(new Locale("ja", "JP"), shadowOf(talker).getCurrentLanguage());
		// This ends on Chinese (Simplified), the value the reload below must bring back.
		tap(language, R.id.listviewchooselanguage, "Chinese (Simplified)");

		// Writing and then reloading the list shows that the asked side's language is stored in
		// the list file, not only in memory.
		GlobalClass.writeToFile("spanish", "animals");
		GlobalClass.loadFromFile("spanish", "animals");
		assertEquals("Chinese (Simplified)", GlobalClass.getLanguageA());

		// The menu item opens it too; its button closes it.
		shadowOf(game).clickMenuItem(R.id.item_choose_language);
		language = next(game, ChooseLanguageActivity.class);
		language.findViewById(R.id.buttonchooselanguagecancel).performClick();
		assertTrue(language.isFinishing());
	}

	@Test
	public void eachGameScreenSpeaksAChineseListInItsVoice() throws Exception {
		// Twelve pairs replace the three from setup, and MainActivity is built so that GlobalClass
		// loads them before the screens start.
		TestLists.writeList("spanish", "animals", TestLists.pairs(12)); // enough for every game
		Robolectric.buildActivity(MainActivity.class).setup();
		GlobalClass.setLanguageA("Chinese (Traditional)");
		// Each screen is built without an intent, and each must create its own engine, which is
		// set to the Traditional Chinese locale.
		for (Class<? extends Activity> screen : Arrays.asList(ValviFenActivity.class, ReviewListActivity.class, HangmanActivity.class, InvaderActivity.class)) {
			Robolectric.buildActivity(screen).setup();
			TextToSpeech talker = ShadowTextToSpeech.getLastTextToSpeechInstance();
			shadowOf(talker).getOnInitListener().onInit(TextToSpeech.SUCCESS);
			assertEquals(new Locale("zh", "TW"), shadowOf(talker).getCurrentLanguage());
		}
	}

	@Test
	public void themeImageChoosesTheThemeOfTheNextScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ivtheme).performClick();
		SelectThemeActivity select = next(main, SelectThemeActivity.class);
		ListView themes = select.findViewById(R.id.listviewselecttheme);
		assertEquals(11, themes.getCount()); // all but the current theme, One
		// The first row is Two because the current theme is left out of the list.
		assertEquals("Two", ((TextView) themes.getAdapter().getView(0, null, themes).findViewById(R.id.title)).getText());

		// Position 1 in that shortened list is Three; the tap sets both the current and the list
		// theme and closes the screen.
		tap(select, R.id.listviewselecttheme, 1);
		assertTrue(select.isFinishing());
		assertEquals("Three", GlobalClass.getCurrentTheme());
		assertEquals("Three", GlobalClass.getListTheme());
		// The next screen built takes on theme Three, checked by the exact color of its window
		// background.
		FeedbackActivity nextScreen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		assertEquals(0xff4a148c, ((ColorDrawable) nextScreen.getWindow().getDecorView().getBackground()).getColor());

		// A screen built again with no tap can still be closed with its done button.
		select = Robolectric.buildActivity(SelectThemeActivity.class).setup().get();
		select.findViewById(R.id.buttonselectthemedone).performClick();
		assertTrue(select.isFinishing());
	}

	@Test
	public void logoAndOptionOpenFeedbackWhichSendsTheText() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		main.findViewById(R.id.immemwalkerspheres).performClick();
		FeedbackActivity feedback = next(main, FeedbackActivity.class);
		((EditText) feedback.findViewById(R.id.editFeedbackText)).setText("Great lists");
		feedback.findViewById(R.id.buttonsend).performClick();
		// Send wraps an ACTION_SEND that carries the typed text in a chooser, and it finishes the
		// feedback screen.
		Intent chooser = shadowOf(feedback).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Great lists", send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(feedback.isFinishing());

		// Options offers Feedback still after a toggle has rebuilt its list.
		pickOption(controller, "Disable Sound Effects");
		assertFalse(GlobalClass.PlaySoundEffects());
		pickOption(controller, "Feedback");
		feedback = next(main, FeedbackActivity.class);
		feedback.findViewById(R.id.buttoncancel).performClick();
		assertTrue(feedback.isFinishing());
	}

	/**
	 * Selects an option by its label, then gives the window focus, after which the main activity
	 * is expected to act on the choice.
	 */
	private static void pickOption(ActivityController<MainActivity> controller, String option) {
		int position = items(controller.get(), R.id.optionspinner).indexOf(option);
		// indexOf returns -1 for a missing label, and position 0 is refused too, so the label must
		// be a real entry past the first.
		assertTrue(option, position > 0);
		((Spinner) controller.get().findViewById(R.id.optionspinner)).setSelection(position);
		controller.windowFocusChanged(true);
	}
}
