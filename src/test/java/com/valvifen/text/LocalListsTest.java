/*
 * Exercises the device-side list screens through Robolectric: each test starts from three lists
 * written beforehand, opens the category and content screens by tapping their rows, and checks the
 * current list held in GlobalClass and the files on disk. Shared helpers take the next started
 * screen, read a list's items, tap a row by position or text and render the loaded rows as A/B
 * strings.
 */
package com.valvifen.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

// Lists on the device: load (game content menu), CSV import, and the editor.
@RunWith(RobolectricTestRunner.class)
public class LocalListsTest {
	@Before
	public void lists() throws Exception {
		// spanish/animals with 3 rows, spanish/food_words with 4 and travel/places with 2.
		TestLists.writeList("spanish", "animals", TestLists.pairs(3));
		TestLists.writeList("spanish", "food_words", TestLists.pairs(4));
		TestLists.writeList("travel", "places", TestLists.pairs(2));
	}

	// The main menu, then its blue arrow into the game screen with the list "animals".
	static ValviFenActivity game() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ivbluearrow).performClick();
		// Following the arrow makes animals the current list, as the first test asserts.
		return next(main, ValviFenActivity.class);
	}

	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Takes the next started intent off the queue, so repeated calls see successive screens.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails if the screen queued a different activity.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static List<String> items(Activity activity, int id) {
		AdapterView<?> list = activity.findViewById(id);
		List<String> items = new ArrayList<String>();
		// String.valueOf turns a null item into the text null instead of throwing.
		for (int i = 0; i < list.getCount(); i++)
			items.add(String.valueOf(list.getItemAtPosition(i)));
		return items;
	}

	// Taps the row at position, or the row showing text, as a user's tap does.
	static void tap(Activity activity, int id, int position) {
		AdapterView<?> list = activity.findViewById(id);
		// A fresh row from the adapter, so rows not laid out can be tapped too; the id passed is
		// the position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	static void tap(Activity activity, int id, String text) {
		// A missing text gives index -1 and the tap fails.
		tap(activity, id, items(activity, id).indexOf(text));
	}

	static List<String> rows() {
		List<String> rows = new ArrayList<String>();
		// Each row as textA/textB, for example word1/palabra1.
		for (int i = 0; i < GlobalClass.size(); i++)
			rows.add(GlobalClass.getTextA(i) + "/" + GlobalClass.getTextB(i));
		return rows;
	}

	@Test
	public void contentMenuLoadsAListAndSavesTheCurrentOne() throws Exception {
		ValviFenActivity game = game();
		assertEquals("animals", GlobalClass.getCurrentContentName());
		// Row 0's tally is changed only in memory, to show the load saves it.
		GlobalClass.setTally(0, 5);
		game.findViewById(R.id.buttonmaincontent).performClick();
		// On the content menu, buttona opens the local category screen.
		game.findViewById(R.id.buttona).performClick();
		LocalCategoryActivity category = next(game, LocalCategoryActivity.class);
		// Folder names are shown capitalised: spanish as Spanish, food_words as Food Words.
		assertEquals(Arrays.asList("Spanish", "Travel"), items(category, R.id.locallistviewcategory));

		tap(category, R.id.locallistviewcategory, "Spanish");
		assertTrue(category.isFinishing());
		LocalContentActivity content = next(category, LocalContentActivity.class);
		assertEquals(Arrays.asList("Animals", "Food Words"), items(content, R.id.locallistviewcontent));
		tap(content, R.id.locallistviewcontent, "Food Words");
		assertTrue(content.isFinishing());
		assertEquals("spanish", GlobalClass.getCurrentCategory());
		assertEquals("food_words", GlobalClass.getCurrentContentName());
		// Loaded on the tap: food_words with its four rows.
		assertEquals(4, GlobalClass.size());
		String saved = new String(Files.readAllBytes(new File(TestLists.contentDir(), "spanish/animals.xml").toPath()));
		// animals was saved before food_words loaded.
		assertTrue(saved, saved.contains("<tally>5</tally>"));

		// The menu item opens the same screens; their cancel buttons close them.
		shadowOf(game).clickMenuItem(R.id.item_load_list);
		category = next(game, LocalCategoryActivity.class);
		category.findViewById(R.id.buttonlocalcategorycancel).performClick();
		assertTrue(category.isFinishing());
		// Set before the content screen is built directly, without a category tap.
		GlobalClass.setTempCategory("travel");
		content = Robolectric.buildActivity(LocalContentActivity.class).setup().get();
		content.findViewById(R.id.buttonlocalcontentcancel).performClick();
		assertTrue(content.isFinishing());
	}

	@Test
	public void csvFileBecomesAListWhenTheCategoryOpens() throws Exception {
		try (FileWriter out = new FileWriter(new File(TestLists.contentDir(), "spanish/verbs.csv"))) {
			// Lines give language A, language B, text A and text B; the blank line and the line
			// with no Spanish word are dropped.
			out.write("English,Spanish,to eat,comer\n\nEnglish,Spanish,to sleep,\nEnglish,Spanish,to drink,beber\n");
		}
		Robolectric.buildActivity(MainActivity.class).setup();
		LocalCategoryActivity category = Robolectric.buildActivity(LocalCategoryActivity.class).setup().get();
		tap(category, R.id.locallistviewcategory, "Spanish");
		LocalContentActivity content = next(category, LocalContentActivity.class);
		// The XML is written once the category is tapped.
		assertTrue(new File(TestLists.contentDir(), "spanish/verbs.xml").exists());
		assertEquals(Arrays.asList("Animals", "Food Words", "Verbs"), items(content, R.id.locallistviewcontent));

		tap(content, R.id.locallistviewcontent, "Verbs");
		assertEquals(Arrays.asList("to eat/comer", "to drink/beber"), rows());
		assertEquals("English", GlobalClass.getLanguageA());
		assertEquals("Spanish", GlobalClass.getLanguageB());
	}

	@Test
	public void editorChangesRemovesAndAddsRowsThenTheSaveWritesThem() {
		ValviFenActivity game = game();
		game.findViewById(R.id.buttonmaincontent).performClick();
		// On the content menu, buttonc opens the editor's category screen.
		game.findViewById(R.id.buttonc).performClick();
		EditCategoryActivity category = next(game, EditCategoryActivity.class);
		tap(category, R.id.editlistviewcategory, "Spanish");
		EditContentActivity content = next(category, EditContentActivity.class);
		tap(content, R.id.editlistviewcontent, "Animals");
		EditListActivity edit = next(content, EditListActivity.class);
		assertEquals(3, ((AdapterView<?>) edit.findViewById(R.id.editlistgridview)).getCount());

		EditText a = edit.findViewById(R.id.edittexteditA);
		EditText b = edit.findViewById(R.id.edittexteditB);
		// Tapping a row fills field A with its first text.
		tap(edit, R.id.editlistgridview, 0);
		assertEquals("word1", a.getText().toString());
		b.setText("la palabra");
		// With row 0 selected, add replaces it rather than appending.
		edit.findViewById(R.id.editadd).performClick();
		tap(edit, R.id.editlistgridview, 1);
		// Row 1, word2, is removed.
		edit.findViewById(R.id.editremove).performClick();
		a.setText("cat");
		b.setText("gato");
		// With no row selected after the remove, add appends cat/gato at the end.
		edit.findViewById(R.id.editadd).performClick();
		// Cancel closes the editor; the changes are already in the current list.
		edit.findViewById(R.id.editcancel).performClick();
		assertTrue(edit.isFinishing());
		assertEquals(Arrays.asList("word1/la palabra", "word3/palabra3", "cat/gato"), rows());

		// The next save writes the added row (its hangman tallies included) to the file.
		GlobalClass.writeToFile(GlobalClass.getCurrentCategory(), GlobalClass.getCurrentContentName());
		GlobalClass.loadFromFile("spanish", "animals");
		assertEquals(Arrays.asList("word1/la palabra", "word3/palabra3", "cat/gato"), rows());
		// The new row comes back with seven fields.
		assertArrayEquals(new String[] { "cat", "gato", "0", "2", "0", "0", "0" }, GlobalClass.getContent(2));
	}

	@Test
	public void editorOpensATypedCategoryAndListAgainFromTheirRows() {
		Robolectric.buildActivity(MainActivity.class).setup();
		EditCategoryActivity category = Robolectric.buildActivity(EditCategoryActivity.class).setup().get();
		((EditText) category.findViewById(R.id.edittexteditcategory)).setText("xML");
		// Typed as xML; the row later shows XML, its first letter raised.
		category.findViewById(R.id.buttonloadeditcategory).performClick();
		EditContentActivity content = next(category, EditContentActivity.class);
		((EditText) content.findViewById(R.id.edittexteditcontent)).setText("aBC Words");
		content.findViewById(R.id.buttonloadeditcontent).performClick();
		String name = GlobalClass.getCurrentContentName();
		// Written so the new list appears among the content rows.
		GlobalClass.writeToFile(GlobalClass.getCurrentCategory(), name); // the next save
		category = Robolectric.buildActivity(EditCategoryActivity.class).setup().get();
		tap(category, R.id.editlistviewcategory, "XML");
		content = next(category, EditContentActivity.class);
		tap(content, R.id.editlistviewcontent, "ABC Words");
		// Tapping ABC Words reaches the same list name as the typed aBC Words.
		assertEquals(name, GlobalClass.getCurrentContentName());
	}

	@Test
	public void editorKeepsTheRowSelectedWhenItIsTappedAgainAfterAnEdit() {
		Robolectric.buildActivity(MainActivity.class).setup();
		EditListActivity edit = Robolectric.buildActivity(EditListActivity.class).setup().get();
		EditText a = edit.findViewById(R.id.edittexteditA);
		tap(edit, R.id.editlistgridview, 0);
		a.setText("dog");
		// Tapping the row again keeps the typed dog rather than reloading word1.
		tap(edit, R.id.editlistgridview, 0);
		assertEquals("dog", a.getText().toString());
		edit.findViewById(R.id.editcancel).performClick();
		// Cancel keeps the edit in row 0.
		assertEquals(Arrays.asList("dog/palabra1", "word2/palabra2", "word3/palabra3"), rows());
	}

	@Test
	public void editorNamesAndDeletes() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		EditCategoryActivity category = Robolectric.buildActivity(EditCategoryActivity.class).setup().get();
		// With no name typed or chosen, a toast asks for one and the screen stays open.
		category.findViewById(R.id.buttonloadeditcategory).performClick();
		assertEquals("Please select or create a new category", ShadowToast.getTextOfLatestToast());
		assertFalse(category.isFinishing());
		((EditText) category.findViewById(R.id.edittexteditcategory)).setText("Spanish");
		category.findViewById(R.id.buttonloadeditcategory).performClick();
		EditContentActivity content = next(category, EditContentActivity.class);

		// A new name gives an empty list; the list loaded before is saved first.
		assertEquals("animals", GlobalClass.getCurrentContentName());
		GlobalClass.setTally(0, 5);
		((EditText) content.findViewById(R.id.edittexteditcontent)).setText("My Words");
		// My Words becomes the list name my_words.
		content.findViewById(R.id.buttonloadeditcontent).performClick();
		EditListActivity edit = next(content, EditListActivity.class);
		assertEquals("my_words", GlobalClass.getCurrentContentName());
		String saved = new String(Files.readAllBytes(new File(TestLists.contentDir(), "spanish/animals.xml").toPath()));
		// The earlier list animals was saved, tally 5 included, before the new one opened.
		assertTrue(saved, saved.contains("<tally>5</tally>"));
		assertEquals(0, ((AdapterView<?>) edit.findViewById(R.id.editlistgridview)).getCount());
		edit.findViewById(R.id.editremove).performClick();
		// Remove with no row selected only shows a toast.
		assertEquals("Please select an item to remove", ShadowToast.getTextOfLatestToast());

		// Delete List removes the file of the list being edited and clears it.
		content = Robolectric.buildActivity(EditContentActivity.class).setup().get();
		tap(content, R.id.editlistviewcontent, "Food Words");
		edit = next(content, EditListActivity.class);
		edit.findViewById(R.id.editdelete).performClick();
		assertTrue(edit.isFinishing());
		// Delete removes the file and leaves no current list, with no rows.
		assertFalse(new File(TestLists.contentDir(), "spanish/food_words.xml").exists());
		assertEquals("", GlobalClass.getCurrentContentName());
		assertEquals(0, GlobalClass.size());
	}
}
