/*
 * Converts between 0..100 percentages and the music stream's volume steps and the activity
 * window's brightness, for a player panel's seek bars. Volume goes through AudioManager and
 * brightness through the window's layout parameters. release hands brightness back to the system
 * and is meant to be called when the player leaves.
 */
package com.belvatix.common.thumbs;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * The video player's volume (of the music stream) and screen brightness (of its window), both
 * as 0..100 to fit the panel's seek bars.
 */
public class VolumeBrightnessManager {

	private final Activity activity;
	private final AudioManager audioManager;

	public VolumeBrightnessManager(Activity activity) {
		this.activity = activity;
		audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
	}

	public int getVolume() {
		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Integer math truncates: with a maximum of 15 and a current step of 7, 7*100/15 gives 46.
		// A non-positive maximum returns 0 instead of dividing by zero.
		return max <= 0 ? 0 : audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max;
	}

	public void setVolume(int percent) {
		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The percentage is scaled to steps with truncation, so 50% of 15 sets step 7. Flag 0
		// shows no system volume UI.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, percent * max / 100, 0);
	}

	/** The window's brightness, or the system's while the window sets none. */
	public int getBrightness() {
		float brightness = activity.getWindow().getAttributes().screenBrightness;
		// A negative screenBrightness means the window sets none (BRIGHTNESS_OVERRIDE_NONE is -1),
		// so the system setting is read instead.
		if (brightness >= 0)
			return (int) (brightness * 100);
		// The system value runs 0..255, with 255 used when it cannot be read; 128 gives 50.
		int system = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
		return system * 100 / 255;
	}

	public void setBrightness(int percent) {
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		// The window takes a 0..1 float, so 40 becomes 0.4.
		params.screenBrightness = percent / 100f;
		activity.getWindow().setAttributes(params);
	}

	/** Gives the window back the system's brightness. */
	public void release() {
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		activity.getWindow().setAttributes(params);
	}
}
