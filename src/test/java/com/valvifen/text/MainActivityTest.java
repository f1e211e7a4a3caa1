package com.valvifen.text;

import static com.valvifen.text.LocalListsTest.items;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import java.io.File;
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
		TestLists.writeList("spanish", "animals", TestLists.pairs(3));
		TestLists.writeList("spanish", "food_words", TestLists.pairs(4));
	}

	@Test
	public void menuShowsListsAndRestoresTheChosenOne() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		Spinner content = main.findViewById(R.id.contentspinner);

		assertEquals(Arrays.asList("Spanish", "Add New Category"), items(main, R.id.categoryspinner));
		assertEquals(Arrays.asList("Animals", "Food Words", "Get New List"), items(main, R.id.contentspinner));
		assertEquals(Arrays.asList("Review", "Learn", "Practice", "Timed", "Game"), items(main, R.id.modespinner));
		assertEquals("animals", GlobalClass.getCurrentContentName());
		assertEquals(3, GlobalClass.size());

		content.setSelection(1);
		controller.windowFocusChanged(true);
		assertEquals("food_words", GlobalClass.getCurrentContentName());
		assertEquals(4, GlobalClass.size());

		controller.pause();
		assertTrue(new File(GlobalClass.getAppDirectory(), "userdatastandard.xml").exists());
		controller.stop().destroy();

		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("food_words", GlobalClass.getCurrentContentName());
		assertEquals("Food Words", ((Spinner) again.findViewById(R.id.contentspinner)).getSelectedItem());
	}
}
