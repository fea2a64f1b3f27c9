/*
 * Tests the video screen: playback progress, pause and seek, tapping for the control bar, the
 * brightness and volume panel, and replay after the end. open is also used by the music and viewer
 * action tests to get a video screen on a one-minute file.
 */
package com.dalderex.reader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.robolectric.RuntimeEnvironment;

import com.belvatix.common.util.TimeUtils;
import com.ln.wenjianguanli.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class XDVideoActivityTest {

	/** Opens the player on a one-minute video the way BookOpener does. */
	static XDVideoActivity open() throws IOException {
		String path = XDImageExploreActivityTest.files("Movies", "v.mp4").get(0);
		// The retriever reports 60000 ms for this path, which the screen's total-time view must
		// show.
		ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(path),
				MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XDVideoActivity.class)
				.putExtra("xd_video_path", path);
		XDVideoActivity activity = Robolectric.buildActivity(XDVideoActivity.class, intent).setup().get();
		XDImageExploreActivityTest.idle();
		return activity;
	}

	private static void drag(XDVideoActivity activity, int id, int progress) {
		SeekBar bar = activity.findViewById(id);
		// Calls the bar's listener as a user drag would, with fromUser true, without changing the
		// bar's own progress.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
	}

	@Test
	public void playsPausesSeeksAndShowsTheBrightnessAndVolumePanel() throws IOException {
		XDVideoActivity activity = open();
		assertTrue(activity.playerKernel.isPlaying());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// After 5 s of clock the bar reads about 5000, within 200, so the bar runs in
		// milliseconds.
		assertEquals(5000, activity.progressBar.getProgress(), 200);
		assertEquals(TimeUtils.formatTime(60000), activity.totalTimeView.getText().toString());

		activity.playButton.performClick();
		assertFalse(activity.playerKernel.isPlaying());
		// While paused, the new progress is taken only when onStopTrackingTouch runs, and play
		// then resumes at 30000.
		activity.progressBar.setProgress(30000);
		activity.onStopTrackingTouch(activity.progressBar);
		activity.playButton.performClick();
		assertTrue(activity.playerKernel.isPlaying());
		assertEquals(30000, activity.playerKernel.getCurrentDuration());

		// A down and an up at the same point with no movement count as a tap, which shows the
		// control bar.
		activity.videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		activity.videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(View.VISIBLE, activity.controlBar.getVisibility());

		shadowOf(activity).clickMenuItem(R.id.menu_video_light);
		assertEquals(View.VISIBLE, activity.lightVoiceControl.getVisibility());
		drag(activity, R.id.video_voice_progress, 50);
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// A volume of 50 is expected to give half the music stream's maximum, integer-divided:
		// with a maximum of 15 that is 7. A brightness of 30 gives 0.3 in the window's attributes.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		drag(activity, R.id.video_light_progress, 30);
		assertEquals(0.3f, activity.getWindow().getAttributes().screenBrightness, 0.001f);

		// At the end the play button plays the video again from its start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		// Playback resumed at 30 s, so 31 s more passes the 60 s end and playback has stopped.
		assertFalse(activity.playerKernel.isPlaying());
		activity.playButton.performClick();
		assertTrue(activity.playerKernel.isPlaying());
		assertEquals(0, activity.playerKernel.getCurrentDuration());
	}
}
