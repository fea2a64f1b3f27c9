package com.belvatix.a.thumbs;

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
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookOpenerTest {

	private final ArrayList<FileItem> items = new ArrayList<FileItem>();

	private String add(String name) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(1);
		out.close();
		items.add(new FileItem(file));
		return file.getAbsolutePath();
	}

	private Intent open(Activity activity, int position) {
		BookOpener.open(activity, null, items, position);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void picturesSongsVideosAndArchivesGoToTheirViewers() throws IOException {
		String p1 = add("p1.jpg");
		String song1 = add("s1.mp3");
		String p2 = add("p2.png");
		String song2 = add("s2.mp3");
		String video = add("v.mp4");
		String zip = add("a.zip");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// Pictures and songs bring the list's others of their kind, at the tapped one's index.
		Intent pictures = open(activity, 2);
		assertEquals(XDImageExploreActivity.class.getName(), pictures.getComponent().getClassName());
		assertEquals(Arrays.asList(p1, p2), pictures.getStringArrayListExtra("com.belvatix.image.lists"));
		assertEquals(1, pictures.getIntExtra("com.belvatix.image.index", -1));

		Intent music = open(activity, 3);
		assertEquals(XDMusicActivity.class.getName(), music.getComponent().getClassName());
		assertEquals("com.belvatix.xd.MUSIC", music.getAction());
		assertEquals(Arrays.asList(song1, song2),
				music.getStringArrayListExtra("com.belvatix.xd.music.lists.data"));
		assertEquals(1, music.getIntExtra("com.belvatix.xd.music.playindex", -1));

		Intent player = open(activity, 4);
		assertEquals(XDVideoActivity.class.getName(), player.getComponent().getClassName());
		assertEquals(video, player.getStringExtra("xd_video_path"));

		Intent archive = open(activity, 5);
		assertEquals(XDArchiveActivity.class.getName(), archive.getComponent().getClassName());
		assertEquals(zip, archive.getStringExtra("path"));
	}
}
