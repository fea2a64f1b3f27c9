/*
 * Tests the image viewer: paging, rotating the shown page, handing an image to the collect picker,
 * opening with no images, and opening one image's URI together with its folder. The static helpers
 * files, idle and open are shared with the music, video and viewer action tests, so changing them
 * affects those tests too. Each test makes its files under the emulated external storage, opens
 * the activity and drains the main looper before checking.
 */
package com.dalderex.reader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.belvatix.xd.app.XDApplication;
import com.belvatix.xd.coredata.FileItem;
import com.ln.wenjianguanli.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class XDImageExploreActivityTest {
	/**
	 * Creates each name as an empty file under folder in external storage, making the folder
	 * first, and returns the paths in the order given. An existing file is truncated to zero
	 * bytes.
	 */
	static ArrayList<String> files(String folder, String... names) throws IOException {
		ArrayList<String> paths = new ArrayList<String>();
		for (String name : names) {
			File f = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
			f.getParentFile().mkdirs();
			new FileOutputStream(f).close();
			paths.add(f.getPath());
		}
		return paths;
	}

	static void idle() {
		// Runs everything posted to the main looper that is due now, without advancing the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the viewer as BookOpener does: a list of paths (or an image's URI) and an index. */
	static XDImageExploreActivity open(ArrayList<String> paths, int index) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XDImageExploreActivity.class)
				.putStringArrayListExtra("com.belvatix.image.lists", paths).putExtra("com.belvatix.image.index", index);
		// A negative index selects the URI mode: the first path is also set as the intent's data,
		// and the viewer builds its list from that image's folder.
		if (index < 0)
			intent.setData(Uri.fromFile(new File(paths.get(0))));
		XDImageExploreActivity activity = Robolectric.buildActivity(XDImageExploreActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	@Test
	public void pagesThroughTheListRotatesAndCollects() throws IOException {
		ArrayList<String> images = files("DCIM", "a.jpg", "b.png", "c.gif");
		XDImageExploreActivity activity = open(images, 1);
		assertEquals(3, activity.pager.getAdapter().getCount());
		assertEquals(1, activity.pager.getCurrentItem());
		// false skips the smooth scroll, so one idle is enough for the page change to reach
		// currentIndex.
		activity.pager.setCurrentItem(2, false);
		idle();
		assertEquals(2, activity.currentIndex);

		shadowOf(activity).clickMenuItem(R.id.image_menu_item_roate);
		shadowOf(activity).clickMenuItem(R.id.image_menu_item_roate);
		// Two rotate clicks turn only the shown page by 180 degrees; the other pages keep 0. The
		// shown page is the child whose left edge equals the pager's scroll offset, and each page
		// keeps its ImageView in its tag.
		for (int i = 0; i < activity.pager.getChildCount(); i++) {
			View page = activity.pager.getChildAt(i);
			boolean shown = page.getLeft() == activity.pager.getScrollX();
			assertEquals(shown ? 180f : 0f, ((ImageView) page.getTag()).getRotation(), 0f);
		}

		shadowOf(activity).clickMenuItem(R.id.image_menu_item_collection);
		// The collect item starts the picker with the collect_as action. It hands over the current
		// image, page 2 here, as key 0 of the application's operationData.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(XDMoveToActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("com.belvatix.xd.action.collect_as", started.getAction());
		FileItem item = (FileItem) ((XDApplication) activity.getApplication()).operationData.get(0);
		assertEquals(images.get(2), item.getFilePath());
	}

	@Test
	public void opensWithNoImagesAndItsMenuDoesNothing() {
		// Built without an intent, the viewer has no paths and no current image, and the collect
		// item must then start nothing rather than fail.
		XDImageExploreActivity activity = Robolectric.buildActivity(XDImageExploreActivity.class).setup().get();
		shadowOf(activity).clickMenuItem(R.id.image_menu_item_collection);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void opensAnImageWithTheImagesOfItsFolder() throws Exception {
		// The folder name has a space and non-ASCII characters, and notes.txt is not an image and
		// must be left out. Only b.png gets real pixels, a 40x30 red PNG, and it is the file
		// opened.
		ArrayList<String> files = files("我的 相册", "b.png", "a.jpg", "c.gif", "notes.txt");
		Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(files.get(0));
		red.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		XDImageExploreActivity activity = open(files, -1);
		// The opened image first, then the folder's three images.
		assertEquals(4, activity.pager.getAdapter().getCount());
		assertEquals(files.get(0), activity.imagePaths.get(0));
		assertEquals(0, activity.pager.getCurrentItem());

		// The shown page holds the picture's pixels once Glide has loaded it.
		ImageView image = (ImageView) activity.pager.getChildAt(0).getTag();
		// Glide decodes off the main thread, so this waits up to 200 rounds of 10 ms, about two
		// seconds. Each round idles so the result gets delivered to the view.
		for (int i = 0; i < 200 && image.getDrawable() == null; i++) {
			Thread.sleep(10);
			idle();
		}
		Drawable drawable = image.getDrawable();
		assertNotNull(drawable);
		Bitmap shown = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, 40, 30);
		drawable.draw(new Canvas(shown));
		// The drawable is drawn at the bitmap's own size and the centre pixel, 20,15, is sampled,
		// which shows that the decoded file and not a placeholder is on screen. NATIVE graphics
		// mode makes the pixels real.
		assertEquals(Color.RED, shown.getPixel(20, 15));
	}
}
