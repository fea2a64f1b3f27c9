/*
 * Keeps one process-wide loader whose cache and in-flight set are guarded by the loader's own
 * lock. loadThumbnail either answers from the cache or queues a read on a single daemon thread, so
 * reads run one at a time in request order. The worker stores every result, null included, before
 * calling back only with a bitmap it found. Nothing is ever removed from the cache.
 */
package com.belvatix.xd.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.belvatix.xd.coredata.FileItem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads the thumbnails of audio files (their embedded cover art) in the background and keeps them
 * by path. A path with no art is remembered too, so it is not read again.
 */
public class BitmapLoader {

	/** Told, on the loading thread, when a thumbnail has been read. */
	public interface Callback {
		void onThumbnailLoaded(FileItem item, Bitmap bitmap);
	}

	private static final int THUMB_SIZE = 128;
	private static BitmapLoader instance;
	private final HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private final HashSet<String> loading = new HashSet<String>();
	private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			// Loading never keeps the process alive.
			Thread t = new Thread(r, "thumbnails");
			t.setDaemon(true);
			return t;
		}
	});

	public static synchronized BitmapLoader getInstance() {
		if (instance == null) {
			instance = new BitmapLoader();
		}
		return instance;
	}

	/**
	 * Returns the thumbnail when it is known (null when the file has none), else starts reading it
	 * and returns null; the callback then gets it if there is one.
	 */
	public synchronized Bitmap loadThumbnail(Context context, final FileItem item, int listType,
			int viewMode, final Callback callback) {
		final String path = item.getFilePath();
		// A path still being read also returns null here, so repeated calls while its read is
		// queued start no second read; a cached null means the file has no art.
		if (cache.containsKey(path) || loading.contains(path)) {
			return cache.get(path);
		}
		loading.add(path);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = readCover(path);
				// The callback is made after this lock is released, on the worker thread, so a
				// caller that touches views must switch to the UI thread itself.
				synchronized (BitmapLoader.this) {
					cache.put(path, bitmap);
					loading.remove(path);
				}
				if (bitmap != null && callback != null) {
					callback.onThumbnailLoaded(item, bitmap);
				}
			}
		});
		return null;
	}

	private static Bitmap readCover(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			byte[] art = retriever.getEmbeddedPicture();
			if (art == null) {
				return null;
			}
			Bitmap bitmap = BitmapFactory.decodeByteArray(art, 0, art.length);
			// Art that cannot be decoded counts as no art; decoded art is scaled to a THUMB_SIZE
			// square whatever its aspect ratio.
			return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
		} catch (Exception e) {
			return null;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				// Nothing to free.
			}
		}
	}
}
