package com.dalderex.reader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.belvatix.xd.app.XDApplication;
import com.belvatix.xd.coredata.FileItem;
import com.ln.wenjianguanli.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class XDImageExploreActivityTest {
	static ArrayList<String> files(String folder, String... names) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), folder);
		dir.mkdirs();
		ArrayList<String> paths = new ArrayList<String>();
		for (String name : names) {
			File f = new File(dir, name);
			FileOutputStream out = new FileOutputStream(f);
			out.write(new byte[] { 1, 2, 3 });
			out.close();
			paths.add(f.getPath());
		}
		return paths;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the viewer on a list the way BookOpener does. */
	static XDImageExploreActivity open(ArrayList<String> paths, int index) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XDImageExploreActivity.class)
				.putStringArrayListExtra("com.belvatix.image.lists", paths).putExtra("com.belvatix.image.index", index);
		XDImageExploreActivity activity = Robolectric.buildActivity(XDImageExploreActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	private ArrayList<String> images;

	@Before
	public void setUp() throws IOException {
		images = files("DCIM", "a.jpg", "b.png", "c.gif", "notes.txt");
		images.remove(3);
	}

	@Test
	public void pagesThroughTheListRotatesAndCollects() {
		XDImageExploreActivity activity = open(images, 1);
		assertEquals(3, activity.pager.getAdapter().getCount());
		assertEquals(1, activity.pager.getCurrentItem());

		activity.pager.setCurrentItem(2, false);
		idle();
		assertEquals(2, activity.currentIndex);

		shadowOf(activity).clickMenuItem(R.id.image_menu_item_roate);
		assertEquals(90f, shownImage(activity).getRotation(), 0f);
		shadowOf(activity).clickMenuItem(R.id.image_menu_item_roate);
		assertEquals(180f, shownImage(activity).getRotation(), 0f);

		shadowOf(activity).clickMenuItem(R.id.image_menu_item_collection);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(XDMoveToActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("com.belvatix.xd.action.collect_as", started.getAction());
		FileItem item = (FileItem) ((XDApplication) activity.getApplication()).operationData.get(0);
		assertEquals(images.get(2), item.getFilePath());
	}

	@Test
	public void opensAnImageWithTheOtherImagesOfItsFolder() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XDImageExploreActivity.class)
				.setData(Uri.fromFile(new File(images.get(1))));
		XDImageExploreActivity activity = Robolectric.buildActivity(XDImageExploreActivity.class, intent).setup().get();
		idle();
		// The opened image first, then the folder's three images (notes.txt is left out).
		assertEquals(4, activity.pager.getAdapter().getCount());
		assertEquals(images.get(1), activity.imagePaths.get(0));
		assertEquals(0, activity.pager.getCurrentItem());
	}

	/** The ImageView of the page the pager shows now. */
	private static ImageView shownImage(XDImageExploreActivity activity) {
		for (int i = 0; i < activity.pager.getChildCount(); i++) {
			View page = activity.pager.getChildAt(i);
			if (page.getLeft() == activity.pager.getScrollX())
				return (ImageView) page.getTag();
		}
		throw new AssertionError("no page shown");
	}
}
