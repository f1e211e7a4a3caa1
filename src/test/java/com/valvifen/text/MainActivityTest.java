/*
 * Robolectric tests for the main menu. Setup writes two Spanish lists, and the tests then check
 * what GlobalClass holds once menus are used, activities restart or files are loaded. They cover
 * how the spinners name the lists and how the last chosen list comes back through
 * userdatastandard.xml. They also cover a saved file with an empty mode, a truncated list, when
 * the arrow starts the picker or the game, and GlobalClass.versionIs. GlobalClass state carries
 * across activities within a test, so a second MainActivity sees what the first one saved.
 */
package com.valvifen.text;

import static com.valvifen.text.LocalListsTest.items;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.Spinner;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Before
	public void lists() throws Exception {
		// Three and four pairs let GlobalClass.size() alone tell which list is loaded.
		TestLists.writeList("spanish", "animals", TestLists.pairs(3));
		TestLists.writeList("spanish", "food_words", TestLists.pairs(4));
	}

	@Test
	public void menuShowsListsAndRestoresTheChosenOne() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		Spinner content = main.findViewById(R.id.contentspinner);

		// List files are shown in title case, "food_words" as "Food Words", and each spinner ends
		// with its own extra entry after the lists.
		assertEquals(Arrays.asList("Spanish", "Add New Category"), items(main, R.id.categoryspinner));
		assertEquals(Arrays.asList("Animals", "Food Words", "Get New List"), items(main, R.id.contentspinner));
		assertEquals(Arrays.asList("Review", "Learn", "Practice", "Timed", "Game"), items(main, R.id.modespinner));
		// With no saved choice, the first list, animals, is the one loaded.
		assertEquals("animals", GlobalClass.getCurrentContentName());
		assertEquals(3, GlobalClass.size());

		content.setSelection(1);
		// The new selection is only expected to take effect after the window regains focus.
		controller.windowFocusChanged(true);
		assertEquals("food_words", GlobalClass.getCurrentContentName());
		assertEquals(4, GlobalClass.size());

		// Pausing writes the saved choice, so the file must exist before the activity is
		// destroyed.
		controller.pause();
		assertTrue(new File(GlobalClass.getAppDirectory(), "userdatastandard.xml").exists());
		controller.stop().destroy();

		// A fresh activity reads that file back, so both the loaded list and the spinner's
		// selected item must be food_words.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("food_words", GlobalClass.getCurrentContentName());
		assertEquals("Food Words", ((Spinner) again.findViewById(R.id.contentspinner)).getSelectedItem());
	}

	@Test
	public void emptySavedModeLoadsAndABrokenListLoadsNothing() throws Exception {
		// This is the folder the list files sit under; the file is written by hand so that its
		// mode element can be empty.
		File app = new File(Environment.getExternalStorageDirectory(), "ValviFen");
		app.mkdirs();
		try (FileWriter out = new FileWriter(new File(app, "userdatastandard.xml"))) {
			out.write("<userdata><category>spanish</category><content>food_words</content><mode/></userdata>");
		}
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("food_words", GlobalClass.getCurrentContentName());
		assertEquals(4, GlobalClass.size());

		try (FileWriter out = new FileWriter(new File(TestLists.contentDir(), "spanish/broken.xml"))) {
			out.write("<list><item><itemA>word1</itemA>");
		}
		// The list stops before its closing tags, so loading must fail and leave zero items rather
		// than a partial list.
		assertFalse(GlobalClass.loadFromFile("spanish", "broken"));
		assertEquals(0, GlobalClass.size());
	}

	@Test
	public void listPickerStartsTheGameOnlyWhenAListWasChosen() {
		// An extra category folder with no lists sits beside spanish, and here the arrow is
		// expected to open the list picker instead of the game.
		new File(TestLists.contentDir(), "empty").mkdirs();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ivbluearrow).performClick();
		Intent picker = shadowOf(main).getNextStartedActivity();
		assertEquals(InternetContentActivity.class.getName(), picker.getComponent().getClassName());

		// A cancelled picker starts nothing; only a RESULT_OK answer to a second pick leads on to
		// ValviFenActivity.
		shadowOf(main).receiveResult(picker, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(main).getNextStartedActivity());
		main.findViewById(R.id.ivbluearrow).performClick();
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);
		assertEquals(ValviFenActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void versionIsReportsTheVersionThatWasSet() {
		for (String version : new String[] { "testo", "texte", "japanese" }) {
			// setup runs again on every pass so each version is set on fresh state, and none of
			// the three may match "texto".
			GlobalClass.setup(Environment.getExternalStorageDirectory().getAbsolutePath(), "");
			GlobalClass.setVersion(version);
			assertTrue(version, GlobalClass.versionIs(version));
			assertFalse(version, GlobalClass.versionIs("texto"));
		}
	}
}
