/*
 * Checks the menu actions that the image, music and video viewers share, against the file each one
 * shows. setUp borrows the other viewer tests' openers, so viewers and paths line up by index: 0
 * image, 1 music, 2 video. Each test walks the three viewers with one menu id per viewer. It
 * checks the file on disk, the broadcast the application sent last, or the service started. menu,
 * press and lastBroadcast each drain the main looper or read shared application state, so the
 * steps must run in this order.
 */
package com.dalderex.reader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.belvatix.common.util.ShortcutUtils;
import com.belvatix.xd.vfs.vdisk.UploadManager;
import com.belvatix.xd.vfs.vdisk.XDVDiskUploadService;
import com.ln.wenjianguanli.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Delete, add to desktop and upload, as each viewer's menu offers them, on a.jpg, b.mp3, v.mp4. */
@RunWith(RobolectricTestRunner.class)
public class ViewerActionsTest {
	private Activity[] viewers;
	private String[] paths;

	@Before
	public void setUp() throws Exception {
		XDMusicActivityTest music = new XDMusicActivityTest();
		music.setUp();
		XDVideoActivity video = XDVideoActivityTest.open();
		ArrayList<String> image = XDImageExploreActivityTest.files("DCIM", "a.jpg");
		// The music test's setUp plays a, b and c.mp3 from index 1, so the second entry of the
		// player's list is b.mp3, the song that viewer shows.
		paths = new String[] { image.get(0), music.player.getPlayList().get(1).getPath(), video.videoPath };
		viewers = new Activity[] { XDImageExploreActivityTest.open(image, 0), music.activity, video };
		// Opening the players starts services. Clearing them here lets the upload test's
		// getNextStartedService see only what the menu started.
		shadowOf(video.getApplication()).clearStartedServices();
	}

	/**
	 * items holds one menu id per viewer, chosen by the same index. The returned dialog is
	 * whatever alert was shown last, which can be an older one when the item shows none, so
	 * addsToDesktop ignores it.
	 */
	private AlertDialog menu(int viewer, int[] items) {
		shadowOf(viewers[viewer]).clickMenuItem(items[viewer]);
		XDImageExploreActivityTest.idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		XDImageExploreActivityTest.idle();
	}

	private Intent lastBroadcast() {
		// All viewers share one application, so its broadcast list holds every viewer's
		// broadcasts. get fails with an index error if nothing was sent yet.
		List<Intent> sent = shadowOf(viewers[0].getApplication()).getBroadcastIntents();
		return sent.get(sent.size() - 1);
	}

	@Test
	public void deletesAfterConfirming() {
		int[] items = { R.id.image_menu_item_delete, R.id.music_menu_item_delete, R.id.video_menu_item_delete };
		for (int i = 0; i < 3; i++) {
			// Cancelling must leave the file. Only the positive button deletes it and announces
			// the deleted path.
			press(menu(i, items), AlertDialog.BUTTON_NEGATIVE);
			assertTrue(new File(paths[i]).exists());
			press(menu(i, items), AlertDialog.BUTTON_POSITIVE);
			assertFalse(new File(paths[i]).exists());
			assertEquals("com.belvatix.remote.image.delete", lastBroadcast().getAction());
			assertEquals(paths[i], lastBroadcast().getStringExtra("com.belvatix.remote_delete.path"));
		}
		// The image viewer closes with its last image, as the players do.
		assertEquals(0, ((XDImageExploreActivity) viewers[0]).pager.getAdapter().getCount());
		assertTrue(viewers[0].isFinishing());
		assertTrue(viewers[1].isFinishing());
		assertTrue(viewers[2].isFinishing());
	}

	@Test
	public void addsToDesktop() {
		int[] items = { R.id.image_menu_item_desktop, R.id.music_menu_item_desktop, R.id.video_menu_item_desktop };
		for (int i = 0; i < 3; i++) {
			menu(i, items);
			// The shortcut broadcast carries the file's name, without its folder, as the shortcut
			// name, and each viewer shows the same toast.
			assertEquals(ShortcutUtils.ACTION_INSTALL_SHORTCUT, lastBroadcast().getAction());
			assertEquals(new File(paths[i]).getName(), lastBroadcast().getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
			assertEquals("成功添加到桌面", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void uploadsOnlyWhenSignedIn() {
		int[] items = { R.id.image_menu_item_upload, R.id.music_menu_item_upload, R.id.video_menu_item_upload };
		for (int i = 0; i < 3; i++) {
			// Without a saved token, each viewer only shows the sign-in reminder, and its positive
			// button must not start any service.
			AlertDialog reminder = menu(i, items);
			assertEquals(viewers[i].getString(R.string.str_reminder_not_login), shadowOf(reminder).getMessage().toString());
			press(reminder, AlertDialog.BUTTON_POSITIVE);
			assertNull(shadowOf(viewers[i]).getNextStartedService());
		}
		// The token is saved through the first viewer but read by all three, so it is shared
		// across the application. Afterwards the upload service gets the viewer's file as the
		// first entry of its paths list.
		UploadManager.saveToken(viewers[0], "token");
		for (int i = 0; i < 3; i++) {
			menu(i, items);
			Intent upload = shadowOf(viewers[i]).getNextStartedService();
			assertEquals(XDVDiskUploadService.class.getName(), upload.getComponent().getClassName());
			assertEquals(paths[i], upload.getStringArrayListExtra("paths").get(0));
		}
	}
}
