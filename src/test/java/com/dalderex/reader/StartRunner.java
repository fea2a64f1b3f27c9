/*
 * Drives the app from its launcher entry through up to eight activities under Robolectric and
 * records each screen; it asserts nothing. run loops on one Intent: it builds the activity the
 * intent names, drains the main looper, walks the decor view with collectTexts, and draws it to a
 * bitmap. It then advances the clock and takes the next started activity as the next intent. The
 * loop ends after eight screens, when nothing is started, or when the app starts an intent with no
 * component.
 */
package com.dalderex.reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start runner, kept out of the test suite (README: how to run it). It does the host's part: it starts
 * XDSplash as the launcher does, lets the clock pass, follows each activity that the app starts, and for
 * each screen prints the activity's name and its visible texts and writes a PNG of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

	@Test
	public void run() throws Exception {
		File dir = new File("target/screens");
		dir.mkdirs();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), XDSplash.class);
		// The cap of eight keeps an app that keeps starting activities from looping forever.
		for (int n = 1; intent != null && n <= 8; n++) {
			// asSubclass throws ClassCastException if the named component is not an Activity.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			// setup() takes the activity to resumed and visible. Idling then runs posted work,
			// such as layout and view updates, before the screen is read.
			shadowOf(Looper.getMainLooper()).idle();
			View root = activity.getWindow().getDecorView();
			List<String> texts = new ArrayList<String>();
			collectTexts(root, texts);
			System.out.println("== screen " + n + ": " + type.getName());
			System.out.println("   texts: " + texts);
			File png = new File(dir, n + "-" + type.getSimpleName() + ".png");
			// createBitmap rejects a zero width or height, so a decor view with no size still gets
			// a 1x1 picture instead of an exception.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
					Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("   picture: " + png.getPath());
			// Let the clock pass as a user would wait, then follow the activity the app started, if any.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			// getNextStartedActivity removes the intent from the application's queue. It returns
			// null when nothing was started, which ends the loop.
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// An intent without a component names no class, so Class.forName could not load it;
			// the intent is printed and the run stops.
			if (intent != null && intent.getComponent() == null) {
				System.out.println("   started outside the app: " + intent);
				intent = null;
			}
		}
	}

	private static void collectTexts(View view, List<String> texts) {
		// isShown is false when this view or any ancestor is not visible, so a hidden subtree is
		// skipped whole. The walk is depth-first in child order, so texts come out in layout
		// order.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}
}
