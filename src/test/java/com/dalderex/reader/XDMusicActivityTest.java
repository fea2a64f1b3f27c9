/*
 * Tests the music screen against a real XDMediaPlayerService instance. It covers play and pause,
 * skipping with wrap-around, seeking, picking from the list panel, closing, the play-mode cycle
 * and what happens at a song's end. Robolectric does not run started or bound services by itself,
 * so setUp plays the host's part: it creates the service, routes bindService to it and delivers
 * the start intent by hand. The activity and player fields are package-private because
 * ViewerActionsTest reuses this setUp and reads both.
 */
package com.dalderex.reader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.SeekBar;

import com.belvatix.common.config.AppSettings;
import com.belvatix.xd.comm.widget.XDSlidingUpPanelLayout;
import com.belvatix.xd.coredata.player.PlayMode;
import com.belvatix.xd.media.service.XDMediaPlayerService;
import com.ln.wenjianguanli.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class XDMusicActivityTest {
	XDMusicActivity activity;
	XDMediaPlayerService player;

	/** Opens the player on a, b, c.mp3 (a minute each) at b; the test starts and binds the service as the host does. */
	@Before
	public void setUp() throws IOException {
		ArrayList<String> songs = XDImageExploreActivityTest.files("Music", "a.mp3", "b.mp3", "c.mp3");
		for (String path : songs)
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
		Application app = RuntimeEnvironment.getApplication();
		player = Robolectric.buildService(XDMediaPlayerService.class).create().get();
		// Makes the activity's bindService connect to this service instance's binder.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XDMediaPlayerService.class),
				player.onBind(null));
		Intent intent = new Intent("com.belvatix.xd.MUSIC").setClass(app, XDMusicActivity.class)
				.putStringArrayListExtra("com.belvatix.xd.music.lists.data", songs)
				.putExtra("com.belvatix.xd.music.playindex", 1);
		activity = Robolectric.buildActivity(XDMusicActivity.class, intent).setup().get();
		// The activity's startService only records the intent. Passing it to onStartCommand is
		// what makes the service start playing at index 1.
		player.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
		XDImageExploreActivityTest.idle();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		XDImageExploreActivityTest.idle();
	}

	@Test
	public void playsPausesSkipsSeeksPicksAndCloses() {
		assertTrue(player.isPlaying());
		assertEquals("b", activity.titleView.getText().toString());
		click(R.id.music_play);
		assertFalse(player.isPlaying());
		click(R.id.music_play);
		// Next from b shows c, and next again wraps to index 0. Previous from 0 then wraps to the
		// last song, 2, which keeps playing.
		click(R.id.music_next);
		assertEquals("c", activity.titleView.getText().toString());
		click(R.id.music_next);
		assertEquals(0, activity.playIndex);
		click(R.id.music_previous);
		assertEquals(2, player.getPlayingIndex());
		assertTrue(player.isPlaying());

		// The bar runs in the player's milliseconds.
		SeekBar bar = activity.progressBar;
		// The listener gets a user drag to 30000, which the player takes as milliseconds, giving a
		// position of 30 seconds.
		SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
		seek.onStartTrackingTouch(bar);
		seek.onProgressChanged(bar, 30000, true);
		seek.onStopTrackingTouch(bar);
		XDImageExploreActivityTest.idle();
		assertTrue(player.isPlaying() && player.getCurrentPosition() / 1000 == 30);

		// The list menu opens the panel with the three songs. Picking row 0 plays song 0 and
		// collapses the panel.
		shadowOf(activity).clickMenuItem(R.id.menu_music_list);
		XDSlidingUpPanelLayout panel = activity.findViewById(R.id.music_sliding_layout);
		ListView list = activity.findViewById(R.id.music_play_lv);
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(panel.isPanelExpanded());
		shadowOf(list).performItemClick(0);
		XDImageExploreActivityTest.idle();
		assertEquals(0, player.getPlayingIndex());
		assertFalse(panel.isPanelExpanded());

		// Close finishes the screen and asks for XDMediaPlayerService to be stopped.
		shadowOf(activity).clickMenuItem(R.id.menu_music_close);
		XDImageExploreActivityTest.idle();
		assertTrue(activity.isFinishing());
		assertEquals(XDMediaPlayerService.class.getName(),
				shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void menuBeforeTheServiceToldItsListDoesNothing() {
		// Only create() runs, so the service never gave this screen its list, and the delete item
		// must then show no dialog.
		XDMusicActivity early = Robolectric.buildActivity(XDMusicActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), XDMusicActivity.class)).create().get();
		shadowOf(early).clickMenuItem(R.id.music_menu_item_delete);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void playModeCyclesAndRulesTheSongEnd() throws IOException {
		AppSettings settings = AppSettings.getInstance(activity);
		// Each click moves to the next mode: from the starting mode to RANDOM, then to
		// ONE_SONG_CIRCLE, then to ORDER.
		click(R.id.music_play_mode);
		assertEquals(PlayMode.RANDOM, settings.getPlayMode());
		click(R.id.music_play_mode);
		assertEquals(PlayMode.ONE_SONG_CIRCLE, settings.getPlayMode());
		// Idling 61 s passes the end of the 60 s song, and in ONE_SONG_CIRCLE the same song, index
		// 1, starts again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(1, player.getPlayingIndex());
		assertTrue(player.isPlaying());

		click(R.id.music_play_mode);
		assertEquals(PlayMode.ORDER, settings.getPlayMode());
		// In ORDER the end of b moves on. b restarted at 60 s, so it ends at 120 s, within the
		// next 61 s, and c is shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("c", activity.titleView.getText().toString());

		// Opening a video pauses the music.
		assertTrue(player.isPlaying());
		XDVideoActivityTest.open();
		assertFalse(player.isPlaying());
	}
}
