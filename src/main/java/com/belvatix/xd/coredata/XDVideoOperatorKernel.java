/*
 * Wraps one player view and tracks a PlayerStatus alongside it. The status is set only by this
 * class's own calls and by the completion callback, not read back from the view, so calls made on
 * the view directly leave it stale.
 */
package com.belvatix.xd.coredata;

import android.content.Context;

import com.baidu.cyberplayer.core.BVideoView;
import com.belvatix.xd.coredata.player.PlayerStatus;

/**
 * Drives the video player's view and keeps its {@link PlayerStatus}. Times are in milliseconds.
 */
public class XDVideoOperatorKernel {

	/** Told when a video is ready and when it has played to its end. */
	public interface OnVideoListener {
		void onPrepared();

		void onCompletion();
	}

	private final BVideoView videoView;
	/**
	 * Starts idle; isPlaying checks this field.
	 */
	private PlayerStatus status = PlayerStatus.STATUS_IDLE;
	private OnVideoListener listener;

	public XDVideoOperatorKernel(Context context, BVideoView videoView) {
		this.videoView = videoView;
		// Registered once in the constructor; a listener set later through setOnVideoListener is
		// still reached, because the callbacks read the field each time.
		videoView.setOnPreparedListener(new BVideoView.OnPreparedListener() {
			@Override
			public void onPrepared() {
				// Without a listener the event is dropped.
				if (listener != null)
					listener.onPrepared();
			}
		});
		videoView.setOnCompletionListener(new BVideoView.OnCompletionListener() {
			@Override
			public void onCompletion() {
				// Reset before the listener runs, so the listener already sees isPlaying() as
				// false.
				status = PlayerStatus.STATUS_IDLE;
				if (listener != null)
					listener.onCompletion();
			}
		});
	}

	public void setOnVideoListener(OnVideoListener listener) {
		this.listener = listener;
	}

	/** Plays the video at path from its start. */
	public void setPlayUrl(String path) {
		videoView.setVideoPath(path);
		videoView.start();
		// Set as soon as start is called, before prepared arrives.
		status = PlayerStatus.STATUS_PLAYING;
	}

	public PlayerStatus getPlayerStatus() {
		return status;
	}

	public boolean isPlaying() {
		return status == PlayerStatus.STATUS_PLAYING;
	}

	public void pause() {
		videoView.pause();
		status = PlayerStatus.STATUS_PAUSED;
	}

	public void resume() {
		videoView.resume();
		status = PlayerStatus.STATUS_PLAYING;
	}

	public void seekTo(int position) {
		// Leaves the status unchanged.
		videoView.seekTo(position);
	}

	public int getCurrentDuration() {
		return videoView.getCurrentPosition();
	}

	public int getDuration() {
		return videoView.getDuration();
	}

	/** Stops playing for good. */
	public void recyle() {
		videoView.stopPlayback();
		// Idle again, like after completion.
		status = PlayerStatus.STATUS_IDLE;
	}
}
