/*
 * Runs the list screens against a local HTTP server serving stubs/listserver/lists on a free port,
 * which the app reaches through the JVM's proxy properties. Helpers wait by idling the main looper
 * while the screens' real threads and timers run, and FastTimer shrinks their timeouts; the tests
 * then check downloads, saved files, the current list and the toasts shown.
 */
package com.valvifen.text;

import static com.valvifen.text.LocalListsTest.items;
import static com.valvifen.text.LocalListsTest.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import listserver.ListServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

// The list screens against the stand-in list server (stubs/listserver), which the app reaches as its
// HTTP proxy on a loopback port. Only 127.0.0.1 is contacted.
@RunWith(RobolectricTestRunner.class)
public class InternetListsTest {
	static final File LISTS = new File("stubs/listserver/lists");
	HttpServer server;

	@Before
	public void startServer() throws IOException {
		// Port 0 asks for any free port; the port actually bound is read back for the proxy
		// setting.
		server = ListServer.start(LISTS, 0);
		// HttpURLConnection sends plain http requests through http.proxyHost and http.proxyPort,
		// so every such list request reaches this server whatever host it names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void stopServer() {
		server.stop(0);
		// Cleared so later tests connect directly again.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	// Idles the main looper until the condition holds; the screens' timers run on real threads.
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Gives up after 400 rounds of 25 ms, about 10 s, and the assert then fails the test.
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	// Waits for the screen's list, then taps the row showing title.
	static void tap(Activity screen, int listId, String title) throws InterruptedException {
		ListView list = screen.findViewById(listId);
		// The list fills after a download on another thread, so its adapter and a first laid-out
		// row are awaited.
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
		LocalListsTest.tap(screen, listId, title);
	}

	@Test
	public void arrowWithNoCategoryShowsServerCategoriesAndOpensOne() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ivbluearrow).performClick(); // no category yet
		InternetCategoryActivity categories = next(main, InternetCategoryActivity.class);
		tap(categories, R.id.listviewcategory, "Spanish");
		// The categories come from the server; the rows show display names while the stored
		// category is the lowercase folder name spanish.
		assertEquals(Arrays.asList("ESL Basics", "Spanish"), items(categories, R.id.listviewcategory));
		assertEquals("spanish", GlobalClass.getTempCategory());
		// The tap opens the content screen and closes the category screen.
		assertEquals(InternetContentActivity.class.getName(), shadowOf(categories).getNextStartedActivity().getComponent().getClassName());
		assertTrue(categories.isFinishing());
	}

	@Test
	public void addNewCategoryDownloadsAListAndTheMainMenuShowsIt() throws Exception {
		TestLists.writeList("animals", "pets", TestLists.pairs(2)); // sorts before "ESL Basics"
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		((Spinner) main.get().findViewById(R.id.categoryspinner)).setSelection(1); // Add New Category
		// Position 1, below the one local category, is Add New Category; the test gives window
		// focus before looking for the started screen.
		main.windowFocusChanged(true);
		// peek leaves the intent queued for next below and keeps it to hand a result back at the
		// end.
		Intent toCategories = shadowOf(main.get()).peekNextStartedActivityForResult().intent;
		InternetCategoryActivity categories = next(main.get(), InternetCategoryActivity.class);
		tap(categories, R.id.listviewcategory, "ESL Basics"); // "^esl_basics" goes out as %5Eesl_basics
		InternetContentActivity lists = next(categories, InternetContentActivity.class);
		tap(lists, R.id.listviewcontent, "Greetings");
		assertEquals(Arrays.asList("Greetings"), items(lists, R.id.listviewcontent));
		// The download runs off the main thread; the screen finishes with RESULT_OK once it is
		// done.
		waitFor(lists::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(lists).getResultCode());

		File saved = new File(Environment.getExternalStorageDirectory(), "ValviFen/content/^esl_basics/greetings.xml");
		// The device file matches the server file byte for byte, under ValviFen/content on
		// external storage.
		assertArrayEquals(Files.readAllBytes(new File(LISTS, "^esl_basics/greetings.xml").toPath()), Files.readAllBytes(saved.toPath()));
		assertEquals("^esl_basics/greetings", GlobalClass.getCurrentCategory() + "/" + GlobalClass.getCurrentContentName());
		// The downloaded list is now current, with its six rows loaded.
		assertEquals(6, GlobalClass.size());

		// Even a cancelled result with no data makes the main menu show the new current list in
		// both spinners.
		shadowOf(main.get()).receiveResult(toCategories, Activity.RESULT_CANCELED, null);
		assertEquals("ESL Basics", ((Spinner) main.get().findViewById(R.id.categoryspinner)).getSelectedItem());
		assertEquals("Greetings", ((Spinner) main.get().findViewById(R.id.contentspinner)).getSelectedItem());
	}

	@Test
	public void gameContentMenuDownloadOpensCategoriesOnlyWhenOnline() throws Exception {
		TestLists.writeList("spanish", "animals", TestLists.pairs(6));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ivbluearrow).performClick();
		ValviFenActivity game = next(main, ValviFenActivity.class);
		shadowOf(game).clearNextStartedActivities();

		game.findViewById(R.id.buttonmaincontent).performClick();
		game.findViewById(R.id.buttonb).performClick(); // Download List; Robolectric's network is connected
		assertEquals(InternetCategoryActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the screen treat the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		game.findViewById(R.id.buttonmaincontent).performClick();
		game.findViewById(R.id.buttonb).performClick();
		// Offline, nothing starts and a toast says so.
		assertNull(shadowOf(game).getNextStartedActivity());
		assertEquals(game.getString(R.string.internetnotconnected), ShadowToast.getTextOfLatestToast());
	}

	// A screen's java.util.Timer run 20 times faster: the 60-tick timeouts (61 s and 73 s) pass in
	// about 3 to 4 s.
	static class FastTimer extends Timer {
		@Override
		public void schedule(TimerTask task, long delay, long period) {
			// Only this three-argument schedule is scaled, with integer division: a 1000 ms period
			// becomes 50 ms, and any delay under 20 ms becomes 0.
			super.schedule(task, delay / 20, period / 20);
		}
	}

	@Test
	public void withNoServerTheScreensSayConnectingThenCloseSlowInternet() throws Exception {
		server.stop(0); // the proxy port now refuses connections
		// Set up without the main menu, from the external storage root and english.
		GlobalClass.setup(Environment.getExternalStorageDirectory().getAbsolutePath(), "english");
		GlobalClass.setTempCategory("spanish");
		ActivityController<InternetCategoryActivity> categories = Robolectric.buildActivity(InternetCategoryActivity.class);
		// buildActivity only constructs the screen, so its timers can be swapped before setup runs
		// onCreate.
		categories.get().ft = new FastTimer();
		categories.get().st = new FastTimer();
		ActivityController<InternetContentActivity> lists = Robolectric.buildActivity(InternetContentActivity.class);
		lists.get().ft = new FastTimer();
		lists.get().st = new FastTimer();
		for (ActivityController<? extends Activity> screen : Arrays.asList(categories, lists)) {
			// Cleared per screen, so showedToast sees only this screen's toasts.
			ShadowToast.reset();
			Activity activity = screen.setup().get();
			waitFor(activity::isFinishing);
			assertTrue(ShadowToast.showedToast(activity.getString(R.string.connecting)));
			// connecting appeared at some point; slowinternet is the last toast, shown as the
			// screen closes.
			assertEquals(activity.getString(R.string.slowinternet), ShadowToast.getTextOfLatestToast());
			screen.pause().stop().destroy();
		}
	}

	// The screens and the current list "travel/places" (tally 5 on its first row, not yet saved).
	static ActivityController<InternetContentActivity> listsScreen() throws IOException {
		TestLists.writeList("travel", "places", TestLists.pairs(2));
		GlobalClass.setup(Environment.getExternalStorageDirectory().getAbsolutePath(), "english");
		GlobalClass.setCurrentCategory("travel");
		GlobalClass.setCurrentContentName("places");
		GlobalClass.loadFromFile("travel", "places");
		// A change held only in memory, so the tests can tell whether the list is saved before
		// another loads.
		GlobalClass.setTally(0, 5);
		GlobalClass.setTempCategory("spanish");
		ActivityController<InternetContentActivity> lists = Robolectric.buildActivity(InternetContentActivity.class);
		// Only lt is scaled here; ft and st keep their normal periods.
		lists.get().lt = new FastTimer();
		return lists;
	}

	@Test
	public void pausedScreensKeepLoadingAndADownloadStartedBeforeAPauseCompletes() throws Exception {
		// A pause and resume before any tap still leaves the category rows loading and tappable.
		ActivityController<InternetCategoryActivity> categories = Robolectric.buildActivity(InternetCategoryActivity.class).setup().pause().resume();
		tap(categories.get(), R.id.listviewcategory, "Spanish");
		ActivityController<InternetContentActivity> lists = listsScreen().setup().pause().resume();
		tap(lists.get(), R.id.listviewcontent, "Animals");
		// A second pause and resume while the download runs.
		lists.pause().resume();
		waitFor(lists.get()::isFinishing);
		assertEquals("spanish/animals", GlobalClass.getCurrentCategory() + "/" + GlobalClass.getCurrentContentName());
		// The server's animals list, with six rows, is now current.
		assertEquals(6, GlobalClass.size());
	}

	@Test
	public void aSecondQuickTapIsIgnoredAndTheCurrentListIsSavedFirst() throws Exception {
		ActivityController<InternetContentActivity> lists = listsScreen().setup();
		tap(lists.get(), R.id.listviewcontent, "Animals");
		// Tapped at once, with no wait, while the first download runs.
		LocalListsTest.tap(lists.get(), R.id.listviewcontent, "Food Words");
		waitFor(lists.get()::isFinishing);
		lists.pause().stop().destroy();
		String saved = new String(Files.readAllBytes(new File(TestLists.contentDir(), "travel/places.xml").toPath()));
		// The list current before the tap was saved, tally included.
		assertTrue(saved, saved.contains("<tally>5</tally>"));
		// The second tap had no effect: animals, not food words, became current.
		assertEquals("spanish/animals", GlobalClass.getCurrentCategory() + "/" + GlobalClass.getCurrentContentName());
		// The downloaded file equals the server's copy.
		assertArrayEquals(Files.readAllBytes(new File(LISTS, "spanish/animals.xml").toPath()), Files.readAllBytes(new File(TestLists.contentDir(), "spanish/animals.xml").toPath()));
		GlobalClass.clearcontent(); // no download poll is left to load a list again
		// Half a second of real time and an idle leave the cleared list empty.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, GlobalClass.size());
	}

	@Test
	public void aDroppedDownloadKeepsTheDeviceCopyAndFallsBackToTheCurrentList() throws Exception {
		File device = TestLists.writeList("spanish", "food_words", TestLists.pairs(4));
		// The device copy's bytes, kept to show the refused download leaves the file untouched.
		byte[] before = Files.readAllBytes(device.toPath());
		InternetContentActivity lists = listsScreen().setup().get();
		ListView list = lists.findViewById(R.id.listviewcontent);
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
		server.stop(0); // the connection is refused
		tap(lists, R.id.listviewcontent, "Food Words");
		waitFor(lists::isFinishing);
		assertArrayEquals(before, Files.readAllBytes(device.toPath()));
		// The list current before the tap stays current, its two rows loaded.
		assertEquals("travel/places", GlobalClass.getCurrentCategory() + "/" + GlobalClass.getCurrentContentName());
		assertEquals(2, GlobalClass.size());
		// The refused download ends with the slow-internet toast.
		assertEquals(lists.getString(R.string.slowinternet), ShadowToast.getTextOfLatestToast());
	}
}
