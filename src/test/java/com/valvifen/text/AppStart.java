/*
 * Finds the launcher screen through the package manager, runs it through its full start-up in
 * Robolectric, then walks its view tree to print the visible texts and draws the decor view into a
 * bitmap saved as PNG.
 */
package com.valvifen.text;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

// The start: Robolectric, the app's host here, launches the manifest's MAIN/LAUNCHER activity,
// prints the texts the screen shows and writes target/start-screen.png.
// Run with: mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		// Null when the manifest declares no launcher activity, which would end the test at
		// getComponent below.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Runs the tasks queued on the main thread, so posted layout and text changes are in place
		// before anything is read.
		shadowOf(Looper.getMainLooper()).idle();
		View decor = activity.getWindow().getDecorView();
		System.out.println("Started " + launcher.getSimpleName() + "; the screen shows:");
		printTexts(decor);
		// The size comes from the decor's layout; createBitmap throws if either side is zero.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// Invisible and gone views are skipped together with their whole subtree.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof Spinner && ((Spinner) view).getSelectedItem() != null)
			System.out.println("  [" + ((Spinner) view).getSelectedItem() + "]");
		// A spinner's own children are not walked, so its selection prints once, in brackets;
		// buttons, being TextViews, print as plain text.
		if (view instanceof ViewGroup && !(view instanceof Spinner))
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
