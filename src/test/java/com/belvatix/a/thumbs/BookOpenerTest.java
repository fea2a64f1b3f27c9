/*
 * Checks that BookOpener.open sends a tapped file to the viewer for its kind. The test runs under
 * Robolectric, so no viewer is launched; the started intent is read back from the activity's
 * shadow. add creates empty files on external storage and appends them to the shared items list in
 * call order, so a list position is the order of its add call. open then runs the opener at a
 * position and checks which class the next started intent targets. Files must be added and the
 * activity built before open is called.
 */
package com.belvatix.a.thumbs;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.belvatix.xd.coredata.FileItem;
import com.dalderex.reader.XDImageExploreActivity;
import com.dalderex.reader.XDMusicActivity;
import com.dalderex.reader.XDVideoActivity;
import com.hu.p7zip.XDArchiveActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookOpenerTest {

	/**
	 * The list handed to BookOpener; positions index it in the order add was called.
	 */
	private final ArrayList<FileItem> items = new ArrayList<FileItem>();
	private Activity activity;

	/**
	 * Creates an empty file under external storage, lists it, and returns its absolute path, which
	 * is the form the intents carry.
	 */
	private String add(String name) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		new FileOutputStream(file).close();
		items.add(new FileItem(file));
		return file.getAbsolutePath();
	}

	/**
	 * getNextStartedActivity takes the launch off the shadow's queue, so each call sees only the
	 * launch its own open caused. The intent is returned for extra checks.
	 */
	private Intent open(int position, Class<?> viewer) {
		BookOpener.open(activity, null, items, position);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(viewer.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void picturesSongsVideosAndArchivesGoToTheirViewers() throws IOException {
		String p1 = add("p1.jpg"), s1 = add("s1.mp3"), p2 = add("p2.png"), s2 = add("s2.mp3");
		String video = add("v.mp4"), zip = add("a.zip");
		activity = Robolectric.buildActivity(Activity.class).setup().get();

		// Pictures and songs bring the list's others of their kind, at the tapped one's index.
		Intent pictures = open(2, XDImageExploreActivity.class);
		// The list is p1, s1, p2, s2, v, a, so position 2 is p2. The pictures in the list are p1
		// and p2, and p2 sits at index 1 among them.
		assertEquals(asList(p1, p2), pictures.getStringArrayListExtra("com.belvatix.image.lists"));
		assertEquals(1, pictures.getIntExtra("com.belvatix.image.index", -1));
		// Position 3 is s2; the songs are s1 and s2, so the play index is 1.
		Intent music = open(3, XDMusicActivity.class);
		assertEquals("com.belvatix.xd.MUSIC", music.getAction());
		assertEquals(asList(s1, s2), music.getStringArrayListExtra("com.belvatix.xd.music.lists.data"));
		assertEquals(1, music.getIntExtra("com.belvatix.xd.music.playindex", -1));
		// Video and archive viewers get only the single path, with no sibling list.
		assertEquals(video, open(4, XDVideoActivity.class).getStringExtra("xd_video_path"));
		assertEquals(zip, open(5, XDArchiveActivity.class).getStringExtra("path"));
	}
}
