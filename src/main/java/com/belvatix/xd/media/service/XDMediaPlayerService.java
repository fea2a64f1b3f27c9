/*
 * Keeps one MediaPlayer and a playlist of MusicItem objects for the life of the service. A start
 * intent replaces the playlist and calls playAt, which resets the player and prepares it
 * asynchronously. onPrepared then sets prepared and starts playback; every position, duration,
 * start and seek call checks that flag first. Completion picks the next song by the stored play
 * mode. Each change reaches at most one MusicPlayerListener, which is dropped when the screen
 * unbinds.
 */
package com.belvatix.xd.media.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.belvatix.common.config.AppSettings;
import com.belvatix.xd.coredata.player.MusicPlayerListener;
import com.belvatix.xd.coredata.player.PlayMode;

import java.util.ArrayList;
import java.util.Random;

/**
 * Plays music in the background with {@link MediaPlayer}. Started with a playlist of paths
 * ("com.belvatix.xd.music.lists.data") and the index to play ("com.belvatix.xd.music.playindex");
 * bound by the music screen, which controls it through {@link MusicPlayerControl}. After a song it
 * goes on as the stored {@link PlayMode} says. The video player's "com.belvatix.xd.music.action.pause"
 * broadcast pauses it.
 */
public class XDMediaPlayerService extends Service implements MusicPlayerControl,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private MediaPlayer player;
	private final ArrayList<MusicItem> playList = new ArrayList<MusicItem>();
	/**
	 * Stays -1 until a song is chosen; getTitle, getArtist, play and setPlayerListener use it to
	 * tell whether there is a current song.
	 */
	private int playingIndex = -1;
	/** The current song is prepared, so position, duration, start and pause may be used. */
	private boolean prepared = false;
	private MusicPlayerListener listener;
	private final Random random = new Random();
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it hears the broadcast for the
	 * whole life of the service.
	 */
	private final BroadcastReceiver pauseReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			pause();
		}
	};

	/** Hands the bound screen the service itself. */
	public class PlayerBinder extends Binder {
		public MusicPlayerControl getService() {
			return XDMediaPlayerService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		player = new MediaPlayer();
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		registerReceiver(pauseReceiver, new IntentFilter("com.belvatix.xd.music.action.pause"));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, a missing list or an empty list leaves the current playlist and song
		// untouched.
		ArrayList<String> paths = intent == null ? null
				: intent.getStringArrayListExtra("com.belvatix.xd.music.lists.data");
		if (paths != null && paths.size() > 0) {
			playList.clear();
			for (int i = 0; i < paths.size(); i++)
				playList.add(new MusicItem(paths.get(i), i));
			if (listener != null)
				listener.onPlaylistChanged(true);
			int index = intent.getIntExtra("com.belvatix.xd.music.playindex", 0);
			// An out-of-range start index falls back to the first song: with three paths, index 5
			// plays song 0.
			playAt(index >= 0 && index < playList.size() ? index : 0);
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new PlayerBinder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		listener = null;
		// Returning false means later binds get no onRebind; the listener is cleared so a screen
		// that is gone is never called.
		return false;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(pauseReceiver);
		player.release();
		super.onDestroy();
	}

	@Override
	public void setPlayerListener(MusicPlayerListener listener) {
		this.listener = listener;
		if (listener == null)
			return;
		listener.onPlaylistChanged(!playList.isEmpty());
		if (playingIndex >= 0) {
			listener.onSongChanged(playList.get(playingIndex));
			// Getting the cover runs readTags again, which also rereads the song's title and
			// artist from its file.
			listener.onCoverLoaded(readTags(playList.get(playingIndex)));
		}
		listener.onPlayStateChanged(isPlaying());
	}

	@Override
	public boolean isPlaying() {
		return prepared && player.isPlaying();
	}

	@Override
	public void play() {
		// Unprepared with a song already chosen means preparation is under way, and onPrepared
		// will start it, so nothing is done; with no song chosen yet, the first one is started.
		if (prepared) {
			player.start();
			notifyPlayState();
		} else if (playingIndex < 0 && !playList.isEmpty()) {
			playAt(0);
		}
	}

	@Override
	public void pause() {
		if (isPlaying()) {
			player.pause();
			notifyPlayState();
		}
	}

	@Override
	public void resume() {
		play();
	}

	@Override
	public void playNext() {
		if (playList.isEmpty())
			return;
		// RANDOM may pick the song that is already playing; other modes wrap around: with 4 songs,
		// next from index 3 is 0.
		if (getPlayMode() == PlayMode.RANDOM)
			playAt(random.nextInt(playList.size()));
		else
			playAt((playingIndex + 1) % playList.size());
	}

	@Override
	public void playPrevious() {
		if (playList.isEmpty())
			return;
		// Adding the size before the remainder keeps the index non-negative: from index 0 of 4
		// songs, (0 - 1 + 4) % 4 is 3.
		if (getPlayMode() == PlayMode.RANDOM)
			playAt(random.nextInt(playList.size()));
		else
			playAt((playingIndex - 1 + playList.size()) % playList.size());
	}

	/**
	 * Loads the song at index and starts it once prepared; tells the listener the song, its cover
	 * and that it is not playing yet.
	 */
	@Override
	public void playAt(int index) {
		if (index < 0 || index >= playList.size())
			return;
		playingIndex = index;
		// prepared is cleared before the reset, so position, duration and seek calls leave the
		// player alone until onPrepared.
		prepared = false;
		MusicItem song = playList.get(index);
		// The tags are read before the listener is told, so onSongChanged sees the file's title
		// and artist rather than the name-based defaults.
		Bitmap cover = readTags(song);
		player.reset();
		try {
			player.setDataSource(song.getPath());
			player.prepareAsync();
		} catch (Exception e) {
			// A path that cannot be set leaves the player unprepared, yet the listener is still
			// told about the new song below.
			Log.e("XDMediaPlayerService", "can't play " + song.getPath(), e);
		}
		if (listener != null) {
			listener.onSongChanged(song);
			listener.onCoverLoaded(cover);
			listener.onPlayStateChanged(false);
		}
	}

	@Override
	public void seekTo(int position) {
		if (prepared)
			player.seekTo(position);
	}

	@Override
	public ArrayList<MusicItem> getPlayList() {
		return playList;
	}

	@Override
	public int getPlayingIndex() {
		return playingIndex;
	}

	@Override
	public int getCurrentPosition() {
		return prepared ? player.getCurrentPosition() : 0;
	}

	@Override
	public int getDuration() {
		return prepared ? player.getDuration() : 0;
	}

	@Override
	public String getTitle() {
		return playingIndex >= 0 ? playList.get(playingIndex).getTitle() : "";
	}

	@Override
	public String getArtist() {
		return playingIndex >= 0 ? playList.get(playingIndex).getArtist() : "";
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		mp.start();
		notifyPlayState();
	}

	/** One song over: the same again in ONE_SONG_CIRCLE mode, else the next one. */
	@Override
	public void onCompletion(MediaPlayer mp) {
		if (getPlayMode() == PlayMode.ONE_SONG_CIRCLE)
			playAt(playingIndex);
		else
			playNext();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e("XDMediaPlayerService", "player error " + what + "/" + extra);
		prepared = false;
		notifyPlayState();
		// Returning true marks the error as handled, so the player does not go on to call
		// onCompletion and skip to another song.
		return true;
	}

	private PlayMode getPlayMode() {
		// The mode is read from AppSettings on every use, so a changed setting applies from the
		// next song.
		return AppSettings.getInstance(this).getPlayMode();
	}

	private void notifyPlayState() {
		if (listener != null)
			listener.onPlayStateChanged(isPlaying());
	}

	/** Reads title and artist into song and returns its cover (null if none). */
	private Bitmap readTags(MusicItem song) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(song.getPath());
			song.setTags(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE),
					retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
			byte[] picture = retriever.getEmbeddedPicture();
			// Any failure while reading returns no cover and keeps the title and artist that were
			// set before it.
			return picture == null ? null : BitmapFactory.decodeByteArray(picture, 0, picture.length);
		} catch (RuntimeException e) {
			return null;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				// nothing to free
			}
		}
	}
}
