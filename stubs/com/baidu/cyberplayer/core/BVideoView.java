package com.baidu.cyberplayer.core;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the video view of the Baidu cyberplayer SDK, which is not served. It draws no
 * video: it keeps the path, the play state and a position that runs with the clock while
 * playing, up to the duration read from the file's metadata (0 if unknown, and then it never
 * ends). Preparing and the end of the video are told to the listeners on the main thread, later,
 * as a player does.
 */
public class BVideoView extends View {

	public interface OnPreparedListener {
		void onPrepared();
	}

	public interface OnCompletionListener {
		void onCompletion();
	}

	private static String accessKey;
	private static String secretKey;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnPreparedListener preparedListener;
	private OnCompletionListener completionListener;
	private String videoPath;
	private int duration;
	private boolean playing;
	/** Position when playing last started or was paused or sought. */
	private int basePosition;
	private long startedAt;

	private final Runnable prepared = new Runnable() {
		@Override
		public void run() {
			basePosition = 0;
			startPlaying();
			if (preparedListener != null)
				preparedListener.onPrepared();
		}
	};

	private final Runnable completion = new Runnable() {
		@Override
		public void run() {
			playing = false;
			basePosition = duration;
			if (completionListener != null)
				completionListener.onCompletion();
		}
	};

	public BVideoView(Context context) {
		super(context);
	}

	public BVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The SDK's access and secret key; the stand-in only keeps them. */
	public static void setAKSK(String ak, String sk) {
		accessKey = ak;
		secretKey = sk;
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		preparedListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		completionListener = listener;
	}

	public void setVideoPath(String path) {
		stopPlayback();
		videoPath = path;
		duration = 0;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			if (value != null)
				duration = Integer.parseInt(value);
		} catch (RuntimeException e) {
			duration = 0;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				// nothing to free
			}
		}
	}

	/** Prepares the video set last; it plays from the start once prepared. */
	public void start() {
		if (videoPath != null)
			handler.post(prepared);
	}

	public void pause() {
		if (playing) {
			basePosition = getCurrentPosition();
			playing = false;
			handler.removeCallbacks(completion);
		}
	}

	public void resume() {
		if (!playing && videoPath != null)
			startPlaying();
	}

	/** Position in milliseconds. */
	public void seekTo(int position) {
		basePosition = Math.max(0, duration > 0 ? Math.min(position, duration) : position);
		if (playing)
			startPlaying();
	}

	public void stopPlayback() {
		handler.removeCallbacks(prepared);
		handler.removeCallbacks(completion);
		playing = false;
		basePosition = 0;
	}

	public boolean isPlaying() {
		return playing;
	}

	public int getCurrentPosition() {
		if (!playing)
			return basePosition;
		int position = basePosition + (int) (SystemClock.uptimeMillis() - startedAt);
		return duration > 0 ? Math.min(position, duration) : position;
	}

	public int getDuration() {
		return duration;
	}

	private void startPlaying() {
		playing = true;
		startedAt = SystemClock.uptimeMillis();
		handler.removeCallbacks(completion);
		if (duration > 0)
			handler.postDelayed(completion, duration - basePosition);
	}
}
