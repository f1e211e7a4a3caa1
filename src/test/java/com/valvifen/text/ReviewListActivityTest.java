/*
 * Tests the review list reached from a game started in Review mode. It shows every pair, speaks
 * side A and then side B of a tapped pair, and its two buttons finish it so the resumed game shows
 * its start or content menu. review() takes the intent the game started and builds
 * ReviewListActivity from it.
 */
package com.valvifen.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class ReviewListActivityTest {
	/**
	 * Checks that the game's next started intent targets ReviewListActivity, then builds the
	 * screen with that same intent so it gets whatever extras the game put in it.
	 */
	static ReviewListActivity review(ValviFenActivity game) {
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(ReviewListActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ReviewListActivity.class, intent).setup().get();
	}

	// Review from the main menu lists every pair, speaks a tapped pair, and its buttons return
	// to the game's start and content menus.
	@Test
	public void reviewFromMainMenu() throws Exception {
		ActivityController<ValviFenActivity> game = ValviFenActivityTest.start(ValviFenActivityTest.REVIEW, 12, "");
		ReviewListActivity list = review(game.get());
		GridView grid = list.findViewById(R.id.reviewlistgridview);
		assertEquals(12, grid.getAdapter().getCount());
		// Child 2 is the third pair, so its labels read word3 and palabra3.
		View pair = grid.getChildAt(2);
		assertEquals("word3", ((TextView) pair.findViewById(R.id.grid_item_label1)).getText().toString());
		assertEquals("palabra3", ((TextView) pair.findViewById(R.id.grid_item_label2)).getText().toString());
		grid.performItemClick(pair, 2, 2);
		ShadowTextToSpeech voice = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		assertEquals("word3", voice.getLastSpokenText());
		Thread.sleep(2000); // side B follows 1.5 s later
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("palabra3", voice.getLastSpokenText());
		// An engine not ready for A gets the pair again 1.5 s later: A, then B queued behind it.
		ShadowTextToSpeech.getLastTextToSpeechInstance().shutdown();
		grid.performItemClick(pair, 2, 2);
		list.startTalk(null);
		// The voice is read again because after startTalk the speech is expected on the newest
		// engine, not on the one that was shut down.
		voice = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		Thread.sleep(2000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[word3, palabra3]", voice.getSpokenTextList().toString());
		assertEquals(TextToSpeech.QUEUE_ADD, voice.getQueueMode());

		list.findViewById(R.id.editstart).performClick();
		assertTrue(list.isFinishing());
		// The game is driven back to resumed, as when the finished list returns to it, before its
		// menu text is read.
		game.pause().stop().restart().start().resume();
		assertEquals("Start Menu |Learn|Practice|Timed|Game", ValviFenActivityTest.texts(game.get()));

		// In Review mode the mode button opens the review list again.
		game.get().findViewById(R.id.button_mode).performClick();
		list = review(game.get());
		list.findViewById(R.id.editcontent).performClick();
		assertTrue(list.isFinishing());
		game.pause().stop().restart().start().resume();
		assertEquals("Content Menu |Load List|Download List|Edit List|Send List", ValviFenActivityTest.texts(game.get()));
	}
}
